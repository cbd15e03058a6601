package io.github.ralrolin.dxdtensura.client.mesh;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The {@code .mesh} byte layout, v1. All integers big-endian:
 * <pre>
 * "DXDM"  u16 version  u16 bone count
 * repeat {
 *   u16 path byte length, UTF-8 bytes  // slash-separated bones from the model root
 *   i32 triangle count
 *   u8  per triangle, the render pass (0 solid, 1 light, 2 sparkle)
 *   33  f32 per triangle: 3 vertices x (x, y, z, u, v, nx, ny, nz, outline nx, ny, nz)
 * }
 * </pre>
 */
public final class MeshFile {

	/** Bytes {@code 'D','X','D','M'}. */
	static final int MAGIC = 0x4458444D;
	static final int VERSION = 1;
	/**
	 * 1 << 20 = 1,048,576 triangles per bone. A larger or negative count is treated as damage.
	 */
	private static final int MAX_TRIANGLES = 1 << 20;

	private MeshFile() {}

	/**
	 * @throws MeshFormatException for a foreign, newer or damaged file
	 */
	public static MeshData read(InputStream in0) throws IOException {
		// The stream is not closed here. The caller owns in0.
		DataInputStream in = new DataInputStream(in0);
		try {
			// readInt is big-endian, so the bytes must come in the order D, X, D, M.
			if (in.readInt() != MAGIC) throw new MeshFormatException("not a .mesh file");
			int version = in.readUnsignedShort();
			if (version != VERSION) throw new MeshFormatException("unknown .mesh version " + version);

			int boneCount = in.readUnsignedShort();
			List<BoneMesh> bones = new ArrayList<>(boneCount);
			MeshPass[] passes = MeshPass.values();
			for (int b = 0; b < boneCount; b++) {
				// The length is a u16, so a path holds at most 65535 UTF-8 bytes.
				byte[] pathBytes = new byte[in.readUnsignedShort()];
				in.readFully(pathBytes);
				String path = new String(pathBytes, StandardCharsets.UTF_8);

				int count = in.readInt();
				if (count < 0 || count > MAX_TRIANGLES) {
					throw new MeshFormatException(path + ": bad triangle count " + count);
				}
				float[][] byPass = new float[passes.length][];
				int[] filled = new int[passes.length];
				// A pass with no triangles ends as an empty array, never null.
				for (int p = 0; p < passes.length; p++) byPass[p] = new float[0];

				for (int t = 0; t < count; t++) {
					int pass = in.readUnsignedByte();
					// An unsigned byte is never negative, so only the upper bound needs checking.
					if (pass >= passes.length) {
						throw new MeshFormatException(path + ": unknown pass " + pass);
					}
					if (filled[pass] + BoneMesh.TRIANGLE > byPass[pass].length) {
						// Capacity doubles: 33 floats, then 66, 132 and so on.
						byPass[pass] = Arrays.copyOf(byPass[pass], Math.max(BoneMesh.TRIANGLE, byPass[pass].length * 2));
					}
					for (int i = 0; i < BoneMesh.TRIANGLE; i++) {
						float value = in.readFloat();
						// A bogus file must not reach the renderer as NaN vertices
						if (!Float.isFinite(value)) throw new MeshFormatException(path + ": a value is not a finite number");
						byPass[pass][filled[pass]++] = value;
					}
				}
				// Each list is trimmed to its filled length, exactly 33 floats per triangle of
				// that pass.
				bones.add(new BoneMesh(path,
						Arrays.copyOf(byPass[MeshPass.SOLID.ordinal()], filled[MeshPass.SOLID.ordinal()]),
						Arrays.copyOf(byPass[MeshPass.LIGHT.ordinal()], filled[MeshPass.LIGHT.ordinal()]),
						Arrays.copyOf(byPass[MeshPass.SPARKLE.ordinal()], filled[MeshPass.SPARKLE.ordinal()])));
			}
			return new MeshData(bones);
		} catch (EOFException e) {
			// A truncated stream surfaces as this exception type, like every other format failure.
			throw new MeshFormatException("the .mesh file ends too soon");
		}
	}
}
