package au.com.melmeren.model

import com.squareup.moshi.JsonClass

/**
 * The default 0 applies whenever the key is absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class HeartBeatConfig(
        val heartbeatInterval: Int = 0
)
