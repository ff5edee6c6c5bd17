/*
 * Base class for shapes made of Point vertices, which can be given as a list, as a flat latitude,
 * longitude array, or as both. The init block takes a non-empty list and then appends one Point
 * per pair from the array. The stored size, equality and hashing all work from the resulting
 * vertex list.
 */
package au.com.melmeren.model.geo

import au.com.melmeren.lang.CollectionsUtil
import au.com.melmeren.lang.ValueHolder

import com.squareup.moshi.Json

abstract class Polygonal(vertices: List<Point>?,latLongPairs: DoubleArray) : Geometry {

    @Json(ignore = true)
    var boundingBox: BoundingBox? = null
        /**
         * Renamed for the JVM so that Java callers see setCachedBoundingBox.
         */
        @JvmName("setCachedBoundingBox") set
    open var vertices: List<Point> = ArrayList()

    @Json(ignore = true)
    var verticesSize = 0
        get() {
            if (vertices.size > 0) {
                return vertices.size
            }
            return field
        }

    /**
     * creates a new polygonal geometry
     * @param vertices vertices of the geometry (Nullable)
     * @param latLongPairs an array of the doubles representing vertices in format latitude_1, longitude_1, latitude_2, longitude_2,...latitude_n, longitude_n
     */
    init{
        if (vertices != null && vertices.size > 0) {
            this.vertices = vertices
        }

        if (latLongPairs.isNotEmpty()) {
            // Each vertex needs two doubles, so an odd length such as 5 throws before any vertex
            // is added.
            if ((latLongPairs.size and 1) != 0) {
                throw RuntimeException("Must be an even number of double values")
            }
            for (locCount in latLongPairs.indices
                step 2) {
                val latitude: Double = latLongPairs[locCount]
                val longitude: Double = latLongPairs[locCount + 1]
                // Appends after any vertices taken from the list, so passing both yields the
                // list's points followed by the pairs' points.
                addVertex(Point(latitude,longitude))
            }
            verticesSize = latLongPairs.size / 2
        }
    }

    private fun addVertex(vertex: Point) {
        if (vertices == null) {
            vertices = ArrayList()
        }
        // List plus builds a new list on each call rather than changing the existing one.
        vertices = vertices + vertex
    }

    open fun enumerateVertices(handler: IPolygonal.IVertexHandler?) {
        // The handler sets this to true to stop the enumeration.
        val abort = ValueHolder(false)
        for (vertex in vertices) {
            // The handler is dereferenced for each vertex, so null works only when there are no
            // vertices.
            handler!!.handleVertex(vertex, abort)
            if (abort.get()) return
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any Polygonal can match here; only the vertex lists are compared.
        if (other !is Polygonal) return false
        return CollectionsUtil.areEqual(
            vertices,
            other.vertices
        )
    }

    override fun hashCode(): Int {
        return vertices.hashCode()
    }
}
