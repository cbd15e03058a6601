/*
 * Makes Camera's setPosition and setRotation callable from outside through a Mixin invoker
 * interface that Camera implements at runtime.
 */
package io.github.ralrolin.dxdtensura.client.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the {@link Camera} position and rotation setters.
 */
@Mixin(Camera.class)
public interface CameraAccessor {

    @Invoker("setPosition")
    void dxdtensura$setPosition(Vec3 position);

    /**
     * Arguments must match setRotation's own order, yRot before xRot.
     */
    @Invoker("setRotation")
    void dxdtensura$setRotation(float yRot, float xRot);
}
