/*
 * Converts PendingEvent.PendingBeaconEvent to and from a JSON object with the keys zoneInfo,
 * triggerChainId, spatialObject and beaconDetected. Each value is delegated to its own adapter,
 * looked up from the Moshi instance passed in, so nested objects follow whatever adapters that
 * Moshi supplies. fromJson fills four nullable locals in any key order and builds the event once
 * the object closes. toJson writes the keys in a fixed order. Null values and missing keys both
 * throw.
 */
package au.com.melmeren.point.model

import au.com.melmeren.model.geo.ISpatialObject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.util.UUID

// GENERATED

class PendingEvent_PendingBeaconEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PendingEvent.PendingBeaconEvent>() {

  /**
   * The index of each name here is the value selectName returns, and it matches branches 0 to 3 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("zoneInfo", "triggerChainId",
      "spatialObject", "beaconDetected")

  private val notificationZoneInfoAdapter: JsonAdapter<NotificationZoneInfo> =
      moshi.adapter(NotificationZoneInfo::class.java, emptySet(), "zoneInfo")

  private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "triggerChainId")

  /**
   * How spatialObject is read and written depends entirely on the adapter the given Moshi returns
   * for ISpatialObject.
   */
  private val iSpatialObjectAdapter: JsonAdapter<ISpatialObject> =
      moshi.adapter(ISpatialObject::class.java, emptySet(), "spatialObject")

  private val beaconDetectedEventAdapter: JsonAdapter<TriggerEvent.BeaconDetectedEvent> =
      moshi.adapter(TriggerEvent.BeaconDetectedEvent::class.java, emptySet(), "beaconDetected")

  override fun fromJson(reader: JsonReader): PendingEvent.PendingBeaconEvent {
    reader.beginObject()
    var zoneInfo: NotificationZoneInfo? = null
    var triggerChainId: UUID? = null
    var spatialObject: ISpatialObject? = null
    var beaconDetected: TriggerEvent.BeaconDetectedEvent? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a known key throws unexpectedNull at once, before the
        // remaining keys are read.
        0 -> zoneInfo = notificationZoneInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("zoneInfo", "zoneInfo", reader)
        1 -> triggerChainId = uuidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("triggerChainId",
            "triggerChainId", reader)
        2 -> spatialObject = iSpatialObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spatialObject",
            "spatialObject", reader)
        3 -> beaconDetected = beaconDetectedEventAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("beaconDetected", "beaconDetected", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null and throws missingProperty here. For a
    // repeated key, the last value read wins.
    return PendingEvent.PendingBeaconEvent(
        zoneInfo = zoneInfo ?: throw Util.missingProperty("zoneInfo", "zoneInfo", reader),
        triggerChainId = triggerChainId ?: throw Util.missingProperty("triggerChainId",
            "triggerChainId", reader),
        spatialObject = spatialObject ?: throw Util.missingProperty("spatialObject",
            "spatialObject", reader),
        beaconDetected = beaconDetected ?: throw Util.missingProperty("beaconDetected",
            "beaconDetected", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PendingEvent.PendingBeaconEvent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in declaration order, not input order, and any unknown keys skipped in
    // fromJson are not reproduced.
    writer.beginObject()
    writer.name("zoneInfo")
    notificationZoneInfoAdapter.toJson(writer, value.zoneInfo)
    writer.name("triggerChainId")
    uuidAdapter.toJson(writer, value.triggerChainId)
    writer.name("spatialObject")
    iSpatialObjectAdapter.toJson(writer, value.spatialObject)
    writer.name("beaconDetected")
    beaconDetectedEventAdapter.toJson(writer, value.beaconDetected)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PendingEvent.PendingBeaconEvent)"
}
