/*
 * Reads and writes RulesResponse as a JSON object with the keys rulesSet and version, handing
 * their values to RuleSet and Version adapters taken once from Moshi. fromJson skips unknown keys,
 * rejects explicit nulls and throws if either key is absent once the object ends; toJson writes
 * both keys in that order.
 */
package au.com.melmeren.application.model.point

import au.com.melmeren.ruleEngine.model.rule.RuleSet
import au.com.melmeren.util.Version
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RulesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RulesResponse>() {
	private val options: JsonReader.Options = JsonReader.Options.of("rulesSet", "version")

	private val ruleSetAdapter: JsonAdapter<RuleSet> =
		moshi.adapter(RuleSet::class.java, emptySet(), "rulesSet")

	private val versionAdapter: JsonAdapter<Version> =
		moshi.adapter(Version::class.java, emptySet(), "version")

	/**
	 * Capacity 35 is the exact length: 21 for the prefix, 13 for the class name and 1 for the
	 * closing parenthesis.
	 */
	override fun toString(): String = buildString(35) {
		append("GeneratedJsonAdapter(").append("RulesResponse").append(')')
	}

	override fun fromJson(reader: JsonReader): RulesResponse {
		var rulesSet: RuleSet? = null
		var version: Version? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}

				0 -> {
					rulesSet = ruleSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"rulesSet", "rulesSet", reader
					)
				}

				1 -> {
					version = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
						"version", "version", reader
					)
				}
			}
		}
		reader.endObject()
		// Both properties are required, and a repeated key keeps the last value read.
		return RulesResponse(
			rulesSet = rulesSet ?: throw Util.missingProperty("rulesSet", "rulesSet", reader),
			version = version ?: throw Util.missingProperty("version", "version", reader)
		)
	}

	/**
	 * A null value throws instead of producing JSON null; wrap with nullSafe() for nullable use.
	 */
	override fun toJson(writer: JsonWriter, value_: RulesResponse?) {
		if (value_ == null) {
			throw NullPointerException(
				"value_ was null! Wrap in .nullSafe() to write nullable values."
			)
		}
		writer.beginObject()
		writer.name("rulesSet")
		ruleSetAdapter.toJson(writer, value_.rulesSet)
		writer.name("version")
		versionAdapter.toJson(writer, value_.version)
		writer.endObject()
	}
}
