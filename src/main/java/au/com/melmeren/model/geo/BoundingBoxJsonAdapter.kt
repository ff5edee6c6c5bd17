/*
 * Reads and writes a BoundingBox as a JSON object with northEast and southWest keys, and one Point
 * adapter handles both corners.
 */
package au.com.melmeren.model.geo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BoundingBoxJsonAdapter(moshi: Moshi) : JsonAdapter<BoundingBox>() {
    private val options: JsonReader.Options = JsonReader.Options.of("northEast", "southWest")

    private val pointAdapter: JsonAdapter<Point> = moshi.adapter(Point::class.java,
        emptySet(), "northEast")

    override fun toString(): String = "GeneratedJsonAdapter(BoundingBox)"

    /**
     * A missing key leaves that corner null instead of failing, and a key repeated in the input
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader): BoundingBox {
        reader.beginObject()
        var northEast: Point? = null
        var southWest: Point? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> northEast = pointAdapter.fromJson(reader)
                1 -> southWest = pointAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BoundingBox(northEast = northEast, southWest = southWest)
    }

    /**
     * Keys are written northEast then southWest, and a null corner is passed to the Point adapter
     * as it is.
     */
    override fun toJson(writer: JsonWriter, value_: BoundingBox?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("northEast")
        pointAdapter.toJson(writer, value_.northEast)
        writer.name("southWest")
        pointAdapter.toJson(writer, value_.southWest)
        writer.endObject()
    }
}
