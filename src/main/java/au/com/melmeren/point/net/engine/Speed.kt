package au.com.melmeren.point.net.engine

import com.squareup.moshi.JsonClass

/**
 * Represent speed as magnitude and accuracy
 */
@JsonClass(generateAdapter = true)
internal data class Speed(
    val magnitude: Float = 0.0f,
    val accuracy: Float = 0.0f)
