package au.com.melmeren.point.net.engine.lufilter

import au.com.melmeren.model.geo.Point

/**
 * A location fix as the engine uses it. Speed and bearing are -1 when the fix does not carry them.
 */
class BdLocation(
    val point: Point,
    val speed: Float,
    val bearing: Float,
    val timeStamp: Long,
    val provider: String
)
