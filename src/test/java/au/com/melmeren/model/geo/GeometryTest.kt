/*
 * Round trips every Geometry subtype through a Parcel and through the Moshi adapter for the base
 * Geometry type. It then checks Polygon construction from a flat coordinate array, early stopping
 * of vertex enumeration and the corner order of BoundingBox. Parcel and JSON copies must equal the
 * original. The JSON copy must also come back as the same subclass, although the adapter is asked
 * only for Geometry.
 */
package au.com.melmeren.model.geo

import android.os.Parcel
import au.com.melmeren.point.data.DataModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeometryTest {

    /**
     * Vertices (0,0), (0,1), (1,1): the same points that the pair array in
     * polygonFromLatLongPairsHoldsThoseVertices lists as 0,0, 0,1, 1,1.
     */
    private val triangle = listOf(Point(0.0, 0.0), Point(0.0, 1.0), Point(1.0, 1.0))

    @Test
    fun everyShapeSurvivesParcelAndJson() {
        val shapes = listOf(
            Point(-33.5, 151.25), Circle(Point(1.0, 2.0), 50.0), BoundingBox(2.0, 3.0, 0.0, 1.0),
            LineString(triangle), Polygon(triangle), Polygon(latLongPairs = doubleArrayOf(0.0, 0.0, 1.0, 1.0))
        )
        // The adapter is asked for the base type, so the JSON has to carry enough to rebuild the
        // right subclass, as the class check below requires.
        val adapter = DataModule.moshi.adapter(Geometry::class.java)
        for (shape in shapes) {
            val parcel = Parcel.obtain()
            parcel.writeParcelable(shape, 0)
            // Rewinds to the start; without it the read would begin after the written data.
            parcel.setDataPosition(0)
            val fromParcel = parcel.readParcelable<Geometry>(Geometry::class.java.classLoader)
            parcel.recycle()
            assertEquals(shape, fromParcel)
            // Equal copies must also hash alike, or they would act as different keys in sets and
            // maps.
            assertEquals(shape.hashCode(), fromParcel.hashCode())
        }
        // JSON carries vertices but not the pairs a polygon was built from (see PolygonJsonAdapter).
        for (shape in shapes.dropLast(1)) {
            val back = adapter.fromJson(adapter.toJson(shape))
            assertEquals(shape.javaClass, back!!.javaClass)
            assertEquals(shape, back)
        }
    }

    @Test
    fun polygonFromLatLongPairsHoldsThoseVertices() {
        // Six doubles are read as three (latitude, longitude) pairs, giving exactly the triangle's
        // points.
        val polygon = Polygon(latLongPairs = doubleArrayOf(0.0, 0.0, 0.0, 1.0, 1.0, 1.0))
        assertEquals(triangle, polygon.vertices)
        assertEquals(3, polygon.verticesSize)
        // Three doubles cannot form whole pairs, so construction throws; a line string with no
        // points is rejected too.
        assertThrows(RuntimeException::class.java) { Polygon(latLongPairs = doubleArrayOf(0.0, 1.0, 2.0)) }
        assertThrows(IllegalArgumentException::class.java) { LineString(emptyList()) }
    }

    @Test
    fun enumerationStopsWhenTheHandlerSetsTheFlag() {
        val seen = mutableListOf<Point>()
        // The handler stops once seen holds an even count, so after the second vertex it sets the
        // flag and enumeration goes no further.
        val stopAtSecond = IPolygonal.IVertexHandler { p, stop -> seen += p; if (seen.size % 2 == 0) stop.set(true) }
        Polygon(triangle).enumerateVertices(stopAtSecond)
        assertEquals(triangle.take(2), seen)

        // Cleared so the count restarts at zero and the stop again lands on the second vertex.
        seen.clear()
        val box = BoundingBox(2.0, 3.0, 0.0, 1.0)
        box.enumerateVertices(stopAtSecond)
        assertEquals(box.getVertices().take(2), seen)

        seen.clear()
        // This handler never sets the flag, so every vertex is visited.
        LineString(triangle).enumerateVertices { p, _ -> seen += p }
        assertEquals(triangle, seen)
    }

    @Test
    fun boundingBoxCornersFollowNorthEastAndSouthWest() {
        // A north-east corner of (2, 3) and a south-west corner of (0, 1) give north 2, east 3,
        // south 0, west 1, the same values the four-number constructor takes in that order.
        val box = BoundingBox(Point(2.0, 3.0), Point(0.0, 1.0))
        assertEquals(listOf(2.0, 0.0, 3.0, 1.0), listOf(box.north, box.south, box.east, box.west))
        // Corners run north-west, north-east, south-east, south-west.
        assertEquals(listOf(Point(2.0, 1.0), Point(2.0, 3.0), Point(0.0, 3.0), Point(0.0, 1.0)), box.getVertices())
    }
}
