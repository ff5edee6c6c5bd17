/*
 * Converts GlobalConfigResponse to and from a JSON object with three string fields using Moshi.
 * fromJson matches key names against a prebuilt options table and reads each value through one
 * shared String adapter. It builds the response only after the object ends, so every field must
 * appear with a non-null value. toJson writes the three fields in a fixed order.
 */
package au.com.melmeren.point.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GlobalConfigResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GlobalConfigResponse>() {
  /**
   * selectName returns a position in this list, so the order here must match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pointApiUrl", "notificationUrl",
      "sdkConfigUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "pointApiUrl")

  override fun fromJson(reader: JsonReader): GlobalConfigResponse {
    var pointApiUrl: String? = null
    var notificationUrl: String? = null
    var sdkConfigUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, the key "sdkConfigUrl" gives 2, while a key missing from options gives -1,
      // and that key and its value are skipped.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here; a key that never appears is caught after the loop
        // instead.
        0 -> pointApiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pointApiUrl",
            "pointApiUrl", reader)
        1 -> notificationUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notificationUrl",
            "notificationUrl", reader)
        2 -> sdkConfigUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkConfigUrl",
            "sdkConfigUrl", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that was never read stays null and throws missingProperty; a key repeated in the
    // input keeps its last value.
    return GlobalConfigResponse(
        pointApiUrl = pointApiUrl ?: throw Util.missingProperty("pointApiUrl", "pointApiUrl",
            reader),
        notificationUrl = notificationUrl ?: throw Util.missingProperty("notificationUrl",
            "notificationUrl", reader),
        sdkConfigUrl = sdkConfigUrl ?: throw Util.missingProperty("sdkConfigUrl", "sdkConfigUrl",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GlobalConfigResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pointApiUrl")
    stringAdapter.toJson(writer, value_.pointApiUrl)
    writer.name("notificationUrl")
    stringAdapter.toJson(writer, value_.notificationUrl)
    writer.name("sdkConfigUrl")
    stringAdapter.toJson(writer, value_.sdkConfigUrl)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(42) {
        append("GeneratedJsonAdapter(").append("GlobalConfigResponse").append(')') }
  }
}
