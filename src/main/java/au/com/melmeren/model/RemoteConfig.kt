package au.com.melmeren.model

import com.squareup.moshi.JsonClass

/**
 * Settings the server sends to the SDK. Every property has a default, which applies whenever the
 * matching key is absent from the JSON.
 */
@JsonClass(generateAdapter = true)
data class RemoteConfig(
        val applicationLoggingEnabled: Boolean = false,
        val beaconActivationCoefficient: Double = 0.0,
        val beaconActivationDistance: Double = 0.0,
        val beaconCooloffCycleSecs: Int = 0,
        val beaconDiscoveyCycleSecs: Int = 0,
        val beaconReevaluationDistance: Double = 0.0,
        val checkoutDistanceAccuracy: Double = 0.0,
        val checkoutTimeAccuracy: Double = 0.0,
        val enableAlarmClock: Boolean = false,
        val filteringEnabled: Boolean = false,
        val heartbeat: HeartBeatConfig = HeartBeatConfig(),
        val tempo: TempoConfig = TempoConfig(),
        val trackingOnGpsAccuracyThreshold: Double = 0.0,
        val triggeringOnGpsAccuracyThreshold: Double = 0.0,
        val triggeringOnWifiAccuracyThreshold: Double = 0.0,
        val useCaseType: UseCaseType = UseCaseType.GEOTRIGGERING,
        val remoteConfigUpdateInterval: Int = 0
)
