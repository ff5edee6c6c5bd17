/*
 * Reads and writes RealLocationDetails as a flat JSON object of five numeric fields through Moshi.
 * Three adapters cover the types: one for Double, shared by latitude and longitude; one for Float,
 * shared by speed and bearing; and one for Long, for the time stamp. fromJson collects values in
 * nullable locals while scanning the names, then constructs the object, failing if any field was
 * null or absent. toJson writes all five fields in a fixed order.
 */
package au.com.melmeren.point.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RealLocationDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<RealLocationDetails>() {
    /**
     * The position in this list is the index selectName returns, and the when in fromJson is
     * numbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude",
            "speed", "bearing", "timeStamp")

    /**
     * The last argument only labels lookup errors. This adapter also serves longitude, just as the
     * Float adapter serves both speed and bearing.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "latitude")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "speed")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "timeStamp")

    override fun toString(): String = "GeneratedJsonAdapter(RealLocationDetails)"

    override fun fromJson(reader: JsonReader): RealLocationDetails {
        var latitude: Double? = null
        var longitude: Double? = null
        var speed: Float? = null
        var bearing: Float? = null
        var timeStamp: Long? = null
        reader.beginObject()
        // Duplicate names keep the last value read, and unknown names are skipped without error.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "latitude", "latitude", reader)
                1 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "longitude", "longitude", reader)
                // Speed and bearing may carry -1 for unknown values; the number passes through
                // here unchecked.
                2 -> speed = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("speed",
                        "speed", reader)
                3 -> bearing = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bearing", "bearing", reader)
                4 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timeStamp", "timeStamp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object lacking "bearing" reaches here with bearing still null and throws
        // JsonDataException for it, even though speed was present.
        return RealLocationDetails(
                latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                longitude = longitude ?: throw Util.missingProperty("longitude", "longitude",
                        reader),
                speed = speed ?: throw Util.missingProperty("speed", "speed", reader),
                bearing = bearing ?: throw Util.missingProperty("bearing", "bearing", reader),
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "timeStamp",
                        reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null; wrap the adapter with nullSafe() where
     * null must be allowed.
     */
    override fun toJson(writer: JsonWriter, value_: RealLocationDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value_.longitude)
        writer.name("speed")
        floatAdapter.toJson(writer, value_.speed)
        writer.name("bearing")
        floatAdapter.toJson(writer, value_.bearing)
        writer.name("timeStamp")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.endObject()
    }
}
