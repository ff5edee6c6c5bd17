package au.com.melmeren.point.net.engine

/**
 * The level of location access the host app holds.
 */
enum class LocationPermission {
    /** No location permission. */
    NONE,

    /** Location only while the app is in use. */
    WHEN_IN_USE,

    /** Location also in the background. */
    ALWAYS
}
