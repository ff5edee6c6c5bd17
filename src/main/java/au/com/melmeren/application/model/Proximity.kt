/*
 * Four closeness levels for a detected beacon, with UNKNOWN last.
 */
package au.com.melmeren.application.model

/**
 * How near a detected beacon is.
 */
enum class Proximity {
    IMMEDIATE,
    NEAR,
    FAR,
    UNKNOWN
}
