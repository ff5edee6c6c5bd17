/*
 * Reads and writes CalendarDate as a JSON object with the integer fields day, month and year,
 * using Moshi. fromJson records in a bit mask which of the three fields appeared. If all three
 * did, it calls the primary constructor. Otherwise it calls Kotlin's default-argument constructor
 * by reflection, so any missing field takes CalendarDate's default. toJson always writes all three
 * fields.
 */
package au.com.melmeren.schedule.model.value

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "RedundantVisibilityModifier", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_PROJECTION", "RedundantSetter", "MemberVisibilityCanBePrivate", "MemberVisibilityCanBeInternal", "FunctionName")
public class CalendarDateJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarDate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("day", "month",
      "year")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "day")

  @Volatile
  private var constructorRef: Constructor<CalendarDate>? = null

  override fun toString(): String = buildString(34) {append("GeneratedJsonAdapter(").append("CalendarDate").append(')')
      }

  override fun fromJson(reader: JsonReader): CalendarDate {
    var day: Int? = 0
    var month: Int? = 0
    var year: Int? = 0
    // All bits set means every parameter defaults; each field that is read clears its own bit (day
    // 1, month 2, year 4).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName returns -1 without consuming an unknown name, so both the name and its
          // value must be skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          day = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("day", "day", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          month = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("month", "month", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          year = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("year", "year", reader)
          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means the three low bits are clear, so all fields were read. Example:
    // {"day":3,"year":2020} leaves the mask at 0xfffffffa, so month's bit stays set and the
    // default month 2 is used.
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      CalendarDate(
          day = day!!,
          month = month!!,
          year = year!!
      )
    } else {
      // The reflective constructor takes the three values, the mask and a marker. It is looked up
      // once and kept in the volatile field.
      val localConstructor: Constructor<CalendarDate> = this.constructorRef ?:
          CalendarDate::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          day,
          month,
          year,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CalendarDate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("day")
    intAdapter.toJson(writer, value_.day)

    writer.name("month")
    intAdapter.toJson(writer, value_.month)

    writer.name("year")
    intAdapter.toJson(writer, value_.year)

    writer.endObject()
  }
}
