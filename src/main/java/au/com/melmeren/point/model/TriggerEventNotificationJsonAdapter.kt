/*
 * Converts TriggerEventNotification objects to and from JSON objects using Moshi, with each
 * property handled by a nested adapter taken from the Moshi instance at construction. fromJson
 * reads the object's names against a fixed options table and stores each decoded value. It also
 * uses a bit mask to record whether deviceInfo and submissionTime were seen. When both were seen
 * it calls the constructor directly; otherwise it calls a cached reflective constructor that
 * receives the mask, so the omitted ones take their defaults. toJson writes all ten properties in
 * a fixed order.
 */
package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID
import org.threeten.bp.Instant

/**
 * [JsonAdapter] for [TriggerEventNotification].
 */
class TriggerEventNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<TriggerEventNotification>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * numbered branches in fromJson; adding or reordering a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("notificationType", "appInfo",
      "triggerEvents", "installRef", "projectId", "deviceInfo", "submissionTime", "triggerChainId",
      "zoneInfo", "retryCount")

  private val notificationTypeAdapter: JsonAdapter<NotificationType> =
      moshi.adapter(NotificationType::class.java, emptySet(), "notificationType")

  private val appInfoAdapter: JsonAdapter<AppInfo> = moshi.adapter(AppInfo::class.java, emptySet(),
      "appInfo")

  private val listOfTriggerEventAdapter: JsonAdapter<List<TriggerEvent>> = moshi.adapter(Types.newParameterizedType(List::class.java, TriggerEvent::class.java), emptySet(),
      "triggerEvents")

  /**
   * This single UUID adapter is shared by installRef, projectId and triggerChainId.
   */
  private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "installRef")

  private val deviceInfoAdapter: JsonAdapter<DeviceInfo> =
      moshi.adapter(DeviceInfo::class.java, emptySet(), "deviceInfo")

  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
      "submissionTime")

  private val notificationZoneInfoAdapter: JsonAdapter<NotificationZoneInfo> =
      moshi.adapter(NotificationZoneInfo::class.java, emptySet(), "zoneInfo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "retryCount")

  @Volatile
  private var constructorRef: Constructor<TriggerEventNotification>? = null

  /**
   * Builds a fixed label; 46 is only the initial capacity of the builder.
   */
  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("TriggerEventNotification").append(')')
  }

  override fun fromJson(reader: JsonReader): TriggerEventNotification {
    var notificationType: NotificationType? = null
    var appInfo: AppInfo? = null
    var triggerEvents: List<TriggerEvent>? = null
    var installRef: UUID? = null
    var projectId: UUID? = null
    var deviceInfo: DeviceInfo? = null
    var submissionTime: Instant? = null
    var triggerChainId: UUID? = null
    var zoneInfo: NotificationZoneInfo? = null
    var retryCount: Int? = null
    // Starts with every bit set; bit 5 (0x20) is cleared when deviceInfo is read and bit 6 (0x40)
    // when submissionTime is read, and a bit still set later tells the defaults constructor to use
    // that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Each branch overwrites its local, so a repeated name keeps its last value, and an explicit
      // JSON null for any known name throws instead of leaving the property unset.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array whole, leaving the reader positioned at
          // the next name.
          reader.skipValue()
        }
        0 -> {
          notificationType = notificationTypeAdapter.fromJson(reader)
          if (notificationType == null) {
            throw Util.unexpectedNull("notificationType", "notificationType", reader)
          }
        }
        1 -> {
          appInfo = appInfoAdapter.fromJson(reader)
          if (appInfo == null) {
            throw Util.unexpectedNull("appInfo", "appInfo", reader)
          }
        }
        2 -> {
          triggerEvents = listOfTriggerEventAdapter.fromJson(reader)
          if (triggerEvents == null) {
            throw Util.unexpectedNull("triggerEvents", "triggerEvents", reader)
          }
        }
        3 -> {
          installRef = uUIDAdapter.fromJson(reader)
          if (installRef == null) {
            throw Util.unexpectedNull("installRef", "installRef", reader)
          }
        }
        4 -> {
          projectId = uUIDAdapter.fromJson(reader)
          if (projectId == null) {
            throw Util.unexpectedNull("projectId", "projectId", reader)
          }
        }
        5 -> {
          deviceInfo = deviceInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceInfo",
              "deviceInfo", reader)

          // Non-null value `deviceInfo` was found at index 5
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          submissionTime = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("submissionTime", "submissionTime", reader)

          // Non-null value `submissionTime` was found at index 6
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          triggerChainId = uUIDAdapter.fromJson(reader)
          if (triggerChainId == null) {
            throw Util.unexpectedNull("triggerChainId", "triggerChainId", reader)
          }
        }
        8 -> {
          zoneInfo = notificationZoneInfoAdapter.fromJson(reader)
          if (zoneInfo == null) {
            throw Util.unexpectedNull("zoneInfo", "zoneInfo", reader)
          }
        }
        9 -> {
          retryCount = intAdapter.fromJson(reader)
          if (retryCount == null) {
            throw Util.unexpectedNull("retryCount", "retryCount", reader)
          }
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF9F is -1 with bits 5 and 6 cleared, so this holds only when both deviceInfo and
    // submissionTime were read; the other eight properties have no bits and must be present or
    // missingProperty is thrown. Example: if only deviceInfo was read, mask0 is 0xFFFFFFDF, the
    // test fails and the reflective path below runs.
    if (mask0 == 0xFFFFFF9F.toInt()) {
      if (notificationType == null) {
        throw Util.missingProperty("notificationType", "notificationType", reader)
      }
      if (appInfo == null) {
        throw Util.missingProperty("appInfo", "appInfo", reader)
      }
      if (triggerEvents == null) {
        throw Util.missingProperty("triggerEvents", "triggerEvents", reader)
      }
      if (installRef == null) {
        throw Util.missingProperty("installRef", "installRef", reader)
      }
      if (projectId == null) {
          throw Util.missingProperty("projectId", "projectId", reader)
      }
      if (deviceInfo == null) {
        throw NullPointerException("null cannot be cast to non-null type au.com.melmeren.point.model.DeviceInfo")
      }

      if (submissionTime == null) {
        throw NullPointerException("null cannot be cast to non-null type org.threeten.bp.Instant")
      }

      if (triggerChainId == null) {
        throw Util.missingProperty("triggerChainId", "triggerChainId", reader)
      }
      if (zoneInfo == null) {
        throw Util.missingProperty("zoneInfo", "zoneInfo", reader)
      }
      if (retryCount == null) {
        throw Util.missingProperty("retryCount", "retryCount", reader)
      }
      return TriggerEventNotification(
        notificationType = notificationType,
        appInfo = appInfo,
        triggerEvents = triggerEvents,
        installRef = installRef,
        projectId = projectId,
          deviceInfo = deviceInfo,
        submissionTime = submissionTime,
        triggerChainId = triggerChainId,
        zoneInfo = zoneInfo,
        retryCount = retryCount
      )
    }
    // Kotlin's synthetic defaults constructor takes the ten properties, an Int bit mask of
    // parameters to default, and a marker argument; retryCount and the mask are both primitive
    // int, hence the two javaPrimitiveType entries.
    val localConstructor: Constructor<TriggerEventNotification> = this.constructorRef ?:
        TriggerEventNotification::class.java.getDeclaredConstructor(NotificationType::class.java,
        AppInfo::class.java, List::class.java, UUID::class.java, UUID::class.java,
                DeviceInfo::class.java, Instant::class.java, UUID::class.java,
            NotificationZoneInfo::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // deviceInfo and submissionTime may be null here because their mask bits are still set, so the
    // constructor substitutes their defaults; the other eight remain required and throw
    // missingProperty when absent, and the trailing null fills the marker slot.
    return localConstructor.newInstance(
      notificationType ?: throw Util.missingProperty("notificationType", "notificationType", reader),
      appInfo ?: throw Util.missingProperty("appInfo", "appInfo", reader),
      triggerEvents ?: throw Util.missingProperty("triggerEvents", "triggerEvents", reader),
      installRef ?: throw Util.missingProperty("installRef", "installRef", reader),
      projectId ?: throw Util.missingProperty("projectId", "projectId", reader),
        deviceInfo,
        submissionTime,
      triggerChainId ?: throw Util.missingProperty("triggerChainId", "triggerChainId", reader),
      zoneInfo ?: throw Util.missingProperty("zoneInfo", "zoneInfo", reader),
        retryCount ?: throw Util.missingProperty("retryCount", "retryCount", reader),
      mask0,
      null
    )
  }

  /**
   * Writes every property, deviceInfo and submissionTime included, so output always carries all
   * ten names in this fixed order, whether or not they were present when the value was read.
   */
  override fun toJson(writer: JsonWriter, value_: TriggerEventNotification?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notificationType")
    notificationTypeAdapter.toJson(writer, value_.notificationType)
    writer.name("appInfo")
    appInfoAdapter.toJson(writer, value_.appInfo)
    writer.name("triggerEvents")
    listOfTriggerEventAdapter.toJson(writer, value_.triggerEvents)
    writer.name("installRef")
    uUIDAdapter.toJson(writer, value_.installRef)
    writer.name("projectId")
    uUIDAdapter.toJson(writer, value_.projectId)
    writer.name("deviceInfo")
    deviceInfoAdapter.toJson(writer, value_.deviceInfo)
    writer.name("submissionTime")
    instantAdapter.toJson(writer, value_.submissionTime)
    writer.name("triggerChainId")
    uUIDAdapter.toJson(writer, value_.triggerChainId)
    writer.name("zoneInfo")
    notificationZoneInfoAdapter.toJson(writer, value_.zoneInfo)
    writer.name("retryCount")
    intAdapter.toJson(writer, value_.retryCount)
    writer.endObject()
  }
}
