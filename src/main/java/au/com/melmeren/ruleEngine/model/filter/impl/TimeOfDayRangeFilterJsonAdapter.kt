/*
 * Converts TimeOfDayRangeFilter objects to and from JSON with Moshi, passing the nested range to
 * the TimeOfDayRange adapter that Moshi supplies. fromJson tracks in a bit mask which of the three
 * constructor fields were read. It builds the filter with the plain constructor when all three
 * appear and with Kotlin's default-argument constructor otherwise, then sets
 * cachedCriterionProviderKeys and lastEvaluation on the result. toJson writes all five fields in a
 * fixed order.
 */
package au.com.melmeren.ruleEngine.model.filter.impl

import au.com.melmeren.schedule.model.range.TimeOfDayRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class TimeOfDayRangeFilterJsonAdapter(moshi: Moshi) : JsonAdapter<TimeOfDayRangeFilter>() {
	/**
	 * selectName returns each name's index in this list to match the when branches, and filterType
	 * comes before criterionProviderKey here just as it does in the constructor.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("timeOfDayRange",
			"filterType", "criterionProviderKey", "cachedCriterionProviderKeys", "lastEvaluation")

	private val timeOfDayRangeAdapter: JsonAdapter<TimeOfDayRange> = moshi.adapter(TimeOfDayRange::class.java,
			emptySet(), "timeOfDayRange")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"filterType")
	private val setOfStringAdapter: JsonAdapter<Set<String>> =
			moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java), emptySet(), "cachedCriterionProviderKeys")
	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
			"lastEvaluation")

	@Volatile
	private var constructorRef: Constructor<TimeOfDayRangeFilter>? = null

	/**
	 * A capacity of 42 equals the length of the built text.
	 */
	override fun toString(): String = buildString(42) {
		append("GeneratedJsonAdapter(").append("TimeOfDayRangeFilter").append(')')
	}

	override fun fromJson(reader: JsonReader): TimeOfDayRangeFilter {
		var timeOfDayRange: TimeOfDayRange? = null
		var filterType: String? = null
		var criterionProviderKey: String? = null
		var cachedCriterionProviderKeys: Set<String>? = null
		var lastEvaluation: Boolean? = null
		// Bits 0, 1 and 2 stand for timeOfDayRange, filterType and criterionProviderKey; each is
		// cleared when its field is read, and a bit still set selects that parameter's default.
		var mask = 0xffffffff.toInt()
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown names are skipped together with their values.
					reader.skipName()
					reader.skipValue()
				}
				0 -> {
					timeOfDayRange = timeOfDayRangeAdapter.fromJson(reader)
					if (timeOfDayRange == null) {
						throw Util.unexpectedNull("timeOfDayRange", "timeOfDayRange", reader)
					}
					mask = mask and 0xfffffffe.toInt()
				}
				1 -> {
					filterType = stringAdapter.fromJson(reader)
					if (filterType == null) {
						throw Util.unexpectedNull("filterType", "filterType", reader)
					}
					mask = mask and 0xfffffffd.toInt()
				}
				2 -> {
					criterionProviderKey = stringAdapter.fromJson(reader)
					if (criterionProviderKey == null) {
						throw Util.unexpectedNull("criterionProviderKey", "criterionProviderKey", reader)
					}
					mask = mask and 0xfffffffb.toInt()
				}
				3 -> {
					cachedCriterionProviderKeys = setOfStringAdapter.fromJson(reader)
					if (cachedCriterionProviderKeys == null) {
						throw Util.unexpectedNull("cachedCriterionProviderKeys", "cachedCriterionProviderKeys", reader)
					}
				}
				4 -> {
					lastEvaluation = booleanAdapter.fromJson(reader)
					if (lastEvaluation == null) {
						throw Util.unexpectedNull("lastEvaluation", "lastEvaluation", reader)
					}
				}
			}
		}
		// A JSON null is rejected for every field, so no variable that was read can be null at
		// this point.
		reader.endObject()
		val localInstance: TimeOfDayRangeFilter
		// A mask of 0xfffffff8 means all three constructor fields were read.
		if (mask == 0xfffffff8.toInt()) {

			localInstance = TimeOfDayRangeFilter(
				timeOfDayRange as TimeOfDayRange,
				filterType as String,
				criterionProviderKey as String)
			// Values absent from the JSON leave the instance's own values in place.
			localInstance.cachedCriterionProviderKeys = (cachedCriterionProviderKeys ?: localInstance.cachedCriterionProviderKeys)
			localInstance.lastEvaluation = (lastEvaluation ?: localInstance.lastEvaluation)
		} else {
			// If timeOfDayRange is missing, for example, bit 0 stays set, so the constructor
			// ignores the null passed and uses the default range built from TimeOfDay(1, 0, 0) and
			// 0.0; the reflective lookup runs once and is cached in constructorRef.
			val localConstructor: Constructor<TimeOfDayRangeFilter> = this.constructorRef
					?: TimeOfDayRangeFilter::class.java.getDeclaredConstructor(TimeOfDayRange::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
			localInstance = localConstructor.newInstance(timeOfDayRange, filterType, criterionProviderKey, mask, null)
			localInstance.cachedCriterionProviderKeys = cachedCriterionProviderKeys ?: localInstance.cachedCriterionProviderKeys
			localInstance.lastEvaluation = lastEvaluation ?: localInstance.lastEvaluation
		}
		return localInstance
	}

	override fun toJson(writer: JsonWriter, value_: TimeOfDayRangeFilter?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("timeOfDayRange")
		timeOfDayRangeAdapter.toJson(writer, value_.timeOfDayRange)
		writer.name("filterType")
		stringAdapter.toJson(writer, value_.filterType)
		writer.name("criterionProviderKey")
		stringAdapter.toJson(writer, value_.criterionProviderKey)
		writer.name("cachedCriterionProviderKeys")
		setOfStringAdapter.toJson(writer, value_.cachedCriterionProviderKeys)
		writer.name("lastEvaluation")
		booleanAdapter.toJson(writer, value_.lastEvaluation)
		writer.endObject()
	}
}
