/*
 * Holds a zone's UUID id, name and string custom data.
 */
package au.com.melmeren.point.model

import com.squareup.moshi.JsonClass

import java.util.UUID

@JsonClass(generateAdapter = true)
data class NotificationZoneInfo(
    val id: UUID,
    val name: String,
    val customData: Map<String, String>
)
