/*
 * Object kinds; each obName is the objectType label in JSON.
 */
package au.com.melmeren.model.geo

/**
 * The kind of a spatial object.
 */
enum class ObjectType(val obName: String) {
    BEACON("BEACON"),
    FENCE("FENCE")
}
