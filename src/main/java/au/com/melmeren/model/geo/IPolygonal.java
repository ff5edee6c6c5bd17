package au.com.melmeren.model.geo;

import au.com.melmeren.lang.Ref;

/**
 * A polygonal shape; holds the handler type used to walk its vertices.
 */
public interface IPolygonal {

	/**
	 * Handles the vertices of a polygonal shape.
	 */
	interface IVertexHandler {

		/**
		 * Handle a vertex in a polygon shape.
		 *
		 * @param vertex
		 *            point of the vertex being handled
		 * @param stop
		 *            set it to true to end the enumeration after this vertex
		 */
		void handleVertex(Point vertex, Ref<Boolean> stop);

	}

}
