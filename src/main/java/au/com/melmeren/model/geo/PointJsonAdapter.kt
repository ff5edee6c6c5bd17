/*
 * Converts Point objects to and from JSON objects with latitude and longitude number fields,
 * reading both through one shared Double adapter. fromJson records in a bitmask which fields it
 * saw. It calls the plain constructor when both appeared, and otherwise a reflective constructor
 * that fills in defaults. toJson always writes both fields in a fixed order.
 */
package au.com.melmeren.model.geo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class PointJsonAdapter(moshi: Moshi) : JsonAdapter<Point>() {
  /**
   * The order of names here fixes the indices that selectName returns: 0 for latitude and 1 for
   * longitude.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("latitude",
      "longitude")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      setOf(), "latitude")

  /**
   * Looked up on the first object that lacks a field and then reused; Volatile lets other threads
   * see the cached value.
   */
  @Volatile
  private var constructorRef: Constructor<Point>? = null

  override fun toString(): String = buildString(27) {
    append("GeneratedJsonAdapter(").append("Point").append(')')
  }

  override fun fromJson(reader: JsonReader): Point {
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
    // Starts with every bit set; bit 0 is cleared when latitude is read and bit 1 when longitude
    // is read.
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
          // A JSON null for the field throws instead of leaving the 0.0 starting value in place.
          latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
              "latitude", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "longitude", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
      }
    }
    reader.endObject()
    // Both bits cleared means mask0 equals ~3. For example, an object with only latitude leaves
    // mask0 = ~1 (-2), so bit 1 stays set and the reflective branch runs.
    return if (mask0 == 0x00000003.inv()) {
      // All parameters present, invoke the constructor.
      Point(
          latitude = latitude!!,
          longitude = longitude!!
      )
    } else {
      // At least one parameter is absent, call the constructor with reflection.
      val localConstructor: Constructor<Point> = this.constructorRef ?: Point::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
          Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin's defaults constructor takes the mask as its third argument; each set bit makes it
      // use that parameter's default instead of the value passed here.
      localConstructor.newInstance(latitude, longitude, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Point?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
