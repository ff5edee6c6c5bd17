/*
 * Robolectric tests of FenceFilter against circle, polygon and bounding-box fences. Each case
 * stores a point as the engine's last location and then evaluates the filter, so the results show
 * which points the fence contains.
 */
package au.com.melmeren.application.model.filter.impl

import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.model.geo.BoundingBox
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.Point
import au.com.melmeren.model.geo.Polygon
import au.com.melmeren.point.net.engine.EngineSettings
import au.com.melmeren.point.net.engine.lufilter.BdLocation
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FenceFilterTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Which of [points], stored in turn as the last location, the fence around [geometry] contains. */
    private fun inside(geometry: Geometry, vararg points: Point): List<Boolean> {
        val filter = FenceFilter(Fence("f-1", "Fence", geometry), "Fence")
        return points.map {
            // The last location is shared engine state, so each point overwrites it before its own
            // evaluation; -1 marks speed and bearing as absent.
            EngineSettings.getInstance(app).lastLocation = BdLocation(it, -1f, -1f, 1L, "gps")
            filter.evaluate(app)
        }
    }

    /**
     * The latitude offsets are 0.0013475 and 0.0022458 degrees; at about 111,320 m per degree
     * these are 150 m and 250 m, either side of the 200 m radius.
     */
    @Test
    fun circleContainsTheLastLocationByDistanceInMetres() {
        // 150 m and 250 m north of the centre
        assertEquals(listOf(true, false),
            inside(Circle(Point(-37.8136, 144.9631), 200.0), Point(-37.8122525, 144.9631), Point(-37.8113542, 144.9631)))
    }

    @Test
    fun polygonAndBoundingBoxContainTheLastLocationByArea() {
        // An L shape: (1.5, 1.5) lies in the notch, outside the polygon but inside its bounds.
        val l = Polygon(listOf(Point(0.0, 0.0), Point(0.0, 2.0), Point(1.0, 2.0), Point(1.0, 1.0),
            Point(2.0, 1.0), Point(2.0, 0.0)))
        // (0.5, 1.5) lies in one arm of the L and (1.5, 0.5) in the other, so both arms count as
        // inside.
        assertEquals(listOf(true, true, false, false),
            inside(l, Point(0.5, 1.5), Point(1.5, 0.5), Point(1.5, 1.5), Point(-0.5, 0.5)))
        val box = BoundingBox(2.0, 3.0, 0.0, 1.0)
        // The same helper drives a box fence, with the first two points expected inside and the
        // last two outside.
        assertEquals(listOf(true, true, false, false),
            inside(box, Point(1.0, 2.0), Point(2.0, 1.0), Point(1.0, 3.5), Point(-0.1, 2.0)))
    }
}
