/*
 * Converts a PendingEvent.PendingFenceEvent to and from a JSON object with Moshi. Each of its four
 * properties goes through its own adapter, obtained from the Moshi instance when this adapter is
 * built. Reading walks the object's names once and matches each against a fixed options table. The
 * event is built only after the object is closed, so every property must appear at least once.
 * Writing emits the four names in a fixed order.
 */
package au.com.melmeren.point.model

import au.com.melmeren.model.geo.ISpatialObject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.util.UUID

class PendingEvent_PendingFenceEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PendingEvent.PendingFenceEvent>() {

  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on it: 0 is zoneInfo and 3 is fenceEntryEvents. Reordering these names without
   * renumbering the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("zoneInfo", "triggerChainId",
      "spatialObject", "fenceEntryEvents")

  private val notificationZoneInfoAdapter: JsonAdapter<NotificationZoneInfo> =
      moshi.adapter(NotificationZoneInfo::class.java, emptySet(), "zoneInfo")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "triggerChainId")

  private val iSpatialObjectAdapter: JsonAdapter<ISpatialObject> =
      moshi.adapter(ISpatialObject::class.java, emptySet(), "spatialObject")

  /**
   * Types.newParameterizedType keeps the element type, so each list entry is read and written as a
   * FenceEnteredEvent.
   */
  private val listOfFenceEnteredEventAdapter: JsonAdapter<List<TriggerEvent.FenceEnteredEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      TriggerEvent.FenceEnteredEvent::class.java), emptySet(), "fenceEntryEvents")

  override fun fromJson(reader: JsonReader): PendingEvent.PendingFenceEvent {
    reader.beginObject()
    var zoneInfo: NotificationZoneInfo? = null
    var triggerChainId: UUID? = null
    var spatialObject: ISpatialObject? = null
    var fenceEntryEvents: List<TriggerEvent.FenceEnteredEvent>? = null
    // If a name appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once with a JsonDataException naming the field and path.
        // This is separate from the missing-property check made when the event is built.
        0 -> zoneInfo = notificationZoneInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("zoneInfo", "zoneInfo", reader)
        1 -> triggerChainId = uuidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("triggerChainId",
            "triggerChainId", reader)
        2 -> spatialObject = iSpatialObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spatialObject",
            "spatialObject", reader)
        3 -> fenceEntryEvents = listOfFenceEnteredEventAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("fenceEntryEvents", "fenceEntryEvents", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent properties are checked in argument order. For example, an object holding only
    // zoneInfo and triggerChainId fails on spatialObject, the first missing one.
    return PendingEvent.PendingFenceEvent(
        zoneInfo = zoneInfo ?: throw Util.missingProperty("zoneInfo", "zoneInfo", reader),
        triggerChainId = triggerChainId ?: throw Util.missingProperty("triggerChainId",
            "triggerChainId", reader),
        spatialObject = spatialObject ?: throw Util.missingProperty("spatialObject",
            "spatialObject", reader),
        fenceEntryEvents = fenceEntryEvents ?: throw Util.missingProperty("fenceEntryEvents",
            "fenceEntryEvents", reader)
    )
  }

  /**
   * Null is rejected rather than written. Callers that need nullable output wrap this adapter with
   * nullSafe(), which handles null before this method is reached.
   */
  override fun toJson(writer: JsonWriter, value: PendingEvent.PendingFenceEvent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this order, whatever order they were read in, and unknown names
    // skipped on reading are not written back.
    writer.beginObject()
    writer.name("zoneInfo")
    notificationZoneInfoAdapter.toJson(writer, value.zoneInfo)
    writer.name("triggerChainId")
    uuidAdapter.toJson(writer, value.triggerChainId)
    writer.name("spatialObject")
    iSpatialObjectAdapter.toJson(writer, value.spatialObject)
    writer.name("fenceEntryEvents")
    listOfFenceEnteredEventAdapter.toJson(writer, value.fenceEntryEvents)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PendingEvent.PendingFenceEvent)"
}
