package io.github.ralrolin.dxdtensura.client.mesh;

/**
 * The three triangle lists each bone carries, drawn as separate passes.
 */
public enum MeshPass {

	/** The model's own surface. */
	SOLID,
	/** The emissive overlay. */
	LIGHT,
	/** The sparkle layer. */
	SPARKLE
}
