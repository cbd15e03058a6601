package io.github.ralrolin.dxdtensura.client.mesh;

import io.github.ralrolin.dxdtensura.DxDTensura;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Every {@code .mesh} the resource packs ship under {@code assets/<namespace>/meshes/}, keyed by
 * the model id. All decoding is at load.
 */
public final class MeshLibrary {

	private static final String FOLDER = "meshes";
	private static final String SUFFIX = ".mesh";

	/**
	 * The map is replaced whole and never mutated. Volatile makes a swap visible to readers
	 * without a lock.
	 */
	private static volatile Map<ResourceLocation, MeshData> meshes = Map.of();
	/**
	 * This set's monitor also guards REJECTED.
	 */
	private static final Set<ResourceLocation> REPORTED = new HashSet<>();
	/** The data each model failed to rig with, so it is not tried again until a reload. */
	private static final Map<ResourceLocation, MeshData> REJECTED = new HashMap<>();

	private MeshLibrary() {}

	/** The model's file, {@link MeshData#EMPTY} when the packs ship none. */
	public static MeshData get(ResourceLocation modelId) {
		return meshes.getOrDefault(modelId, MeshData.EMPTY);
	}

	/** Swaps in a fresh set of files. */
	public static void replaceAll(Map<ResourceLocation, MeshData> loaded) {
		// Map.copyOf throws on a null key or value.
		meshes = Map.copyOf(loaded);
		// Reloaded data deserves one more report
		synchronized (REPORTED) {
			// Both are cleared under one lock, so no reader sees one cleared without the other.
			REPORTED.clear();
			REJECTED.clear();
		}
	}

	/** Whether a problem with {@code modelId} has already been reported since the last reload. */
	static boolean reported(ResourceLocation modelId) {
		synchronized (REPORTED) {
			return REPORTED.contains(modelId);
		}
	}

	/** The data {@code modelId} failed to rig with since the last reload, if any. */
	@Nullable
	static MeshData rejected(ResourceLocation modelId) {
		synchronized (REPORTED) {
			return REJECTED.get(modelId);
		}
	}

	/**
	 * The rig for {@code modelId} on {@code rootPart}'s skeleton, built once and kept while the
	 * file is unchanged — per-frame drawing must not rebuild it. {@code null} paints nothing.
	 */
	@Nullable
	public static MeshRig rig(@Nullable MeshRig current, ModelPart rootPart, ResourceLocation modelId) {
		MeshData data = meshes.get(modelId);
		if (data == null) {
			report(modelId, "Model {} has no .mesh file (assets/{}/meshes/{}.mesh)",
					modelId, modelId.getNamespace(), modelId.getPath());
			// Logged once per model until the next reload. A null rig draws nothing.
			return null;
		}
		// An identity check: the same data object means no reload since this rig was built. Each
		// reload brings new objects, so rigs rebuild.
		if (current != null && current.data() == data) return current;
		// A skeleton that did not fit this data will not fit it now
		synchronized (REPORTED) {
			if (REJECTED.get(modelId) == data) return null;
		}
		try {
			// The caller keeps the result and passes it back as current on later frames.
			return MeshRig.of(rootPart, data);
		} catch (IllegalArgumentException e) {
			synchronized (REPORTED) {
				REJECTED.put(modelId, data);
			}
			report(modelId, "Model {} doesn't fit its skeleton: {}", modelId, e.getMessage());
			return null;
		}
	}

	private static void report(ResourceLocation modelId, String message, Object... args) {
		boolean first;
		synchronized (REPORTED) {
			// add returns false for a model already reported, so only the first problem is logged.
			// Logging happens outside the lock.
			first = REPORTED.add(modelId);
		}
		if (first) DxDTensura.LOGGER.error(message, args);
	}

	public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
		event.registerReloadListener(new Loader());
	}

	private static final class Loader extends SimplePreparableReloadListener<Map<ResourceLocation, MeshData>> {

		@Override
		protected Map<ResourceLocation, MeshData> prepare(ResourceManager manager, ProfilerFiller profiler) {
			Map<ResourceLocation, MeshData> loaded = new HashMap<>();
			for (Map.Entry<ResourceLocation, Resource> entry : manager.listResources(FOLDER,
					id -> id.getPath().endsWith(SUFFIX)).entrySet()) {
				ResourceLocation file = entry.getKey();
				String path = file.getPath();
				ResourceLocation modelId = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
						path.substring(FOLDER.length() + 1, path.length() - SUFFIX.length()));
				try (InputStream in = entry.getValue().open()) {
					loaded.put(modelId, MeshFile.read(in));
				} catch (IOException | RuntimeException e) {
					// Say so and show nothing
					DxDTensura.LOGGER.error("Couldn't read model {}: {}", file, e.getMessage());
					// EMPTY, not absent: rig() then builds a rig with no meshes and draws nothing,
					// instead of also reporting a missing file.
					loaded.put(modelId, MeshData.EMPTY);
				}
			}
			return loaded;
		}

		@Override
		protected void apply(Map<ResourceLocation, MeshData> loaded, ResourceManager manager, ProfilerFiller profiler) {
			// The whole set is swapped in at once, after every file has been read.
			replaceAll(loaded);
		}
	}
}
