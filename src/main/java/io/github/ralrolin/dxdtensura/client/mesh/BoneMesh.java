package io.github.ralrolin.dxdtensura.client.mesh;

/**
 * One bone's triangles, flattened: {@code 33} floats per triangle — three vertices of
 * {@code x,y,z,u,v,nx,ny,nz} followed by the three floats of the outline normal, positions in
 * one-sixteenth of a block.
 *
 * <p>Three lists, not one, because a model draws in three passes: the solid surface, the emissive
 * overlay and the sparkle.
 *
 * @param path  slash-separated bone names from the root
 * @param solid the model's own surface
 * @param light what the emissive overlay covers
 */
public record BoneMesh(String path, float[] solid, float[] light, float[] sparkle) {

	/**
	 * Eleven floats per vertex: position, uv, normal, then the outline normal. MeshFile,
	 * MeshOutline and MeshDrawer all step through the arrays by this stride.
	 */
	public static final int VERTEX = 11;
	/**
	 * 33 floats per triangle. Every list's length must be a multiple of this.
	 */
	public static final int TRIANGLE = 3 * VERTEX;

	/** The flat list for {@code pass} — see {@link MeshPass} for what the three mean. */
	public float[] triangles(MeshPass pass) {
		// The switch has no default, so a new MeshPass will not compile until it is mapped here.
		return switch (pass) {
			case SOLID -> solid;
			case LIGHT -> light;
			case SPARKLE -> sparkle;
		};
	}
}
