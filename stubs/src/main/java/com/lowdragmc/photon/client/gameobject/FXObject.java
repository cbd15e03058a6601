// Stand-in for Photon's FXObject: a particle-based effect object holding its name, transform and level; no simulation or rendering.
package com.lowdragmc.photon.client.gameobject;

import net.minecraft.client.particle.Particle;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FXObject extends Particle implements IFXObject {
    private String name = "";
    private final Transform transform = new Transform();
    private @Nullable Level fxLevel;
    private int age;

    /** The particle starts with no level at the origin; its level and position are filled in from the emitter later. */
    public FXObject() {
        super(null, 0, 0, 0);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Transform transform() {
        return transform;
    }

    /** The emitter's own level; the particle's level field is not touched here. */
    public void setLevel(@Nullable Level level) {
        this.fxLevel = level;
    }

    public void tick() {
        age++;
    }

    public void updatePos(Vector3f position) {
        transform.localPosition(position);
    }

    public void updateRotation(Quaternionf rotation) {
        transform.localRotation(rotation);
    }

    public void updateScale(Vector3f scale) {
        transform.localScale(scale);
    }
}
