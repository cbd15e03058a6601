/*
 * Charges and fires a beam from a full gear. press records a charge start only when held stacks
 * reach the live cap, and tick fires once the configured charge ticks have passed. fire ends the
 * charge, bores along the look ray, spawns the beam and hurts living entities near the resulting
 * segment. It then releases the held boost and pays from magicules, keeping one, and burns any
 * remainder from life; a failed burn ends the Drive.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.entity.LonginusSmasherBeam;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Longinus Smasher: a charged beam fired from a full gear, boring through blocks along its ray
 * and damaging everything within its radius.
 */
public final class LonginusSmasher {
    /** Share of the beam radius carved out as a tunnel. */
    static final double TUNNEL_SHARE = 0.8;
    /**
     * Ray sampling interval in blocks: a range of 10 is checked at t = 0, 0.5, … 10, which is 21
     * points.
     */
    private static final double STEP = 0.5;

    private LonginusSmasher() {}

    public static void press(ManasSkillInstance instance, ServerPlayer player, long now) {
        // A press during a charge is ignored, so the recorded start is never pushed back.
        if (JuggernautState.charging(instance)) return;
        // only a full gear may start the charge
        if (BoostedGearSkill.heldStacks(instance) < BoostedGearSkill.liveCap(instance)) {
            BoostedGearSkill.actionBar(player, "message.dxdtensura.smasher.not_full");
            return;
        }
        JuggernautState.startCharge(instance, now);
        DxDSounds.playOn(player, DxDSounds.SMASHER_CHARGE, JuggernautDrive.soundVolume());
        BoostedGearSkill.actionBar(player, "message.dxdtensura.smasher.charging");
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /** Fires once the charge has lasted the configured number of ticks. */
    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        // This runs before the charging check, so the line is requested on every tick the gear is
        // full, whether charging or not.
        if (BoostedGearSkill.heldStacks(instance) >= BoostedGearSkill.liveCap(instance)) {
            Ddraig.say(player, DdraigLine.SMASHER);
        }
        if (!JuggernautState.charging(instance)) return;
        // Example: a charge started at game time 100 with 40 charge ticks fires on the first tick
        // where now is 140 or later.
        if (now - JuggernautState.chargeStart(instance) >= DxDConfig.smasherChargeTicks()) fire(instance, player);
    }

