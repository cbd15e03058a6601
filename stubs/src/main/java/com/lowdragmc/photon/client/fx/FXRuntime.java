// Stand-in for Photon's FXRuntime: one playing instance of an effect, its objects hung under a root; no simulation.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.FXObject;
import com.lowdragmc.photon.client.gameobject.IFXObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class FXRuntime {
    private final FXObject root = new FXObject();
    private final Map<UUID, IFXObject> objects = new LinkedHashMap<>();
    private final FX fx;
    private boolean emitted;
    private boolean destroyed;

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
