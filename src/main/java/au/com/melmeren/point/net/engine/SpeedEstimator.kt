/*
 * Keeps the latest speed estimate from the fixes passed to update. update is locked, while
 * getSpeed reads the volatile field without locking and so sees the latest value written.
 */
package au.com.melmeren.point.net.engine

import android.location.Location
import au.com.melmeren.point.net.engine.lufilter.BdLocation

/**
 * Estimates the device speed in m/s from location fixes. The magnitude is NaN until a fix has
 * given an estimate.
 */
internal object SpeedEstimator {

    @Volatile
    private var speed = Speed(Float.NaN, Float.NaN)

    /**
     * The fix before the current one; it is replaced on every update, including by fixes that
     * carry their own speed.
     */
    private var previous: BdLocation? = null

    fun getSpeed(): Speed = speed

    /**
     * Takes the fix's own speed when it has one; otherwise the distance from the previous fix
     * divided by the time between the two.
     */
    @Synchronized
    fun update(location: BdLocation) {
        val last = previous
        // A speed of -1 means the fix carries none; any other value, including 0, is taken as it
        // is.
        if (location.speed != -1f) {
            speed = Speed(location.speed)
        } else if (last != null && location.timeStamp > last.timeStamp) {
            val distance = FloatArray(1)
            Location.distanceBetween(
                last.point.latitude, last.point.longitude,
                location.point.latitude, location.point.longitude,
                distance
            )
            // Metres times 1000 over the millisecond gap gives m/s: 50 m between fixes 10,000 ms
            // apart gives 5 m/s. A fix with no own speed and no newer timestamp leaves the
            // estimate unchanged.
            speed = Speed(distance[0] * 1000f / (location.timeStamp - last.timeStamp))
        }
        previous = location
    }
}
