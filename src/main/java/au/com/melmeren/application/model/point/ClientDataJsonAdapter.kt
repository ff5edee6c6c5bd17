/*
 * Converts ClientData to and from a JSON object for Moshi. Each field is read and written through
 * one of three delegate adapters, which are fetched from the Moshi instance once, when the adapter
 * is built. Key names are matched by index against a fixed options table. fromJson collects each
 * field into a nullable local and checks the required ones only after the object closes, then
 * builds the value. toJson writes all seven keys in a fixed order.
 */
package au.com.melmeren.application.model.point

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientDataJsonAdapter(moshi: Moshi) : JsonAdapter<ClientData>() {
    /**
     * The order here must match the when branches in fromJson: index 0 is installationRef and
     * index 6 is speed. Reordering or adding a name without changing the branches puts values into
     * the wrong field.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("installationRef", "locationMethod", "batteryStatus", "backLightStatus", "deviceType", "osVersion", "speed")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "installationRef")
    /**
     * Used only for backLightStatus. Its branch in fromJson has no null check, so a JSON null
     * there leaves the field null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "backLightStatus")
    private val floatAdapter: JsonAdapter<Float> =
            moshi.adapter(Float::class.java, emptySet(), "speed")

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("ClientData").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): ClientData {
        reader.beginObject()
        var installationRef: String? = null
        var locationMethod: String? = null
        var batteryStatus: String? = null
        var backLightStatus: String? = null
        var deviceType: String? = null
        var osVersion: String? = null
        var speed: Float? = null

        while (reader.hasNext()) {
            // selectName returns the index of the matching options entry, or -1 for a name that is
            // not in the table.
            when (reader.selectName(options)) {
                // A JSON null for a required field throws at once and names the field and the
                // reader's path.
                0 ->
                    installationRef = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("installationRef", "installationRef", reader)
                1 ->
                    locationMethod = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("locationMethod", "locationMethod", reader)
                2 ->
                    batteryStatus = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("batteryStatus", "batteryStatus", reader)
                3 ->
                    backLightStatus = nullableStringAdapter.fromJson(reader)
                4 ->
                    deviceType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceType", "deviceType", reader)
                5 ->
                    osVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("osVersion", "osVersion", reader)
                6 ->
                    speed = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("speed", "speed", reader)
                -1 -> {
                    // Unknown keys are dropped. The name and its whole value, nested or not, are
                    // skipped, so reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys are caught only here. backLightStatus is not checked, so a missing key
        // yields null. These statements also smart-cast the locals to non-null for the constructor
        // call below.
        installationRef  ?: throw Util.missingProperty("installationRef", "installationRef", reader)
        locationMethod   ?: throw Util.missingProperty("locationMethod", "locationMethod", reader)
        batteryStatus    ?: throw Util.missingProperty("batteryStatus", "batteryStatus", reader)
        deviceType       ?: throw Util.missingProperty("deviceType", "deviceType", reader)
        osVersion        ?: throw Util.missingProperty("osVersion", "osVersion", reader)
        speed            ?: throw Util.missingProperty("speed", "speed", reader)

        // If the input repeats a key, the last value read wins, because each branch overwrites its
        // local.
        return ClientData(installationRef, locationMethod, batteryStatus, backLightStatus, deviceType, osVersion, speed)
    }

    override fun toJson(writer: JsonWriter, value: ClientData?) {
        // This adapter cannot write a null ClientData itself. Wrapping it with nullSafe() makes
        // the writer emit a JSON null instead.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("installationRef")
        stringAdapter.toJson(writer, value.installationRef)
        writer.name("locationMethod")
        stringAdapter.toJson(writer, value.locationMethod)
        writer.name("batteryStatus")
        stringAdapter.toJson(writer, value.batteryStatus)
        // The key is written even when the value is null. Whether it survives as
        // "backLightStatus": null depends on the writer's serializeNulls setting.
        writer.name("backLightStatus")
        nullableStringAdapter.toJson(writer, value.backLightStatus)
        writer.name("deviceType")
        stringAdapter.toJson(writer, value.deviceType)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("speed")
        floatAdapter.toJson(writer, value.speed)
        writer.endObject()
    }
}
