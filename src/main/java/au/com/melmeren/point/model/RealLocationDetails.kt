package au.com.melmeren.point.model

import com.squareup.moshi.JsonClass

/**
 * A location fix reported with an event. Speed and bearing are -1 when not known.
 */
@JsonClass(generateAdapter = true)
data class RealLocationDetails(
    val latitude: Double,
    val longitude: Double,
    val speed: Float,
    val bearing: Float,
    val timeStamp: Long
)
