/*
 * Converts PointRequest.DataLogRequest to and from a JSON object with Moshi, delegating each of
 * the four fields to the adapter for its type. fromJson accepts keys in any order, skips unknown
 * ones and rejects explicit nulls. It then builds the result through the ordinary constructor when
 * requestType was read, or otherwise through a reflective default-argument constructor cached in
 * constructorRef. toJson writes all four keys in a fixed order.
 */
package au.com.melmeren.application.model.point

import au.com.melmeren.application.model.credentials.DeviceCredentials
import au.com.melmeren.util.Version
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class PointRequest_DataLogRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PointRequest.DataLogRequest>() {
    /**
     * The position of each name is the index that selectName returns and that the when branches in
     * fromJson match on, so the list and the branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("remoteDeviceDataLogEntry",
            "version",
            "credentials",
            "requestType")

    private val remoteDeviceDataLogEntryAdapter: JsonAdapter<RemoteDeviceDataLogEntry> =
            moshi.adapter(RemoteDeviceDataLogEntry::class.java, emptySet(), "remoteDeviceDataLogEntry")

    private val versionAdapter: JsonAdapter<Version> = moshi.adapter(Version::class.java, emptySet(), "version")

    private val deviceCredentialsAdapter: JsonAdapter<DeviceCredentials> =
            moshi.adapter(DeviceCredentials::class.java, emptySet(), "credentials")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestType")

    /**
     * Filled on first use only. If two threads race, each looks up the constructor and the one
     * stored last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<PointRequest.DataLogRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"PointRequest.DataLogRequest"})"

    override fun fromJson(reader: JsonReader): PointRequest.DataLogRequest {
        var remoteDeviceDataLogEntry: RemoteDeviceDataLogEntry? = null
        var version: Version? = null
        var credentials: DeviceCredentials? = null
        var requestType: String? = null
        // All bits start set. Bit 3 (0x8), the position of requestType among the constructor
        // parameters, is cleared once that key is read, and no other bit is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If the key repeats, the later value overwrites the earlier one. An explicit
                    // JSON null fails here with unexpectedNull rather than later as a missing
                    // property.
                    remoteDeviceDataLogEntry = remoteDeviceDataLogEntryAdapter.fromJson(reader)
                    if (remoteDeviceDataLogEntry == null) {
                        throw Util.unexpectedNull("remoteDeviceDataLogEntry", "remoteDeviceDataLogEntry",
                                reader)
                    }
                }
                1 -> {
                    version = versionAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                2 -> {
                    credentials = deviceCredentialsAdapter.fromJson(reader)
                    if (credentials == null) {
                        throw Util.unexpectedNull("credentials", "credentials", reader)
                    }
                }
                3 -> {
                    requestType = stringAdapter.fromJson(reader)
                    if (requestType == null) {
                        throw Util.unexpectedNull("requestType", "requestType", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff7 is -1 with bit 3 cleared, meaning requestType was present. The cast cannot
        // fail because a null would already have thrown.
        if (mask0 == 0xfffffff7.toInt()) {
            return PointRequest.DataLogRequest(
                    remoteDeviceDataLogEntry ?: throw Util.missingProperty("remoteDeviceDataLogEntry", "remoteDeviceDataLogEntry",
                            reader),
                    version ?: throw Util.missingProperty("version", "version", reader),
                    credentials ?: throw Util.missingProperty("credentials", "credentials", reader),
                    requestType = requestType as String
            )
        } else {
            // Here requestType was absent. Kotlin's default-argument constructor takes the values,
            // the mask and a marker slot. For each set bit it ignores the value passed and uses
            // the default instead, so the null requestType is replaced. The required fields are
            // still checked in parameter order.
            val localConstructor: Constructor<PointRequest.DataLogRequest> = this.constructorRef ?:
                    PointRequest.DataLogRequest::class.java.getDeclaredConstructor(RemoteDeviceDataLogEntry::class.java,
                            Version::class.java, DeviceCredentials::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    remoteDeviceDataLogEntry ?: throw Util.missingProperty("remoteDeviceDataLogEntry", "remoteDeviceDataLogEntry",
                            reader),
                    version ?: throw Util.missingProperty("version", "version", reader),
                    credentials ?: throw Util.missingProperty("credentials", "credentials", reader),
                    requestType,
                    mask0,
                    null
            )
        }
    }

    /**
     * A defaulted requestType is written like any other field. A null value is refused rather than
     * written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PointRequest.DataLogRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("remoteDeviceDataLogEntry")
        remoteDeviceDataLogEntryAdapter.toJson(writer, value_.remoteDeviceDataLogEntry)
        writer.name("version")
        versionAdapter.toJson(writer, value_.version)
        writer.name("credentials")
        deviceCredentialsAdapter.toJson(writer, value_.credentials)
        writer.name("requestType")
        stringAdapter.toJson(writer, value_.requestType)
        writer.endObject()
    }
}
