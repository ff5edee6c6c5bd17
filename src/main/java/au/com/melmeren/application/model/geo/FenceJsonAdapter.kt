/*
 * Converts a Fence to and from a JSON object with id, name and geometry. Reading collects the
 * three values in any order, skips other keys, and builds the Fence only after the object closes.
 * Each field is required: an absent key or an explicit null fails with a JsonDataException. The
 * shape goes through whatever adapter Moshi supplies for Geometry, so its own JSON nests under the
 * geometry key.
 */
package au.com.melmeren.application.model.geo

import au.com.melmeren.model.geo.Geometry
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FenceJsonAdapter(moshi: Moshi) : JsonAdapter<Fence>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "geometry")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * With DataModule's Moshi this is the label adapter that picks Point, Circle, Polygon and the
     * rest by geometryType.
     */
    private val geometryAdapter: JsonAdapter<Geometry> = moshi.adapter(Geometry::class.java,
            emptySet(), "geometry")

    override fun toString(): String = "GeneratedJsonAdapter(Fence)"

    override fun fromJson(reader: JsonReader): Fence {
        var id: String? = null
        var name: String? = null
        var geometry: Geometry? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> geometry = geometryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geometry",
                        "geometry", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // This also drops any objectType label that an enclosing ISpatialObject
                    // adapter placed beside the fields.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Fence(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                geometry = geometry ?: throw Util.missingProperty("geometry", "geometry", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Fence?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("geometry")
        // geometry is private in Fence, so it is read through getGeometry.
        geometryAdapter.toJson(writer, value.getGeometry())
        writer.endObject()
    }
}
