/*
 * The two beacon advertising formats the SDK tells apart.
 */
package au.com.melmeren.application.model.indoor

/**
 * The advertising format of a beacon.
 */
enum class BeaconType {
    IBEACON,
    EDDYSTONE
}
