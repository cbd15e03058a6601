// Stand-in for Photon's FXRuntime: one playing instance of an effect, its objects hung under a root; Photon's engine keeps it live
// until it is destroyed or finished and each client tick and frame hands the root and its objects to the executor (no simulation).
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.FXObject;
import com.lowdragmc.photon.client.gameobject.IFXObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class FXRuntime {
    private static final List<FXRuntime> LIVE = new ArrayList<>();

    private final FXObject root = new FXObject();
    private final Map<UUID, IFXObject> objects = new LinkedHashMap<>();
    private final FX fx;
    private boolean emitted;
    private boolean destroyed;
    private @Nullable FXEffectExecutor executor;

    public FXRuntime(FX fx) {
        this.fx = fx;
        root.setName("root");
    }

    public FXObject getRoot() {
        return root;
    }

    public Map<UUID, IFXObject> getObjects() {
        return objects;
    }

    /** Hangs the effect's objects under the root and places them in the executor's level. */
    public void emit(FXEffectExecutor executor, int delay) {
        if (destroyed) return;
        for (IFXObject object : fx.getFxData().objects()) {
            object.transform().parent(root.transform());
            if (object instanceof FXObject fxObject) fxObject.setLevel(executor.level);
            objects.put(object.transform().id(), object);
        }
        emitted = true;
        this.executor = executor;
        if (!LIVE.contains(this)) LIVE.add(this);
    }

    /** The effects started and not yet destroyed or finished. */
    public static List<FXRuntime> live() {
        LIVE.removeIf(runtime -> !runtime.isValid() || runtime.isFinished());
        return List.copyOf(LIVE);
    }

    /** Photon's engine, once a client tick. */
    public static void tickAll() {
        for (FXRuntime runtime : live()) {
            runtime.each(object -> runtime.executor.updateFXObjectTick(object));
        }
    }

    /** Photon's engine, once a frame. */
    public static void frameAll(float partialTicks) {
        for (FXRuntime runtime : live()) {
            runtime.each(object -> runtime.executor.updateFXObjectFrame(object, partialTicks));
        }
    }

    private void each(Consumer<IFXObject> update) {
        update.accept(root);
        for (IFXObject object : List.copyOf(objects.values())) {
            if (isValid()) update.accept(object);
        }
    }

    public void destroy(boolean force) {
        destroyed = true;
        objects.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isValid() {
        return !destroyed;
    }

    /** Finished once emitted and no object is left. */
    public boolean isFinished() {
        return emitted && objects.isEmpty();
    }
}
