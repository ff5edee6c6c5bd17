/*
 * Converts DeviceCredentials to and from a JSON object with the keys installationId and platform.
 * Reading stores each known value as it arrives and skips unknown names, so keys may come in any
 * order. The credentials are built only after the closing brace. Both fields are required. An
 * absent key or an explicit null fails with a JsonDataException that names the property and the
 * reader path. Writing refuses a null value unless the adapter is wrapped with nullSafe().
 */
package au.com.melmeren.application.model.credentials

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceCredentialsJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceCredentials>() {
    /**
     * selectName returns the position in this list, or -1 for any other name, so reordering it
     * changes the fromJson branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("installationId", "platform")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "installationId")

    override fun toString(): String = "GeneratedJsonAdapter(DeviceCredentials)"

    override fun fromJson(reader: JsonReader): DeviceCredentials {
        var installationId: String? = null
        var platform: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> installationId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "installationId", "installationId", reader)
                1 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
                        "platform", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are detected only here, once the whole object is read. A key that appears
        // twice keeps its last value.
        return DeviceCredentials(
                installationId = installationId ?: throw Util.missingProperty("installationId",
                        "installationId", reader),
                platform = platform ?: throw Util.missingProperty("platform", "platform", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceCredentials?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("installationId")
        stringAdapter.toJson(writer, value.installationId)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.endObject()
    }
}
