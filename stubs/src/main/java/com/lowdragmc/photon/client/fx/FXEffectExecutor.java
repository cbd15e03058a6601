// Stand-in for Photon's FXEffectExecutor: the placement state of one effect play (level, delay, rotation, scale, runtime).
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.IFXObject;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class FXEffectExecutor {
    public final FX fx;
    public final Level level;
    public @Nullable FXRuntime runtime;
    public int delay;
    public final Quaternionf rotation = new Quaternionf();
    public final Vector3f scale = new Vector3f(1, 1, 1);

    protected FXEffectExecutor(FX fx, Level level) {
        this.fx = fx;
        this.level = level;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setScale(Vector3f scale) {
        this.scale.set(scale);
    }

    public abstract void start();

    public void updateFXObjectTick(IFXObject fxObject) {
    }

    public void updateFXObjectFrame(IFXObject fxObject, float partialTicks) {
    }
}
