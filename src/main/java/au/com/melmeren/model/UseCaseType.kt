/*
 * The modes RemoteConfig.useCaseType selects; its default is GEOTRIGGERING.
 */
package au.com.melmeren.model

/**
 * What the SDK is set up for: geotriggering or tempo tracking.
 */
enum class UseCaseType {
    GEOTRIGGERING,
    TEMPO
}
