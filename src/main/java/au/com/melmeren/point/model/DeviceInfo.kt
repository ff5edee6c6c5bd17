package au.com.melmeren.point.model

import android.os.Build
import com.squareup.moshi.JsonClass

/**
 * The device an event comes from; by default the current device.
 */
@JsonClass(generateAdapter = true)
data class DeviceInfo(
    val manufacturer: String = Build.MANUFACTURER,
    val model: String = Build.MODEL,
    val osVersion: String = Build.VERSION.RELEASE
)
