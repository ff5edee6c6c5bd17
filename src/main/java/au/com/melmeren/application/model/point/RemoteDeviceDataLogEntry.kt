package au.com.melmeren.application.model.point

import android.os.Build
import au.com.melmeren.model.geo.Location
import au.com.melmeren.point.getSdkVersion
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One device data-log record sent with a PointRequest.DataLogRequest. Only timeStamp, osVersion,
 * sdkVersion, platform, lastUpdateTime and state have defaults.
 */
@JsonClass(generateAdapter = true)
data class RemoteDeviceDataLogEntry(
    val timeStamp: Date = Date(),
    val osVersion: String = Build.VERSION.RELEASE,
    val sdkVersion: String = getSdkVersion(),
    val geoLocation: Location,
    val apiKey: String,
    val installationRef: String,
    val batteryStatus: String,
    val backLightStatus: String,
    val platform: String = "Android",
    val speed: String,
    val deviceType: String,
    val lastUpdateTime: Date = Date(),
    val exceptionTraceLog: String,
    val state: String = ""
)
