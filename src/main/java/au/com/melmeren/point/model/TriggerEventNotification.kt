package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppInfo
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant
import java.util.UUID

/**
 * The payload posted to the notification endpoint: the trigger events of one zone, with the app and
 * device they come from. [retryCount] counts the times it has been sent again.
 */
@JsonClass(generateAdapter = true)
data class TriggerEventNotification internal constructor(
    val notificationType: NotificationType,
    internal val appInfo: AppInfo,
    val triggerEvents: List<TriggerEvent>,
    val installRef: UUID,
    val projectId: UUID,
    val deviceInfo: DeviceInfo = DeviceInfo(),
    val submissionTime: Instant = Instant.now(),
    val triggerChainId: UUID,
    val zoneInfo: NotificationZoneInfo,
    val retryCount: Int
)
