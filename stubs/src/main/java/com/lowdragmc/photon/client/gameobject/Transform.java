// Stand-in for Photon's Transform: local position/rotation/scale under an optional parent, with the world position computed from them.
package com.lowdragmc.photon.client.gameobject;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Transform {
    private @Nullable Transform parent;
    private final Vector3f localPosition = new Vector3f();
    private final Quaternionf localRotation = new Quaternionf();
    private final Vector3f localScale = new Vector3f(1, 1, 1);
    private UUID id = UUID.randomUUID();

    /** World position: the local position scaled, turned and moved by each parent in turn. */
    public Vector3f position() {
        Vector3f at = new Vector3f(localPosition);
        for (Transform p = parent; p != null; p = p.parent) {
            at.mul(p.localScale).rotate(p.localRotation).add(p.localPosition);
        }
        return at;
    }

    public Vector3f localPosition() {
        return new Vector3f(localPosition);
    }

    public void localPosition(Vector3f position) {
        localPosition.set(position);
    }

    public void localRotation(Quaternionf rotation) {
        localRotation.set(rotation);
    }

    public void localScale(Vector3f scale) {
        localScale.set(scale);
    }

    public void parent(@Nullable Transform parent) {
        this.parent = parent;
    }

    public UUID id() {
        return id;
    }

    public void _setInternalID(UUID id) {
        this.id = id;
    }
}
