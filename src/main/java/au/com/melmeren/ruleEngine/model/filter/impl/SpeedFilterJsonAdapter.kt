/*
 * Converts SpeedFilter objects to and from JSON with Moshi, using adapters for the field types
 * that it gets from the Moshi instance passed in. fromJson reads the fields in any order and
 * records in a bit mask which of the four constructor arguments appeared. It then builds the
 * filter through the plain constructor or through Kotlin's default-argument constructor, so absent
 * fields take the class defaults. cachedCriterionProviderKeys and lastEvaluation are not
 * constructor arguments and are assigned after construction, while toJson writes all six fields.
 */
package au.com.melmeren.ruleEngine.model.filter.impl

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class SpeedFilterJsonAdapter(moshi: Moshi) : JsonAdapter<SpeedFilter>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson, and a new field needs both a name and a branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("maximumSpeed",
            "minimumSpeed", "criterionProviderKey", "filterType", "cachedCriterionProviderKeys",
            "lastEvaluation")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "maximumSpeed")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "criterionProviderKey")
    private val setOfStringAdapter: JsonAdapter<Set<String>> =
            moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java), emptySet(), "cachedCriterionProviderKeys")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "lastEvaluation")

    /**
     * The reflective lookup of the default-argument constructor is cached after its first use, and
     * Volatile makes the cached value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SpeedFilter>? = null

    /**
     * An initial capacity of 33 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SpeedFilter").append(')')
    }

    override fun fromJson(reader: JsonReader): SpeedFilter {
        var maximumSpeed: Double? = 0.0
        var minimumSpeed: Double? = 0.0
        var criterionProviderKey: String? = null
        var filterType: String? = null
        var cachedCriterionProviderKeys: Set<String>? = null
        var lastEvaluation: Boolean? = null
        // Every bit starts set, and bits 0 to 3 are cleared as maximumSpeed, minimumSpeed,
        // criterionProviderKey and filterType are read; any bit still set afterwards tells the
        // default-argument constructor to use that parameter's default.
        var mask: Int = 0xFFFFFFFF.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For a name not in options, selectName returns -1 without consuming it, so
                    // both the name and its value are skipped and unknown keys are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    maximumSpeed = doubleAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here rather than replaced by the default.
                    if (maximumSpeed == null) {
                        throw Util.unexpectedNull("maximumSpeed", "maximumSpeed", reader)
                    }
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    minimumSpeed = doubleAdapter.fromJson(reader)
                    if (minimumSpeed == null) {
                        throw Util.unexpectedNull("minimumSpeed", "minimumSpeed", reader)
                    }
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    criterionProviderKey = stringAdapter.fromJson(reader)
                    if (criterionProviderKey == null) {
                        throw Util.unexpectedNull("criterionProviderKey", "criterionProviderKey", reader)
                    }
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    filterType = stringAdapter.fromJson(reader)
                    if (filterType == null) {
                        throw Util.unexpectedNull("filterType", "filterType", reader)
                    }
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    cachedCriterionProviderKeys = setOfStringAdapter.fromJson(reader)
                    // These two fields clear no mask bit because they are not constructor
                    // parameters.
                    if (cachedCriterionProviderKeys == null) {
                        throw Util.unexpectedNull("cachedCriterionProviderKeys", "cachedCriterionProviderKeys", reader)
                    }
                }
                5 -> {
                    lastEvaluation = booleanAdapter.fromJson(reader)
                    if (lastEvaluation == null) {
                        throw Util.unexpectedNull("lastEvaluation", "lastEvaluation", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A mask of 0xFFFFFFF0 means all four constructor fields were present, so the plain
        // constructor can take them directly.
        val instance: SpeedFilter = if (mask == 0xFFFFFFF0.toInt()) {
            SpeedFilter(
                maximumSpeed as Double,
                minimumSpeed as Double,
                criterionProviderKey as String,
                filterType as String
            )
        } else {
            // If only maximumSpeed was present, for example, the mask is 0xFFFFFFFE, so the
            // constructor uses the JSON maximumSpeed and the defaults 0.00, CriterionKeys.Speed
            // and FilterType.SPEED for the rest; values passed for set bits, including the 0.0 and
            // nulls held here, are ignored.
            val localConstructorRef = constructorRef
            val constructor = localConstructorRef ?: SpeedFilter::class.java.getDeclaredConstructor(
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            constructor.newInstance(
                maximumSpeed,
                minimumSpeed,
                criterionProviderKey,
                filterType,
                mask,
                null
            )
        }
        // Properties missing from the JSON keep whatever value the new instance already has.
        instance.cachedCriterionProviderKeys =
                (cachedCriterionProviderKeys ?: instance.cachedCriterionProviderKeys)
        instance.lastEvaluation = (lastEvaluation ?: instance.lastEvaluation)

        return instance
    }

    override fun toJson(writer: JsonWriter, value_: SpeedFilter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("maximumSpeed")
        doubleAdapter.toJson(writer, value_.maximumSpeed)
        writer.name("minimumSpeed")
        doubleAdapter.toJson(writer, value_.minimumSpeed)
        writer.name("criterionProviderKey")
        stringAdapter.toJson(writer, value_.criterionProviderKey)
        writer.name("filterType")
        stringAdapter.toJson(writer, value_.filterType)
        writer.name("cachedCriterionProviderKeys")
        setOfStringAdapter.toJson(writer, value_.cachedCriterionProviderKeys)
        writer.name("lastEvaluation")
        booleanAdapter.toJson(writer, value_.lastEvaluation)
        writer.endObject()
    }
}
