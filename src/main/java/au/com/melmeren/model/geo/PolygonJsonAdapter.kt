/*
 * Converts Polygon objects to and from JSON objects with a single vertices array, delegating each
 * element to a List<Point> adapter. latLongPairs is never read or written, so a decoded Polygon
 * always gets that parameter's default. fromJson uses a bitmask to track whether vertices
 * appeared. It then calls either the direct constructor or a reflective one that applies defaults.
 */
package au.com.melmeren.model.geo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("unused")
internal class PolygonJsonAdapter(moshi: Moshi) : JsonAdapter<Polygon>() {
  /**
   * Index 0 from selectName means vertices; any other name gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("vertices")

  private val verticesAdapter: JsonAdapter<List<Point>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Point::class.java), setOf(),
          "vertices")

  @Volatile
  private var constructorRef: Constructor<Polygon>? = null

  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("Polygon").append(')')
  }

  override fun fromJson(reader: JsonReader): Polygon {
    var vertices: List<Point>? = null
    // Bit 0 stands for vertices and bit 1 for latLongPairs; no JSON field clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A vertices value that is present but null throws instead of falling back to an empty
          // list.
          vertices = verticesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vertices",
              "vertices", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
      }
    }
    reader.endObject()
    // Only bit 0 can be cleared, so mask0 is either ~1 (vertices seen, direct call) or -1
    // (vertices absent, both arguments take their defaults).
    return if (mask0 == 0x00000001.inv()) {
      // All parameters present, invoke the constructor.
      Polygon(
          vertices = vertices as MutableList<Point>
      )
    } else {
      // At least one parameter is absent, call the constructor with reflection.
      val localConstructor: Constructor<Polygon> = this.constructorRef ?:
          Polygon::class.java.getDeclaredConstructor(List::class.java, DoubleArray::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Passes null for both absent arguments; the set mask bits make the constructor substitute
      // the defaults.
      localConstructor.newInstance(vertices, null, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Polygon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("vertices")
    verticesAdapter.toJson(writer, value_.vertices)
    writer.endObject()
  }
}