    public static void fire(ManasSkillInstance instance, ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Ending the charge first means the next tick sees no charge and cannot fire again.
        JuggernautState.endCharge(instance);
        // Stacks and half are read before the release below, so damage and impact scale with what
        // was held at firing.
        int stacks = BoostedGearSkill.heldStacks(instance);
        boolean half = BoostedGearSkill.heldHalf(instance);
        float damage = BoostMath.dragonShotDamage(DxDConfig.smasherBaseDamage(), stacks, half);
        // The beam leaves from 60% of the player's hitbox height, and its end point is wherever
        // bore stopped.
        Vec3 from = player.position().add(0D, player.getBbHeight() * 0.6, 0D);
        Vec3 direction = player.getLookAngle().normalize();
        double length = bore(level, player, from, direction, DxDConfig.smasherRange());
        Vec3 to = from.add(direction.scale(length));
        double radius = DxDConfig.smasherRadius();

        LonginusSmasherBeam beam = LonginusSmasherBeam.spawn(level, from, direction, (float) length, (float) radius);
        DamageSource source = new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(DxDDamageTypes.LONGINUS_SMASHER), beam, player);
        // the inflated box only gathers candidates; the distance to the beam's segment decides the hit
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(from, to).inflate(radius + 2D),
                target -> !JuggernautDrive.spared(player, target))) {
            // A target is hit when its box centre lies within the radius plus half its width of
            // the segment; with radius 3 and width 0.6 that is 3.3 blocks.
            if (distanceToSegment(entity.getBoundingBox().getCenter(), from, to)
                    <= radius + entity.getBbWidth() / 2D) entity.hurt(source, damage);
        }
        GearEffect.SMASHER_FIRE.playOn(player);
        GearEffect.SMASHER_IMPACT.playAt(level, to, stacks);
        DxDSounds.playOn(player, DxDSounds.SMASHER_BEAM, JuggernautDrive.soundVolume());
        BoostedGearSkill.actionBar(player, "message.dxdtensura.smasher.fired");
        if (stacks > 0 || half) BoostedGearSkill.release(instance, player);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        if (player.hasInfiniteMaterials()) return;
        // a failed payment ends the Drive
        if (!pay(instance, player)) JuggernautDrive.end(instance, player, JuggernautDrive.EndReason.DRY);
    }

    /** Pays the configured share of max magicules; whatever magicules cannot cover is burned from life. */
    private static boolean pay(ManasSkillInstance instance, ServerPlayer player) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Example: 10000 max magicules at 5% gives a cost of 500.
        double cost = EnergyHelper.getMaxMagicule(player) * DxDConfig.smasherCostPercent() / 100D;
        // One magicule is held back; split[0] is drawn from magicules and split[1] is left to come
        // from life.
        double[] split = JuggernautMath.split(Math.max(0D, existence.getMagicule() - 1D), cost);
        if (split[0] > 0D) {
            existence.setMagicule(existence.getMagicule() - split[0]);
            existence.markDirty();
        }
        if (split[1] <= 0D) return true;
        double burnPercent = DxDConfig.juggernautShpBurnPercent();
        // The life remainder is rescaled by cost over burn percent, so 300 left at 5% cost and 10%
        // burn gives 150; a burn percent of zero or less gives 0 instead of dividing by it.
        double share = burnPercent <= 0D ? 0D
                : split[1] * DxDConfig.smasherCostPercent() / burnPercent;
        return JuggernautDrive.burnLife(instance, player, share, false);
    }

    /**
     * Walks the ray and returns how far it got: the first solid block that cannot be broken ends it,
     * otherwise the full range is returned. When breaking is allowed, a tunnel is carved along the way.
     */
    static double bore(ServerLevel level, ServerPlayer player, Vec3 from, Vec3 direction, double range) {
        // Blocks break only when the config allows it and the mobGriefing game rule is on.
        boolean breaking = DxDConfig.dragonShotBreaksBlocks()
                && level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
        for (double t = 0D; t <= range; t += STEP) {
            Vec3 at = from.add(direction.scale(t));
            BlockPos pos = BlockPos.containing(at);
            BlockState state = level.getBlockState(pos);
            // Blocks without a collision shape are passed through; a solid one stops the ray,
            // returning the distance reached, when breaking is off or the block is not breakable.
            if (!state.isAir() && !state.getCollisionShape(level, pos).isEmpty()
                    && (!breaking || !JuggernautMath.breakable(state.getDestroySpeed(level, pos),
                    state.getBlock().getExplosionResistance()))) return t;
            // Carving comes after the check, so each sample clears around itself before the ray
            // moves on.
            if (breaking) carve(level, player, at);
        }
        return range;
    }

    private static void carve(ServerLevel level, ServerPlayer player, Vec3 at) {
        double tunnel = DxDConfig.smasherRadius() * TUNNEL_SHARE;
        // Example: radius 3 gives a tunnel of 2.4 and r = 3, a 7×7×7 cube whose blocks count only
        // if their centres lie within 2.4.
        int r = Mth.ceil(tunnel);
        BlockPos centre = BlockPos.containing(at);
        for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-r, -r, -r), centre.offset(r, r, r))) {
            if (Vec3.atCenterOf(pos).distanceTo(at) > tunnel) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !JuggernautMath.breakable(state.getDestroySpeed(level, pos),
                    state.getBlock().getExplosionResistance())) continue;
            level.destroyBlock(pos, false, player);
        }
    }

    /** Distance from a point to the segment between a and b. */
    static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double lengthSqr = ab.lengthSqr();
        // t is the projection onto ab clamped to the segment, and a zero-length segment uses a;
        // for a=(0,0,0), b=(10,0,0) and point (12,1,0), t clamps from 1.2 to 1 and the distance is
        // √5.
        double t = lengthSqr <= 0D ? 0D : Mth.clamp(point.subtract(a).dot(ab) / lengthSqr, 0D, 1D);
        return point.distanceTo(a.add(ab.scale(t)));
    }
}
