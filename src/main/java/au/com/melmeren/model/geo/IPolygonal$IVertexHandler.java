package au.com.melmeren.model.geo;

import au.com.melmeren.lang.Vertex;

/**
 * Handles the vertices of a polygonal shape.
 */
public interface IPolygonal$IVertexHandler {

	/**
	 * Handle a vertex in a polygon shape.
	 *
	 * @param self
	 *            point of the vertex being handled
	 * @param vertex
	 *            vertex of the polygon shape being handled
	 */
	void handleVertex(Point self, Vertex vertex);

}
