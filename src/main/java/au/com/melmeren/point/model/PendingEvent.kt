/*
 * Models an event pending on a zone, in one of two forms: a fence event carrying a list of
 * fence-entry events, or a beacon event carrying one detected beacon. Both forms override zoneInfo
 * and triggerChainId and pass all three shared values up to the sealed base.
 */
package au.com.melmeren.point.model

import au.com.melmeren.model.geo.ISpatialObject

import com.squareup.moshi.JsonClass

import java.util.UUID

sealed class PendingEvent(
    open val zoneInfo: NotificationZoneInfo,
    open val triggerChainId: UUID,
    private val spatialObject: ISpatialObject
) {
    @JsonClass(generateAdapter = true)
    data class PendingFenceEvent(
        override val zoneInfo: NotificationZoneInfo,
        override val triggerChainId: UUID,
        val spatialObject: ISpatialObject,
        val fenceEntryEvents: List<TriggerEvent.FenceEnteredEvent>
    ) : PendingEvent(zoneInfo, triggerChainId, spatialObject)

    @JsonClass(generateAdapter = true)
    data class PendingBeaconEvent(
        override val zoneInfo: NotificationZoneInfo,
        override val triggerChainId: UUID,
        val spatialObject: ISpatialObject,
        val beaconDetected: TriggerEvent.BeaconDetectedEvent
    ) : PendingEvent(zoneInfo, triggerChainId, spatialObject)
}
