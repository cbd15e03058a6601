// Stand-in for Minecraft's Camera: set up at its entity's eyes each frame; holds position, angles and the derived look/up/left vectors; no world collision.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Entity entity;
    private boolean detached;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

    /** At the entity's eyes, looking its way. */
    public void setup(Entity entity, boolean detached) {
        this.entity = entity;
        this.detached = detached;
        setPosition(new Vec3(entity.getX(), entity.getEyeY(), entity.getZ()));
        setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Yaw and pitch in degrees, Minecraft's convention: yaw 0 looks along +z, positive pitch looks down. */
    protected void setRotation(float yRot, float xRot) {
        this.rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), -(float) Math.toRadians(xRot), 0.0F);
        this.rotation.transform(new Vector3f(0.0F, 0.0F, -1.0F), this.forwards);
        this.rotation.transform(new Vector3f(0.0F, 1.0F, 0.0F), this.up);
        this.rotation.transform(new Vector3f(-1.0F, 0.0F, 0.0F), this.left);
    }

    public Entity getEntity() {
        return this.entity;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public Vec3 getPosition() {
        return this.position;
    }

    public Quaternionf rotation() {
        return this.rotation;
    }

    public Vector3f getLookVector() {
        return this.forwards;
    }

    public Vector3f getUpVector() {
        return this.up;
    }

    public Vector3f getLeftVector() {
        return this.left;
    }
}
