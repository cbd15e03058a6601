package io.github.ralrolin.dxdtensura.client.fx;

import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.fx.FXEffectExecutor;
import com.lowdragmc.photon.client.gameobject.IFXObject;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A Photon effect anchored to a moving point: the root follows its position, and optionally its scale
 * and turn, every frame, and the effect stops when the anchoring entity dies. */
public final class AnchoredFx extends FXEffectExecutor {

    /**
     * This is null for fixed-point effects, which are never stopped by a death.
     */
    private final @Nullable Entity entity;
    /** The root emitter's position for a partial tick. */
    private final Function<Float, Vec3> point;

    /** Per-frame scale factor, when set. */
    private @Nullable Function<Float, Float> size;
    /** Per-frame root rotation, when set. */
    private @Nullable Function<Float, Quaternionf> turn;

    private AnchoredFx(FX fx, Level level, @Nullable Entity entity, Function<Float, Vec3> point) {
        super(fx, level);
        this.entity = entity;
        this.point = point;
    }

    /** At a mob's feet. */
    public static AnchoredFx feet(FX fx, Entity entity) {
        return new AnchoredFx(fx, entity.level(), entity, entity::getPosition);
    }

    /** At a mob's midsection. */
    public static AnchoredFx centre(FX fx, Entity entity) {
        return new AnchoredFx(fx, entity.level(), entity,
                pt -> entity.getPosition(pt).add(0, entity.getBbHeight() / 2, 0));
    }

    /** At the holder's jewel. */
    public static AnchoredFx jewel(FX fx, Entity holder) {
        return new AnchoredFx(fx, holder.level(), holder, pt -> JewelAnchor.jewel(holder, pt));
    }

    /** At the holder's blade. */
    public static AnchoredFx blade(FX fx, Entity holder) {
        return new AnchoredFx(fx, holder.level(), holder, pt -> JewelAnchor.blade(holder, pt));
    }

    /** At a mob's chest. */
    public static AnchoredFx chest(FX fx, LivingEntity entity) {
        return new AnchoredFx(fx, entity.level(), entity, pt -> {
            // 0.017453292 is π/180, converting degrees to radians.
            float yaw = entity.getPreciseBodyRotation(pt) * 0.017453292F;
            double ahead = entity.getBbWidth() * 0.5;
            // Forward at body yaw is (-sin, cos). At yaw 0 that is +Z, so the point is half the
            // width ahead, at 60% of the height.
            return entity.getPosition(pt)
                    .add(-Math.sin(yaw) * ahead, entity.getBbHeight() * 0.6, Math.cos(yaw) * ahead);
        });
    }

    /** At a mob's back, turned with its body. */
    public static AnchoredFx back(FX fx, LivingEntity entity) {
        AnchoredFx fx2 = new AnchoredFx(fx, entity.level(), entity, pt -> {
            float yaw = entity.getPreciseBodyRotation(pt) * 0.017453292F;
            double behind = entity.getBbWidth() * 0.3;
            // The signs are the reverse of chest, so this point lies 30% of the width behind, at
            // 72% of the height.
            return entity.getPosition(pt)
                    .add(Math.sin(yaw) * behind, entity.getBbHeight() * 0.72, -Math.cos(yaw) * behind);
        });
        // Rotate the effect with the body's yaw.
        fx2.turn = pt -> new Quaternionf().rotateY(-entity.getPreciseBodyRotation(pt) * 0.017453292F);
        return fx2;
    }

    /** At a mob's left forearm. */
    public static AnchoredFx leftForearm(FX fx, LivingEntity entity) {
        return new AnchoredFx(fx, entity.level(), entity, pt -> {
            float yaw = entity.getPreciseBodyRotation(pt) * 0.017453292F;
            double lateral = entity.getBbWidth() * 0.62;
            double ahead = entity.getBbWidth() * 0.15;
            return entity.getPosition(pt)
                    .add(Math.cos(yaw) * lateral - Math.sin(yaw) * ahead, entity.getBbHeight() * 0.50,
                            Math.sin(yaw) * lateral + Math.cos(yaw) * ahead);
        });
    }

