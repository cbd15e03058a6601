package io.github.ralrolin.dxdtensura.client.mesh;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link MeshData} bound to one model's skeleton: the same tree, each bone knowing whether
 * the file gave it a mesh.
 */
public final class MeshRig {

	private final MeshData data;
	private final Node root;

	static final class Node {

		final ModelPart part;
		/** The bone's own triangles, {@code null} when the file gave it none. */
		@Nullable BoneMesh mesh;
		final Map<String, Node> children = new LinkedHashMap<>();
		/** The cached outline hull and the width it was built for. */
		private float outlineWidth = Float.NaN;
		/**
		 * A bone without a mesh always returns this empty hull. NaN equals no width, so the first
		 * call always builds.
		 */
		private float[] outline = new float[0];

		Node(ModelPart part) {
			this.part = part;
		}

		float[] outline(float width) {
			if (mesh == null) return outline;
			// An exact float comparison: any width change rebuilds the hull. A NaN width rebuilds
			// on every call.
			if (width != outlineWidth) {
				outline = MeshOutline.hull(mesh.solid(), width);
				outlineWidth = width;
			}
			return outline;
		}
	}

	private MeshRig(MeshData data, Node root) {
		this.data = data;
		this.root = root;
	}

	/**
	 * @throws IllegalArgumentException the file names a bone the skeleton does not have
	 */
	public static MeshRig of(ModelPart modelRoot, MeshData data) {
		// Only bones the file names get nodes. Skeleton parts it never mentions are not walked, so
		// they are never drawn.
		Node root = new Node(modelRoot);
		for (BoneMesh bone : data.bones()) {
			Node node = root;
			List<String> walked = new ArrayList<>();
			for (String name : bone.path().split("/")) {
				walked.add(name);
				Node at = node; // lambdas take what is fixed
				if (!at.part.hasChild(name)) {
					throw new IllegalArgumentException("the skeleton has no bone '" + String.join("/", walked)
							+ "' (mesh bone '" + bone.path() + "')");
				}
				// Paths sharing a prefix share nodes. Insertion order is draw order, and so it
				// sets the tint index order.
				node = at.children.computeIfAbsent(name, n -> new Node(at.part.getChild(n)));
			}
			// A path listed twice keeps the later bone's mesh.
			node.mesh = bone;
		}
		return new MeshRig(data, root);
	}

	public MeshData data() {
		return data;
	}

	Node root() {
		return root;
	}
}
