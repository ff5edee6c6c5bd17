/*
 * Converts AppState to and from JSON through Moshi, for use inside the engine module only. Each of
 * the five properties has its own adapter. fromJson collects values while scanning the names, then
 * builds AppState; four properties are required, while lastRuleUpdate may be absent or null.
 * toJson writes every property in a fixed order.
 */
package au.com.melmeren.point.net.engine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant

internal class AppStateJsonAdapter(moshi: Moshi) : JsonAdapter<AppState>() {
  /**
   * The index of each name in this list is the number of its branch in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("locationPermission",
      "batteryLevel", "lastRuleUpdate", "viewState", "foregroundServiceEnabled")

  private val locationPermissionAdapter: JsonAdapter<LocationPermission> =
      moshi.adapter(LocationPermission::class.java, emptySet(), "locationPermission")

  /**
   * batteryLevel is accepted as any integer; no range is enforced here.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "batteryLevel")

  /**
   * The only field that accepts JSON null.
   */
  private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter<Instant>(
      Instant::class.java, emptySet(), "lastRuleUpdate").nullSafe()

  private val viewStateAdapter: JsonAdapter<ViewState> = moshi.adapter(ViewState::class.java,
      emptySet(), "viewState")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "foregroundServiceEnabled")

  override fun toString(): String = "GeneratedJsonAdapter(AppState)"

  override fun fromJson(reader: JsonReader): AppState {
    var locationPermission: LocationPermission? = null
    var batteryLevel: Int? = null
    // This stays null whether the key is absent or holds JSON null, so the two cases cannot be
    // told apart after parsing.
    var lastRuleUpdate: Instant? = null
    var viewState: ViewState? = null
    var foregroundServiceEnabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> locationPermission = locationPermissionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("locationPermission", "locationPermission", reader)
        1 -> batteryLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("batteryLevel",
            "batteryLevel", reader)
        // There is no null check here, unlike the other branches, because null is a valid value
        // for this field.
        2 -> lastRuleUpdate = nullableInstantAdapter.fromJson(reader)
        3 -> viewState = viewStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewState",
            "viewState", reader)
        4 -> foregroundServiceEnabled = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("foregroundServiceEnabled", "foregroundServiceEnabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required properties are checked in argument order, so the first absent one is reported. For
    // example, a body holding only lastRuleUpdate fails on locationPermission.
    return AppState(
        locationPermission = locationPermission ?: throw Util.missingProperty("locationPermission",
            "locationPermission", reader),
        batteryLevel = batteryLevel ?: throw Util.missingProperty("batteryLevel", "batteryLevel",
            reader),
        lastRuleUpdate = lastRuleUpdate,
        viewState = viewState ?: throw Util.missingProperty("viewState", "viewState", reader),
        foregroundServiceEnabled = foregroundServiceEnabled ?: throw Util.missingProperty(
            "foregroundServiceEnabled", "foregroundServiceEnabled", reader)
    )
  }

  /**
   * Null input throws rather than producing JSON null; wrap the adapter with nullSafe() where null
   * must be written.
   */
  override fun toJson(writer: JsonWriter, value_: AppState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("locationPermission")
    locationPermissionAdapter.toJson(writer, value_.locationPermission)
    writer.name("batteryLevel")
    intAdapter.toJson(writer, value_.batteryLevel)
    writer.name("lastRuleUpdate")
    // A null lastRuleUpdate goes through the null-safe adapter instead of throwing like the other
    // fields would.
    nullableInstantAdapter.toJson(writer, value_.lastRuleUpdate)
    writer.name("viewState")
    viewStateAdapter.toJson(writer, value_.viewState)
    writer.name("foregroundServiceEnabled")
    booleanAdapter.toJson(writer, value_.foregroundServiceEnabled)
    writer.endObject()
  }
}
