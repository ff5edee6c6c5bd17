/*
 * The two kinds of zone event a notification can report: entry and exit.
 */
package au.com.melmeren.point.model

/**
 * The kind of zone event a [TriggerEventNotification] reports.
 */
enum class NotificationType {
    ENTRY,
    EXIT
}
