package io.github.ralrolin.dxdtensura.client.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Walks a {@link MeshRig} and emits its baked meshes through the same pose stack and vertex
 * consumers the entity would render with. Each triangle goes out as a quad whose last vertex is
 * repeated.
 */
public final class MeshDrawer {

	private static final int BLACK = 0xFF000000;
	/**
	 * Draws every triangle in the base colour.
	 */
	private static final TriangleTint PLAIN = (t, c) -> c;

	private MeshDrawer() {}

	/**
	 * @param argb the colour every triangle is drawn in
	 */
	public static void draw(MeshRig rig, PoseStack pose, VertexConsumer out, MeshPass pass,
			int light, int overlay, int argb) {
		draw(rig, pose, out, pass, light, overlay, argb, PLAIN);
	}

	/** As {@link #draw}, but {@code tint} paints each triangle itself. */
	public static void draw(MeshRig rig, PoseStack pose, VertexConsumer out, MeshPass pass,
			int light, int overlay, int argb, TriangleTint tint) {
		// The triangle index lives in the Walk, so it starts at zero for each call and counts on
		// across bones in tree order.
		new Walk(out, light, overlay, argb, tint, false)
				.run(rig.root(), pose, n -> n.mesh == null ? null : n.mesh.triangles(pass));
	}

	/**
	 * As {@link #draw}, but every triangle is also emitted with its winding reversed, so both of
	 * its faces show.
	 */
	public static void drawTwoSided(MeshRig rig, PoseStack pose, VertexConsumer out, MeshPass pass,
			int light, int overlay, int argb) {
		drawTwoSided(rig, pose, out, pass, light, overlay, argb, PLAIN);
	}

	/** As {@link #drawTwoSided}, but {@code tint} paints each triangle itself. */
	public static void drawTwoSided(MeshRig rig, PoseStack pose, VertexConsumer out, MeshPass pass,
			int light, int overlay, int argb, TriangleTint tint) {
		new Walk(out, light, overlay, argb, tint, true)
				.run(rig.root(), pose, n -> n.mesh == null ? null : n.mesh.triangles(pass));
	}

	/**
	 * As {@link #draw}, but the normals come out pointing straight up whatever the geometry says.
	 */
	public static void drawUnshaded(MeshRig rig, PoseStack pose, VertexConsumer out, MeshPass pass,
			int light, int overlay, int argb) {
		Walk walk = new Walk(out, light, overlay, argb, PLAIN, false);
		walk.upNormal = true;
		walk.run(rig.root(), pose, n -> n.mesh == null ? null : n.mesh.triangles(pass));
	}

	/** Each bone's solid hull pushed {@code width} out, in black. */
	public static void drawOutline(MeshRig rig, PoseStack pose, VertexConsumer out, float width,
			int light, int overlay) {
		drawOutline(rig, pose, out, width, light, overlay, BLACK);
	}

	/** As {@link #drawOutline}, in {@code argb} instead of black. */
	public static void drawOutline(MeshRig rig, PoseStack pose, VertexConsumer out, float width,
			int light, int overlay, int argb) {
		// Bones without a mesh give an empty hull, which emit never sees. No tint applies, so the
		// whole outline is one colour.
		new Walk(out, light, overlay, argb, PLAIN, false).run(rig.root(), pose, n -> n.outline(width));
	}

	/**
	 * Paints one triangle.
	 *
	 * @param index the triangle's place in the order this draw emits them, counted across every bone
	 */
	@FunctionalInterface
	public interface TriangleTint {
		int argb(int index, int base);
	}

	private interface Source {
		float[] triangles(MeshRig.Node n);
	}

	/**
	 * State for one draw call. The index and scratch vectors change per vertex, so one Walk must
	 * not serve two draws at once.
	 */
	private static final class Walk {
		private final VertexConsumer out;
		private final int light;
		private final int overlay;
		private final int argb;
		private final TriangleTint tint;
		private final boolean twoSided;
		private boolean upNormal;
		/**
		 * Reused for every vertex to avoid allocating a vector per vertex.
		 */
		private final Vector3f position = new Vector3f();
		private final Vector3f normal = new Vector3f();
		private int index;

		Walk(VertexConsumer out, int light, int overlay, int argb, TriangleTint tint, boolean twoSided) {
			this.out = out;
			this.light = light;
			this.overlay = overlay;
			this.argb = argb;
			this.tint = tint;
			this.twoSided = twoSided;
		}

		void run(MeshRig.Node node, PoseStack pose, Source source) {
			// A hidden part hides its whole subtree, and no pose is pushed for it.
			if (!node.part.visible) return;

			pose.pushPose();
			// Children are drawn before popPose, so they inherit this bone's transform.
			node.part.translateAndRotate(pose);

			// skipDraw hides only this bone's own triangles. Its children are still walked.
			float[] tris = node.part.skipDraw ? null : source.triangles(node);
			if (tris != null && tris.length > 0) emit(tris, pose.last());

			for (MeshRig.Node child : node.children.values()) run(child, pose, source);

			pose.popPose();
		}

		private void emit(float[] tris, PoseStack.Pose last) {
			Matrix4f matrix = last.pose();
			for (int t = 0; t < tris.length; t += BoneMesh.TRIANGLE) {
				// One colour per triangle. The reversed copy of a two-sided triangle reuses the
				// same index.
				int colour = tint.argb(index++, argb);
				vertex(tris, t, 0, matrix, last, colour);
				vertex(tris, t, 1, matrix, last, colour);
				vertex(tris, t, 2, matrix, last, colour);
				// The third vertex goes out twice so the triangle fills a four-vertex quad that
				// collapses back to the triangle.
				vertex(tris, t, 2, matrix, last, colour);
				if (twoSided) {
					// The order 0, 2, 1 reverses the winding, so the back face survives culling.
					vertex(tris, t, 0, matrix, last, colour);
					vertex(tris, t, 2, matrix, last, colour);
					vertex(tris, t, 1, matrix, last, colour);
					vertex(tris, t, 1, matrix, last, colour);
				}
			}
		}

		private void vertex(float[] tris, int t, int v, Matrix4f matrix, PoseStack.Pose last, int colour) {
			int at = t + v * BoneMesh.VERTEX;
			// Stored positions are in sixteenths of a block. For example, 8 becomes 0.5 blocks.
			matrix.transformPosition(tris[at] / 16f, tris[at + 1] / 16f, tris[at + 2] / 16f, position);
			if (upNormal) {
				normal.set(0, 1, 0);
			} else {
				// The normal goes through the pose's normal transform, not the position matrix.
				last.transformNormal(tris[at + 5], tris[at + 6], tris[at + 7], normal);
			}
			out.addVertex(position.x(), position.y(), position.z(), colour,
					tris[at + 3], tris[at + 4], overlay, light, normal.x(), normal.y(), normal.z());
		}
	}
}
