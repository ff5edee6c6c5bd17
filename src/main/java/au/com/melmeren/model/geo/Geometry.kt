package au.com.melmeren.model.geo

import android.os.Parcelable

import java.io.Serializable

/**
 * A shape: point, polygon, circle, bounding box or line string.
 */
interface Geometry : Parcelable, Serializable {

    /**
     * The [GeometryType.typeName] of this shape.
     */
    fun getGeometryType(): String
}
