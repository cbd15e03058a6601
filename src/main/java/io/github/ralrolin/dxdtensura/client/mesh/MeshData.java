package io.github.ralrolin.dxdtensura.client.mesh;

import java.util.List;

/**
 * A decoded {@code .mesh} file: a flat list of bones, each with the triangles that belong to it.
 */
public record MeshData(List<BoneMesh> bones) {

	public static final MeshData EMPTY = new MeshData(List.of());

	public MeshData {
		// An unmodifiable copy, so the bone list cannot change under a built rig. A null list or a
		// null bone throws here.
		bones = List.copyOf(bones);
	}
}
