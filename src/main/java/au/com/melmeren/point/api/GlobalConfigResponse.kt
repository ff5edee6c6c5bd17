package au.com.melmeren.point.api

import com.squareup.moshi.JsonClass

/**
 * The server addresses the SDK uses: the point API, notifications and SDK configuration.
 */
@JsonClass(generateAdapter = true)
data class GlobalConfigResponse(
        val pointApiUrl: String,
        val notificationUrl: String,
        val sdkConfigUrl: String
)
