/*
 * Tests whether a location value falls inside the fence's shape. contains picks the test by
 * geometry type: circles use the platform's distance in metres, polygons an even-odd crossing
 * count, and bounding boxes inclusive latitude and longitude ranges.
 */
package au.com.melmeren.application.model.filter.impl

import android.content.Context
import au.com.melmeren.application.model.filter.CriterionKeys
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.model.geo.BoundingBox
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.model.geo.Point
import au.com.melmeren.model.geo.Polygon
import au.com.melmeren.point.net.engine.lufilter.BdLocation
import au.com.melmeren.ruleEngine.model.filter.AbstractFilter
import au.com.melmeren.ruleEngine.model.filter.Filter.FilterType
import com.squareup.moshi.JsonClass

/**
 * Passes while the last known device location lies inside the geometry of [fence]. Only fence and
 * name are required; the other parameters default from the fence.
 */
@JsonClass(generateAdapter = true)
class FenceFilter(
    val fence: Fence,
    override val name: String,
    val id: String = fence.id,
    override val filterType: String = FilterType.FENCE.value,
    override val criterionProviderKey: String = CriterionKeys.Location.toString(),
    val fences: Set<Fence> = setOf(fence),
    val spatialObject: ISpatialObject = fence
) : AbstractFilter(filterType = filterType, criterionProviderKey = criterionProviderKey) {

    override fun evaluateInternal(context: Context?, value: Any): Boolean {
        // The value must be a BdLocation, as CriterionKeys.Location supplies; any other type
        // throws a ClassCastException.
        return contains(fence.getGeometry(), (value as BdLocation).point)
    }

    /**
     * A circle contains the points within its radius in metres, a polygon those inside its
     * vertices, a bounding box those between its corners. Other geometries contain no area.
     */
    private fun contains(geometry: Geometry, point: Point): Boolean = when (geometry) {
        is Circle -> {
            val distance = FloatArray(1)
            android.location.Location.distanceBetween(geometry.center.latitude,
                geometry.center.longitude, point.latitude, point.longitude, distance)
            // Inclusive, so a point exactly on the radius is inside.
            distance[0] <= geometry.radius
        }
        is Polygon -> isInside(geometry.vertices, point)
        is BoundingBox -> point.latitude in geometry.south..geometry.north &&
            point.longitude in geometry.west..geometry.east
        else -> false
    }

    /**
     * Even-odd rule: a ray from the point crosses the polygon's edges an odd number of times when
     * the point is inside.
     */
    private fun isInside(vertices: List<Point>, point: Point): Boolean {
        var inside = false
        // j trails i and starts at the last vertex, so the closing edge is tested too. With no
        // vertices the loop never runs and the result is false.
        var j = vertices.size - 1
        for (i in vertices.indices) {
            val a = vertices[i]
            val b = vertices[j]
            // An edge counts only if it straddles the point's latitude, which also keeps the
            // divisor non-zero. The second test asks whether the crossing lies east of the point.
            // Example with (latitude, longitude): square (0,0),(0,10),(10,10),(10,0) and point
            // (5,5). Edges (10,0)-(0,0) and (0,10)-(10,10) straddle latitude 5 and cross it at
            // longitudes 0 and 10. Only 10 lies east of 5, so one flip leaves inside true.
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) &&
                point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) /
                (b.latitude - a.latitude) + a.longitude
            ) {
                inside = !inside
            }
            j = i
        }
        return inside
    }
}