    /** At a mob's raised left hand. */
    public static AnchoredFx raisedLeftHand(FX fx, LivingEntity entity) {
        return new AnchoredFx(fx, entity.level(), entity, pt -> {
            float yaw = entity.getPreciseBodyRotation(pt) * 0.017453292F;
            double lateral = entity.getBbWidth() * 0.15;
            double ahead = entity.getBbWidth() * 0.95;
            return entity.getPosition(pt)
                    .add(Math.cos(yaw) * lateral - Math.sin(yaw) * ahead, entity.getBbHeight() * 0.72,
                            Math.sin(yaw) * lateral + Math.cos(yaw) * ahead);
        });
    }

    /** At a fixed point; the effect plays itself out. */
    public static AnchoredFx at(FX fx, Level level, Vec3 position) {
        return new AnchoredFx(fx, level, null, pt -> position);
    }

    /** Uniform scale of the effect. */
    public AnchoredFx scaled(float multiplier) {
        setScale(new Vector3f(multiplier, multiplier, multiplier));
        return this;
    }

    /** Tracks the holder's scale relative to a base scale. */
    public AnchoredFx sizedTo(LivingEntity entity, float baseScale) {
        // This is relative to baseScale. An entity at scale 2 with base 1 doubles the effect; a
        // base of 0 would divide by zero.
        return sizedBy(pt -> entity.getScale() / baseScale);
    }

    /** Tracks an arbitrary per-frame scale factor. */
    public AnchoredFx sizedBy(Function<Float, Float> factor) {
        this.size = factor;
        // The factor is sampled once at partial tick 1 so that start() has a scale before the
        // first frame update.
        return scaled(factor.apply(1F));
    }

    @Override
    public void start() {
        runtime = fx.createRuntime();
        var root = runtime.getRoot();
        // The root is placed, turned and scaled before emitting, so the first frame does not
        // appear at the origin. Without a turn it falls back to the executor's own rotation.
        root.updatePos(point.apply(1F).toVector3f());
        root.updateRotation(turn != null ? turn.apply(1F) : rotation);
        root.updateScale(scale);
        runtime.emit(this, delay);
    }

    /** Ends the effect once its source dies. */
    @Override
    public void updateFXObjectTick(IFXObject fxObject) {
        // Only the root is checked, once per tick, and only for an anchored entity that is no
        // longer alive.
        if (runtime == null || fxObject != runtime.getRoot() || entity == null || entity.isAlive()) return;
        stop();
    }

    /** Moves the root with its source every frame. */
    @Override
    public void updateFXObjectFrame(IFXObject fxObject, float partialTicks) {
        if (runtime == null || fxObject != runtime.getRoot()) return;
        // After the entity dies, the root stays at its last position until stop() takes effect.
        if (entity == null || entity.isAlive()) {
            runtime.getRoot().updatePos(point.apply(partialTicks).toVector3f());
            if (size != null) {
                float f = size.apply(partialTicks);
                runtime.getRoot().updateScale(new Vector3f(f, f, f));
            }
            if (turn != null) runtime.getRoot().updateRotation(turn.apply(partialTicks));
        }
    }

    /** Ends the effect early. */
    public void stop() {
        // The guard keeps repeated calls, and calls before start(), from destroying twice or
        // touching a null runtime.
        if (runtime != null && !runtime.isDestroyed()) runtime.destroy(false);
    }

    public boolean finished() {
        // This also reports true before start() has created a runtime.
        return runtime == null || runtime.isFinished() || !runtime.isValid();
    }

    /** The live FX objects of the runtime. */
    public Collection<IFXObject> objects() {
        return runtime == null ? List.of() : runtime.getObjects().values();
    }
}
