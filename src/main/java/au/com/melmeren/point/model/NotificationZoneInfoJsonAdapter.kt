/*
 * Converts NotificationZoneInfo to and from a JSON object with the keys id, name and customData.
 * Each value goes through an adapter taken from the Moshi instance given at construction. fromJson
 * fills one nullable local per key, in whatever order the keys arrive, and builds the object only
 * after the closing brace. A JSON null or a missing key throws instead of returning a partial
 * object.
 */
package au.com.melmeren.point.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.util.UUID

class NotificationZoneInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationZoneInfo>() {

  /**
   * Each name's position in this list is the number selectName returns, so reordering it means
   * changing the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "customData")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Declared as the model's read-only Map, so both fromJson and toJson use it unchanged.
   */
  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java), emptySet(), "customData")

  override fun fromJson(reader: JsonReader): NotificationZoneInfo {
    reader.beginObject()
    var id: UUID? = null
    var name: String? = null
    var customData: Map<String, String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = uuidAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          customData = mapOfStringStringAdapter.fromJson(reader)
          if (customData == null) {
            throw Util.unexpectedNull("customData", "customData", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws missingProperty here. A key that
    // appeared twice keeps its last value.
    return NotificationZoneInfo(
      id = id ?: throw Util.missingProperty("id", "id", reader),
      name = name ?: throw Util.missingProperty("name", "name", reader),
      customData = customData ?: throw Util.missingProperty("customData", "customData", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NotificationZoneInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in a fixed order whatever order they were read in. fromJson skips unknown
    // input keys, so a round trip drops them.
    writer.name("id")
    uuidAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("customData")
    mapOfStringStringAdapter.toJson(writer, value_.customData)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"NotificationZoneInfo"})"
}
