/*
 * Reads and writes a Version as a JSON object with the integer fields major, minor and revision,
 * using Moshi. fromJson walks the object's names and matches each one against a prebuilt options
 * table. It parses every value with one shared Int adapter and builds the Version only after the
 * whole object has been consumed. toJson writes the same three names in a fixed order. A JSON null
 * value or a missing field raises a Moshi error that names the property.
 */
package au.com.melmeren.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VersionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Version>() {
    /**
     * selectName returns an index into this list, so the order here must match branches 0, 1 and 2
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "major", "minor", "revision")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "major")

    override fun fromJson(reader: JsonReader): Version {
        var major: Int? = null
        var minor: Int? = null
        var revision: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for major throws instead of leaving the variable unset, and if a
                // name appears twice the later value overwrites the earlier one.
                0 -> major = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("major", "major",
                    reader)
                1 -> minor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minor", "minor",
                    reader)
                2 -> revision = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("revision",
                    "revision", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"major":1,"minor":2} reaches this point with revision still null, so
        // missingProperty is thrown for revision.
        return Version(
            major = major ?: throw Util.missingProperty("major", "major", reader),
            minor = minor ?: throw Util.missingProperty("minor", "minor", reader),
            revision = revision ?: throw Util.missingProperty("revision", "revision", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Version?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("major")
        intAdapter.toJson(writer, value_.major)
        writer.name("minor")
        intAdapter.toJson(writer, value_.minor)
        writer.name("revision")
        intAdapter.toJson(writer, value_.revision)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Version")
        append(')')
    }
}
