/*
 * Anything exposing a Geometry; DataModule reads it by its objectType label.
 */
package au.com.melmeren.model.geo

/**
 * An object that occupies an area, such as a fence or a beacon.
 */
interface ISpatialObject {

    fun getGeometry(): Geometry
}
