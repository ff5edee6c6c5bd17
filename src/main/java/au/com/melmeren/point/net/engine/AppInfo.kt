/*
 * Describes the host app for JSON serialization: the factory fills it from the Context's package
 * and application info, plus the custom event metadata kept in SettingsStore.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.os.Build
import com.squareup.moshi.JsonClass

/**
 * Information about the host application and its build.
 */
@JsonClass(generateAdapter = true)
internal data class AppInfo(
    val customerApplicationId: String,
    val appBuildVersion: String,
    val customEventMetaData: Map<String, String>,
    val minSdkVersion: String?,
    val compileSdkVersion: String?,//will only be populated on API version 31 and above
    val targetSdkVersion: String,
    val sdkVersion: String = "15.5.3",
) {
    companion object Factory {
        /**
         * Package info is read with flags 0; a null versionName becomes "unknown" and absent
         * custom metadata becomes an empty map, so only the SDK-level fields can be null.
         */
        fun fromContext(context: Context): AppInfo {
            val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
            return AppInfo(
                customerApplicationId = context.packageName,
                appBuildVersion = pkg.versionName ?: "unknown",
                customEventMetaData = SettingsStore.getInstance(context).getCustomEventMetaData().orEmpty(),
                minSdkVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // ApplicationInfo.minSdkVersion only exists from API 24 (N), so older devices
                    // report null.
                    context.applicationInfo.minSdkVersion.toString()
                } else {
                    null
                },
                compileSdkVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    context.applicationInfo.compileSdkVersion.toString()
                } else {
                    null
                },
                targetSdkVersion = context.applicationInfo.targetSdkVersion.toString(),
            )
        }
    }
}
