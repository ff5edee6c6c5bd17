/*
 * A named shape that exposes its geometry through ISpatialObject and can be serialized. Equality
 * and hashing both combine id, name and geometry. Two fences with the same id but different shapes
 * are therefore unequal, and a set can hold both.
 */
package au.com.melmeren.application.model.geo

import au.com.melmeren.model.geo.Geometry
import au.com.melmeren.model.geo.ISpatialObject
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A named area whose entry and exit rules react to.
 */
@JsonClass(generateAdapter = true)
class Fence(val id: String, val name: String, private val geometry: Geometry) : ISpatialObject, Serializable {

    override fun getGeometry(): Geometry = geometry

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fence) return false

        if (id != other.id) return false
        if (name != other.name) return false
        return geometry == other.geometry
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + geometry.hashCode()
        return result
    }
}
