/*
 * Converts Beacon objects to and from JSON with Moshi, using one delegate adapter per field type.
 * Reading matches the object's keys against a fixed name table and keeps each value in a nullable
 * local. For every property that has a constructor default, it also clears a bit in a mask. When
 * every defaulted property is present, the Beacon constructor is called directly; otherwise a
 * cached reflective constructor receives the mask, so absent properties take their declared
 * defaults. Writing emits all fourteen properties in the same order as the table.
 */
package au.com.melmeren.application.model.indoor

import au.com.melmeren.model.geo.Location
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class BeaconJsonAdapter(moshi: Moshi) : JsonAdapter<Beacon>() {
    /**
     * The position of each name in this list is the index that selectName returns in fromJson, and
     * a defaulted property's mask bit is 1 shl that index, so reordering the list breaks both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("range", "major",
            "minor", "txPower", "name", "description", "type", "macAddress", "status", "isPrivate", "location", "id",
            "lastUpdateTime", "creationTime")

    /**
     * One adapter serves all four Int properties; likewise stringAdapter serves name, description,
     * macAddress, status and id, and dateAdapter serves both timestamps.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "range")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val beaconTypeAdapter: JsonAdapter<BeaconType> = moshi.adapter(BeaconType::class.java, emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isPrivate")

    private val locationAdapter: JsonAdapter<Location> = moshi.adapter(Location::class.java, emptySet(), "location")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "lastUpdateTime")

    @Volatile
    private var constructorRef: Constructor<Beacon>? = null

    /**
     * Describes the adapter by its model name; it plays no part in reading or writing.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Beacon").append(')')
    }

    /**
     * Reads one JSON object and builds a Beacon; an explicit JSON null for any known key throws at
     * once, while a missing required key (name, type, macAddress, status or location) throws only
     * after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): Beacon {
        var range: Int? = 0
        var major: Int? = 0
        var minor: Int? = 0
        // These starting values are placeholders: when a key is absent its mask bit stays set and
        // the constructor's own default is used instead, so a JSON object without txPower yields
        // 1, not 0.
        var txPower: Int? = 0
        var name: String? = null
        var description: String? = null
        var type: BeaconType? = null
        var macAddress: String? = null
        var status: String? = null
        var isPrivate: Boolean? = false
        var location: Location? = null
        var id: String? = null
        var lastUpdateTime: Date? = null
        var creationTime: Date? = null
        // Starts with all bits set; each present property that has a default clears its bit, and
        // the bits of required properties are never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the options table are skipped together with their values, so
                    // extra fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for range throws here rather than falling back to the default;
                    // clearing bit 0 with 1.inv() records that range was supplied.
                    range = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    major = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("major", "major", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    minor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minor", "minor", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    txPower = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("txPower", "txPower", reader)
                    mask0 = mask0 and 8.inv()
                }
                // Required properties have no default, so reading them clears no mask bit; a
                // missing one is caught when the Beacon is built.
                4 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                5 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> type = beaconTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                7 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                8 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                9 -> {
                    isPrivate = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPrivate", "isPrivate", reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> location = locationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location", "location", reader)
                11 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    lastUpdateTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastUpdateTime", "lastUpdateTime",
                            reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    creationTime = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creationTime", "creationTime", reader)
                    mask0 = mask0 and 8192.inv()
                }
            }
        }
        reader.endObject()
        // The nine defaulted properties use bits 0 to 3, 5, 9, 11, 12 and 13, which sum to 14895
        // (0x3A2F); clearing all of them from -1 leaves 0xFFFFC5D0, so equality means every one
        // was read and holds a non-null value.
        if (mask0 == 0xffffc5d0.toInt()) {
            // All parameters with defaults are present.
            return Beacon(
                    range = range!!,
                    major = major!!,
                    minor = minor!!,
                    txPower = txPower!!,
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    description = description ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                    status = status ?: throw Util.missingProperty("status", "status", reader),
                    isPrivate = isPrivate!!,
                    location = location ?: throw Util.missingProperty("location", "location", reader),
                    id = id ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                    lastUpdateTime = lastUpdateTime ?: throw NullPointerException("null cannot be cast to non-null type java.util.Date"),
                    creationTime = creationTime ?: throw NullPointerException("null cannot be cast to non-null type java.util.Date")
            )
        }
        // Reflectively invoke the synthetic defaults constructor.
        val localConstructor: Constructor<Beacon> = this.constructorRef ?: Beacon::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java, Int::class.java, String::class.java, String::class.java, BeaconType::class.java, String::class.java, String::class.java, Boolean::class.java, Location::class.java, String::class.java, Date::class.java, Date::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
            // The lookup lists the fourteen property types plus a trailing Int mask and the marker
            // type; storing the result lets later objects with missing properties skip
            // getDeclaredConstructor.
            this@BeaconJsonAdapter.constructorRef = this
        }
        // The mask follows the fourteen arguments; for each set bit the constructor ignores the
        // value passed, such as a null description or id, and evaluates the declared default
        // instead, for example a fresh IdGenerator id or the current Date.
        return localConstructor.newInstance(
                range,
                major,
                minor,
                txPower,
                name ?: throw Util.missingProperty("name", "name", reader),
                description,
                type ?: throw Util.missingProperty("type", "type", reader),
                macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                isPrivate,
                location ?: throw Util.missingProperty("location", "location", reader),
                id,
                lastUpdateTime,
                creationTime,
                mask0,
                /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Writes every property, including id and both timestamps, in the same order as the options
     * table; a null Beacon throws, so callers that need null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Beacon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("range")
        intAdapter.toJson(writer, value_.range)
        writer.name("major")
        intAdapter.toJson(writer, value_.major)
        writer.name("minor")
        intAdapter.toJson(writer, value_.minor)
        writer.name("txPower")
        intAdapter.toJson(writer, value_.txPower)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("type")
        beaconTypeAdapter.toJson(writer, value_.type)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("isPrivate")
        booleanAdapter.toJson(writer, value_.isPrivate)
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("lastUpdateTime")
        dateAdapter.toJson(writer, value_.lastUpdateTime)
        writer.name("creationTime")
        dateAdapter.toJson(writer, value_.creationTime)
        writer.endObject()
    }
}
