/*
 * Moshi adapter that maps TimeOfDay to and from a JSON object with the integer fields hour, minute
 * and seconds. fromJson tracks the fields it saw in a bit mask. If any field is missing, it builds
 * the object through Kotlin's default-argument constructor, found by reflection, so absent fields
 * become 0. Either way, TimeOfDay's init then reduces the values modulo 24 or 60. toJson writes
 * all three fields every time.
 */
package au.com.melmeren.schedule.model.value

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "RedundantVisibilityModifier", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "REDUNDANT_PROJECTION", "RedundantSetter", "MemberVisibilityCanBePrivate", "MemberVisibilityCanBeInternal", "FunctionName")
public class TimeOfDayJsonAdapter(moshi: Moshi) : JsonAdapter<TimeOfDay>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hour",
      "minute", "seconds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "hour")

  @Volatile
  private var constructorRef: Constructor<TimeOfDay>? = null

  override fun toString(): String = buildString(31) {append("GeneratedJsonAdapter(").append("TimeOfDay").append(')')
      }

  override fun fromJson(reader: JsonReader): TimeOfDay {
    var hour: Int? = 0
    var minute: Int? = 0
    var seconds: Int? = 0
    // Bits 1, 2 and 4 stand for hour, minute and seconds; a set bit means that parameter takes its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected rather than defaulted.
          hour = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hour", "hour", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          minute = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("minute", "minute", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          seconds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("seconds", "seconds", reader)
          mask0 = mask0 and 4.inv()
        }
      }
    }
    reader.endObject()
    // Example: {"hour":25} clears only bit 1, so the reflective path runs with minute and seconds
    // at 0, and init stores hour 1.
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TimeOfDay(
          hour = hour!!,
          minute = minute!!,
          seconds = seconds!!
      )
    } else {
      // Cached after the first lookup; a concurrent first call at worst repeats the lookup.
      val localConstructor: Constructor<TimeOfDay> = this.constructorRef ?:
          TimeOfDay::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          hour,
          minute,
          seconds,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, day: TimeOfDay?) {
    if (day == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hour")
    intAdapter.toJson(writer, day.hour)

    writer.name("minute")
    intAdapter.toJson(writer, day.minute)

    writer.name("seconds")
    intAdapter.toJson(writer, day.seconds)

    writer.endObject()
  }
}
