package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.race.RaceUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A thrown flask of holy water. It splashes on impact and deals Tensura's holy damage to
 * everything nearby that {@link RaceUtils#isAffectedByHolyExposure is affected by holy exposure}.
 */
public class HolyWaterProjectile extends ThrowableItemProjectile {

    public static final double RADIUS = 2.5;

    /** Colour of the splash particles. */
    private static final int COLOUR = 0xBFEFFF;

    public HolyWaterProjectile(EntityType<? extends HolyWaterProjectile> type, Level level) {
        super(type, level);
    }

    public HolyWaterProjectile(Level level, LivingEntity thrower) {
        super(DxDEntities.HOLY_WATER.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        return DxDItems.HOLY_WATER.get();
    }

    @Override
    protected double getDefaultGravity() {
        // Each tick pulls the flask down by 0.05 blocks per tick of speed.
        return 0.05;
    }

    @Override
    protected void onHit(HitResult result) {
        // The splash and discard run only on the server.
        super.onHit(result);
        if (level() instanceof ServerLevel level) {
            splash(level, result.getLocation(), getOwner());
            discard();
        }
    }

    /** Burns everything holy-exposed within {@link #RADIUS} of {@code at}; returns how many were hurt. */
    public static int splash(ServerLevel level, Vec3 at, @Nullable Entity thrower) {
        level.levelEvent(2007, BlockPos.containing(at), COLOUR);
        Holder<DamageType> damageType =
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(TensuraDamageTypes.HOLY_DAMAGE);
        double base = DxDConfig.holyWaterDamage();
        // Swept to the box, then filtered by distance: the splash is a sphere.
        AABB box = new AABB(at, at).inflate(RADIUS);
        int hit = 0;
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box)) {
            // Measured from the victim's centre, with half its width as slack.
            double distance = entity.getBoundingBox().getCenter().distanceTo(at);
            // A victim 0.6 wide is still hit with its centre up to 2.8 blocks away.
            if (distance > RADIUS + entity.getBbWidth() / 2 || !RaceUtils.isAffectedByHolyExposure(entity))
                continue;
            // Full damage at the centre, falling to half at the edge.
            float damage = (float) (base * (1 - 0.5 * Math.min(1, distance / RADIUS)));
            // Credited to the thrower when there is one.
            DamageSource source = thrower == null ? new DamageSource(damageType) : new DamageSource(damageType, thrower);
            // Only hits that hurt reports as landed are counted, so immune or invulnerable victims
            // are not.
            if (entity.hurt(source, damage))
                hit++;
        }
        return hit;
    }
}
