/*
 * Shape names; each typeName is the geometryType label in JSON.
 */
package au.com.melmeren.model.geo

enum class GeometryType(val typeName: String) {
    POINT("POINT"),
    POLYGON("POLYGON"),
    CIRCLE("CIRCLE"),
    BOUNDING_BOX("BOUNDING_BOX"),
    LINE_STRING("LINE_STRING")
}
