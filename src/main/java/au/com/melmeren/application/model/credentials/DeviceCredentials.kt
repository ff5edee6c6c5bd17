package au.com.melmeren.application.model.credentials

import com.squareup.moshi.JsonClass

/**
 * Identifies the device installation sending a request, and its platform.
 */
@JsonClass(generateAdapter = true)
data class DeviceCredentials(val installationId: String, val platform: String)
