/*
 * Converts PointRequest.RulesRequest to and from a JSON object with Moshi, delegating each of the
 * seven fields to the adapter for its type. fromJson reads keys in any order, ignores unknown
 * ones, rejects explicit nulls and tracks in a bit mask which of the two defaultable fields,
 * radius and requestType, were present. If both were present it calls the ordinary constructor.
 * Otherwise it calls a reflective default-argument constructor, looked up once and cached in
 * constructorRef. toJson always writes all seven keys in one fixed order.
 */
package au.com.melmeren.application.model.point

import au.com.melmeren.application.model.credentials.DeviceCredentials
import au.com.melmeren.model.geo.Point
import au.com.melmeren.util.Version
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class PointRequest_RulesRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PointRequest.RulesRequest>() {
    /**
     * The index of each name here is what selectName returns and what the when branches in
     * fromJson match on, so reordering one requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientData",
            "currentDevicePosition",
            "maxNumberOfFencesToReturn",
            "radius",
            "version",
            "credentials",
            "requestType")

    private val clientDataAdapter: JsonAdapter<ClientData> =
            moshi.adapter(ClientData::class.java, emptySet(), "clientData")

    private val pointAdapter: JsonAdapter<Point> =
            moshi.adapter(Point::class.java, emptySet(), "currentDevicePosition")

    /**
     * The same Int adapter decodes and encodes both maxNumberOfFencesToReturn and radius.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "maxNumberOfFencesToReturn")

    private val versionAdapter: JsonAdapter<Version> = moshi.adapter(Version::class.java, emptySet(), "version")

    private val deviceCredentialsAdapter: JsonAdapter<DeviceCredentials> =
            moshi.adapter(DeviceCredentials::class.java, emptySet(), "credentials")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "requestType")

    /**
     * Starts null and is set on the first fromJson call that lacks radius or requestType, then
     * reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<PointRequest.RulesRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"PointRequest.RulesRequest"})"

    override fun fromJson(reader: JsonReader): PointRequest.RulesRequest {
        var clientData: ClientData? = null
        var currentDevicePosition: Point? = null
        var maxNumberOfFencesToReturn: Int? = null
        // Starts at 0 rather than null, only so that the reflective call below has a non-null
        // primitive to pass. When bit 3 stays set, the constructor discards this value and applies
        // its own default.
        var radius: Int? = 0
        var version: Version? = null
        var credentials: DeviceCredentials? = null
        var requestType: String? = null
        // All bits start set. Reading radius clears bit 3 (0x8) and reading requestType clears bit
        // 6 (0x40), matching their parameter positions 3 and 6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    clientData = clientDataAdapter.fromJson(reader)
                    if (clientData == null) {
                        throw Util.unexpectedNull("clientData", "clientData", reader)
                    }
                }
                1 -> {
                    currentDevicePosition = pointAdapter.fromJson(reader)
                    if (currentDevicePosition == null) {
                        throw Util.unexpectedNull("currentDevicePosition", "currentDevicePosition", reader)
                    }
                }
                2 -> {
                    // A JSON null for any field throws unexpectedNull at once. A repeated key
                    // simply overwrites the earlier value.
                    maxNumberOfFencesToReturn = intAdapter.fromJson(reader)
                    if (maxNumberOfFencesToReturn == null) {
                        throw Util.unexpectedNull("maxNumberOfFencesToReturn", "maxNumberOfFencesToReturn",
                                reader)
                    }
                }
                3 -> {
                    radius = intAdapter.fromJson(reader)
                    if (radius == null) {
                        throw Util.unexpectedNull("radius", "radius", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    version = versionAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                5 -> {
                    credentials = deviceCredentialsAdapter.fromJson(reader)
                    if (credentials == null) {
                        throw Util.unexpectedNull("credentials", "credentials", reader)
                    }
                }
                6 -> {
                    requestType = stringAdapter.fromJson(reader)
                    if (requestType == null) {
                        throw Util.unexpectedNull("requestType", "requestType", reader)
                    }
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffb7 is -1 with bits 3 and 6 cleared, that is ~0x48, so both radius and
        // requestType were read. Example: with requestType present but no radius key, mask0 is
        // 0xffffffbf, which does not match, so the else branch runs.
        if (mask0 == 0xffffffb7.toInt()) {
            return PointRequest.RulesRequest(
                    clientData = clientData ?: throw Util.missingProperty("clientData", "clientData", reader),
                    currentDevicePosition = currentDevicePosition ?: throw Util.missingProperty("currentDevicePosition",
                            "currentDevicePosition", reader),
                    maxNumberOfFencesToReturn = maxNumberOfFencesToReturn ?:
                            throw Util.missingProperty("maxNumberOfFencesToReturn", "maxNumberOfFencesToReturn", reader),
                    radius = radius as Int,
                    version = version ?: throw Util.missingProperty("version", "version", reader),
                    credentials = credentials ?: throw Util.missingProperty("credentials", "credentials", reader),
                    requestType = requestType as String
            )
        } else {
            // The parameter types must match the default-argument constructor exactly: the seven
            // properties, then the Int mask, then a DefaultConstructorMarker. A mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException. For each bit still set in mask0,
            // that constructor uses the property's default in place of the value passed. For
            // example, mask0 0xffffffbf defaults radius only.
            val localConstructor: Constructor<PointRequest.RulesRequest> = this.constructorRef ?:
                    PointRequest.RulesRequest::class.java.getDeclaredConstructor(ClientData::class.java, Point::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Version::class.java,
                            DeviceCredentials::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The five required fields are checked in parameter order, so when several are absent
            // the first one in that order is the one reported by missingProperty.
            return localConstructor.newInstance(
                    clientData ?: throw Util.missingProperty("clientData", "clientData", reader),
                    currentDevicePosition ?: throw Util.missingProperty("currentDevicePosition",
                            "currentDevicePosition", reader),
                    maxNumberOfFencesToReturn ?: throw Util.missingProperty("maxNumberOfFencesToReturn",
                            "maxNumberOfFencesToReturn", reader),
                    radius,
                    version ?: throw Util.missingProperty("version", "version", reader),
                    credentials ?: throw Util.missingProperty("credentials", "credentials", reader),
                    requestType,
                    mask0,
                    null
            )
        }
    }

    /**
     * Every property is written, including radius and requestType when they came from defaults, so
     * a round trip always yields explicit values for them. A null value throws instead of
     * producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PointRequest.RulesRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clientData")
        clientDataAdapter.toJson(writer, value_.clientData)
        writer.name("currentDevicePosition")
        pointAdapter.toJson(writer, value_.currentDevicePosition)
        writer.name("maxNumberOfFencesToReturn")
        intAdapter.toJson(writer, value_.maxNumberOfFencesToReturn)
        writer.name("radius")
        intAdapter.toJson(writer, value_.radius)
        writer.name("version")
        versionAdapter.toJson(writer, value_.version)
        writer.name("credentials")
        deviceCredentialsAdapter.toJson(writer, value_.credentials)
        writer.name("requestType")
        stringAdapter.toJson(writer, value_.requestType)
        writer.endObject()
    }
}
