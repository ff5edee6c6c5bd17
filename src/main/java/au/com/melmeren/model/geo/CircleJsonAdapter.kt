/*
 * Reads and writes a Circle as a JSON object with center and radius keys. fromJson records in a
 * bit mask which keys it saw. When both were present it calls the primary constructor. Otherwise
 * it calls the Kotlin default-argument constructor by reflection, so missing properties take the
 * defaults declared on Circle.
 */
package au.com.melmeren.model.geo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CircleJsonAdapter(moshi: Moshi) : JsonAdapter<Circle>() {

    /**
     * Caches the lookup of the default-argument constructor. Volatile makes a value set on one
     * thread visible to others, and a race only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<Circle>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("center", "radius")

    private val centerAdapter: JsonAdapter<Point> = moshi.adapter(Point::class.java,
        emptySet(), "center")

    private val radiusAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "radius")

    override fun toString(): String = "GeneratedJsonAdapter(Circle)"

    override fun fromJson(reader: JsonReader): Circle {
        var center: Point? = null
        var radius: Double = 0.0
        // Each property read clears its bit; -4 means every property was present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for either property fails here, unlike a missing key,
                    // which falls back to the default.
                    center = centerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "center", "center", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    radius = radiusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "radius", "radius", reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask0 == -4) {
            return Circle(center = center as Point, radius = radius)
        } else {
            // Example: with only center present, mask0 is -2, so bit 1 stays set and the
            // constructor substitutes the default radius 0.0. The trailing null fills the marker
            // parameter.
            val localConstructor: Constructor<Circle> = this.constructorRef ?: Circle::class.java.getDeclaredConstructor(Point::class.java,
                Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
            return localConstructor.newInstance(center, radius, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Circle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("center")
        centerAdapter.toJson(writer, value_.center)
        writer.name("radius")
        radiusAdapter.toJson(writer, value_.radius)
        writer.endObject()
    }
}
