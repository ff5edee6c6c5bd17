/*
 * Reads and writes a LineString as a JSON object holding one vertices array, which is parsed
 * through a List<Point> adapter.
 */
package au.com.melmeren.model.geo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LineStringJsonAdapter(moshi: Moshi) : JsonAdapter<LineString>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vertices")

    private val verticesAdapter: JsonAdapter<List<Point>> = moshi.adapter(Types.newParameterizedType(List::class.java, Point::class.java),
        emptySet(), "vertices")

    override fun toString(): String = "GeneratedJsonAdapter(LineString)"

    /**
     * A missing vertices key raises missingProperty and an explicit null raises unexpectedNull,
     * both before any LineString is built. An empty array still reaches the constructor, which
     * rejects it.
     */
    override fun fromJson(reader: JsonReader): LineString {
        var vertices: List<Point>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vertices = verticesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "vertices", "vertices", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LineString(vertices = vertices ?: throw Util.missingProperty("vertices", "vertices", reader))
    }

    /**
     * Only the vertices property is written, so derived state such as the end points is rebuilt by
     * the constructor on reading.
     */
    override fun toJson(writer: JsonWriter, value_: LineString?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vertices")
        verticesAdapter.toJson(writer, value_.vertices)
        writer.endObject()
    }
}
