package io.github.ralrolin.dxdtensura.client.mesh;

/**
 * Turns a bone's solid triangles into an outline hull: the same surface with every vertex pushed
 * out along its outline normal and the winding flipped.
 */
public final class MeshOutline {

	/** Inside a bone vertex, after x,y,z,u,v,nx,ny,nz. */
	private static final int OUTLINE_NORMAL = 8;

	private MeshOutline() {}

	/**
	 * Every vertex moved {@code width} along its outline normal, in {@code solid}'s own coordinates.
	 */
	public static float[] hull(float[] solid, float width) {
		// Same length as the input, so the hull keeps the 33-float triangle layout.
		float[] out = new float[solid.length];
		for (int t = 0; t < solid.length; t += BoneMesh.TRIANGLE) {
			for (int v = 0; v < 3; v++) {
				int from = t + v * BoneMesh.VERTEX;
				// second and third vertex swap places, flipping the winding
				int to = t + (v == 0 ? 0 : 3 - v) * BoneMesh.VERTEX;
				System.arraycopy(solid, from, out, to, BoneMesh.VERTEX);
				for (int axis = 0; axis < 3; axis++) {
					// Only the position moves. uv and normals are copied unchanged. width is in
					// the same sixteenth-of-a-block units as the positions.
					out[to + axis] += width * solid[from + OUTLINE_NORMAL + axis];
				}
			}
		}
		return out;
	}
}
