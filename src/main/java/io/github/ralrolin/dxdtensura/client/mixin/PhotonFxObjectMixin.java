package io.github.ralrolin.dxdtensura.client.mixin;

import com.lowdragmc.photon.client.gameobject.FXObject;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the particle state of Photon's {@link FXObject} in step with the emitter: the level is
 * written into the particle when the emitter gets one, and the particle's position is set from
 * the emitter's transform then and at the start of every tick.
 *
 * <p>All injects use {@code require = 0}, so a Photon version without these members is tolerated.</p>
 */
@Mixin(FXObject.class)
public abstract class PhotonFxObjectMixin {

    /**
     * After the emitter gains a client level, store it in the particle and write its position in.
     */
    @Inject(method = "setLevel", at = @At("TAIL"), require = 0)
    private void dxdtensura$fillInLevel(@Nullable Level level, CallbackInfo ci) {
        // A null level or a non-client level leaves the particle untouched, because the particle's
        // field only holds a ClientLevel.
        if (level instanceof ClientLevel clientLevel) {
            ((ParticleAccessor) this).dxdtensura$setLevel(clientLevel);
            // The position is also written here, so the particle is placed before its first tick.
            this.dxdtensura$fillInPosition();
        }
    }

    /**
     * Before every tick, move the particle onto the emitter's current transform.
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void dxdtensura$followTransform(CallbackInfo ci) {
        // At HEAD, so the rest of the tick already sees the emitter's current transform.
        this.dxdtensura$fillInPosition();
    }

    /**
     * Write the emitter's transform position into the particle's position.
     */
    private void dxdtensura$fillInPosition() {
        // The float components widen into the particle's double fields.
        Vector3f at = ((FXObject) (Object) this).transform().position();
        // The cast holds because FXObject is a Particle, which is what the accessor targets.
        ParticleAccessor particle = (ParticleAccessor) this;
        particle.dxdtensura$setX(at.x);
        particle.dxdtensura$setY(at.y);
        particle.dxdtensura$setZ(at.z);
    }
}
