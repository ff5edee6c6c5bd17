/*
 * Device and client status sent inside a rules request and read or written as JSON by Moshi; only
 * backLightStatus may be null.
 */
package au.com.melmeren.application.model.point

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ClientData(
    val installationRef: String,
    val locationMethod: String,
    val batteryStatus: String,
    val backLightStatus: String?,           // nullable
    val deviceType: String,
    val osVersion: String,
    val speed: Float
): Serializable
