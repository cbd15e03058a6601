package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Boosted Gear's Dividing Gear: <b>Divide</b>, an armour-only strike that drains a target at a lifespan price, and, in
 * dragon form, the interception of incoming projectiles and the reduction of incoming damage.
 */
public final class DividingGear {
    /**
     * Each side of the holder's box grows by this many blocks before the on-course test, so shots
     * that graze the body still count.
     */
    private static final double COURSE_MARGIN = 0.5;
    /**
     * Minimum ticks between two shows of the dragon-form hit effect for one holder.
     */
    private static final int HIT_SHOW_TICKS = 5;

    private DividingGear() {}

    /**
     * Gives {@code owner} the Dividing Gear. While transformed (and not in dragon form) this goes through the taking cutscene
     * instead. Returns false when the Boosted Gear is missing or the Dividing Gear is already held.
     */
    public static boolean absorb(ServerPlayer owner) {
        Optional<ManasSkillInstance> boosted = BoostedGearSkill.instanceOf(owner);
        if (boosted.isEmpty() || DividingGearState.has(boosted.get())) return false;
        ManasSkillInstance gear = boosted.get();
        // When transformed outside dragon form, the cutscene supplies the result instead of the
        // grant below.
        if (BreakerState.transformed(gear, owner.level().getGameTime()) && !JuggernautDrive.inDragon(gear)) return Cutscene.playTaken(gear, owner);
        grant(gear, owner, true);
        return true;
    }

    public static boolean has(Player player) {
        return BoostedGearSkill.instanceOf(player).map(DividingGearState::has).orElse(false);
    }

    /** Marks the weapon held, optionally plays the taking sound, and shows the taking effect and Ddraig's line. */
    static void grant(ManasSkillInstance gear, ServerPlayer owner, boolean clip) {
        DividingGearState.setHas(gear, true);
        SkillAPI.getSkillsFrom(owner).checkAndMarkDirty(gear);
        if (clip) DxDSounds.playAt(owner, DxDSounds.POWER_TAKEN);
        GearEffect.POWER_TAKEN.playOn(owner);
        Ddraig.say(owner, DdraigLine.ALBION_TAKEN);
    }

    /** Removes the Dividing Gear's state from {@code owner}'s Boosted Gear; false if it wasn't held. */
    public static boolean take(ServerPlayer owner) {
        Optional<ManasSkillInstance> boosted = BoostedGearSkill.instanceOf(owner);
        if (boosted.isEmpty() || !DividingGearState.has(boosted.get())) return false;
        // The held flag, drawn flag, re-Divide cooldowns and clip tick are removed; the meter
        // percents stay.
        DividingGearState.clearForCopy(boosted.get());
        SkillAPI.getSkillsFrom(owner).checkAndMarkDirty(boosted.get());
        return true;
    }

    /** The "use" keypress: slash at the target in front and Divide it. */
    static void press(ManasSkillInstance gear, ServerPlayer holder) {
        long now = holder.level().getGameTime();
        if (!BreakerState.transformed(gear, now) || JuggernautDrive.inDragon(gear)) {
            BoostedGearSkill.actionBar(holder, "message.dxdtensura.divine_breaker.armour_only");
            return;
        }
        // The slash plays even when nothing is hit; its direction follows the main arm.
        LivingEntity target = DivideAction.slashTarget(holder);
        GearEffect.DIVIDE_SLASH.playOn(holder, target, holder.getMainArm() == HumanoidArm.RIGHT ? 1f : 0f);
        DxDSounds.playAt(holder, DxDSounds.DIVIDE_SLASH);
        if (target == null) return;
        Long divided = DividingGearState.dividedUntil(gear, target.getUUID());
        // A target that is already weakened, or whose re-Divide cooldown hasn't passed, is
        // refused. An entry ending exactly at now no longer blocks, and expire also drops it at
        // that tick.
        if (DivideAction.level(target) > 0 || (divided != null && divided > now)) {
            BoostedGearSkill.actionBar(holder, "message.dxdtensura.divide.already_divided");
            return;
        }
        // Refuse before any cost is paid when the target is too strong relative to the holder.
        if (DivideMath.tooStrong(DivideAction.maxEp(target), DivideAction.maxEp(holder), DxDConfig.divideMaxEpRatio())) {
            BoostedGearSkill.actionBar(holder, "message.dxdtensura.divide.too_strong");
            return;
        }
        // Creative holders skip both the lifespan check and the payment.
        boolean creative = holder.hasInfiniteMaterials();
        // The check comes before the drain and the payment after it, so a refused price leaves the
        // target untouched.
        if (!creative && !LifespanLedger.canPayDivide(holder)) {
            Ddraig.say(holder, DdraigLine.DIVIDE_LIFE_REFUSED);
            return;
        }
        DivideAction.Outcome outcome = DivideAction.drainAndWeaken(holder, target, 1);
        DivideAction.showGains(holder, outcome.gainedMagicules(), outcome.gainedAura());
        if (outcome.vented()) {
            GearEffect.ARM_VENT.playOn(holder);
            DxDSounds.playAt(holder, DxDSounds.DIVIDE_VENT);
        }
        if (!creative) LifespanLedger.payDivide(holder);
        // Seconds become ticks at 20 per second, using long arithmetic: 30 seconds gives now +
        // 600.
        DividingGearState.remember(gear, target.getUUID(), now + DxDConfig.dividedSeconds() * 20L);
        gear.setCoolDown(DxDConfig.boostedDivideCooldownSeconds(), BoostedGearSkill.MODE_DIVIDE);
        GearEffect.DIVIDE.playOn(holder, target, 1f);
        DxDSounds.playAt(target, DxDSounds.DIVIDE_DDRAIG);
        BoostedGearSkill.actionBar(holder, "message.dxdtensura.divide.divide");
        Ddraig.say(holder, DdraigLine.DIVIDE_PRICE);
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(gear);
    }

    /**
     * Per-tick upkeep: expires re-Divide cooldowns, updates the drawn flag and the lifespan / healing meter percents (written
     * only on a change), and runs the dragon form's interception.
     */
    public static void tick(ManasSkillInstance gear, ServerPlayer holder, long now) {
        // Drop re-Divide cooldowns that have run out.
        DividingGearState.expire(gear, now);
        // Drawn only while held, transformed outside dragon form, and slotted in Divide's mode.
        boolean picked = DividingGearState.has(gear) && BreakerState.transformed(gear, now) && !JuggernautDrive.inDragon(gear)
                && divideSlotted(gear, holder);
        // Written only on a change, because every write marks the instance dirty.
        if (picked != DividingGearState.dividePicked(gear)) DividingGearState.setDividePicked(gear, picked);
        double divideDebt = LifespanLedger.divideDebt(holder);
        double driveDebt = LifespanLedger.debt(holder);
        // Example: a Divide-debt of 0.03, a drive debt of 0.05 and a 5% floor give min(0.05,
        // 0.08), shown as 5.
        int life = DividingGearMath.percent(DividingGearMath.total(divideDebt, driveDebt, DxDConfig.lifespanFloorPercent()));
        int healing = DividingGearMath.percent(divideDebt);
        if (life != DividingGearState.lifeShown(gear) || healing != DividingGearState.healingShown(gear)) {
            DividingGearState.setShown(gear, life, healing);
        }
        if (DividingGearState.has(gear) && JuggernautDrive.inDragon(gear)) tickDragon(gear, holder, now);
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(gear);
    }

    /**
     * Dragon form: discards projectiles inside the configured radius that are approaching the holder, aren't spared, and are on
     * course to reach the holder's body.
     */
    static void tickDragon(ManasSkillInstance gear, ServerPlayer holder, long now) {
        Vec3 centre = holder.getBoundingBox().getCenter();
        double radius = DxDConfig.dragonDivideRadius();
        // The inflated box only pre-filters. The sphere test below measures from the centre, so
        // shots in the box corners beyond the radius drop out.
        AABB box = holder.getBoundingBox().inflate(radius);
        List<Projectile> shots = holder.serverLevel().getEntitiesOfClass(Projectile.class, box,
                candidate -> candidate.isAlive() && candidate.getOwner() != holder);
        boolean divided = false;
        for (Projectile shot : shots) {
            Vec3 at = shot.position();
            Vec3 motion = shot.getDeltaMovement();
            // Compared as squares, which avoids a square root per shot.
            if (at.distanceToSqr(centre) > radius * radius) continue;
            if (!DividingGearMath.approaching(centre.x - at.x, centre.y - at.y, centre.z - at.z,
                    motion.x, motion.y, motion.z)) continue;
            // The cheap direction test runs first; the block trace in onCourse runs last.
            if (spared(holder, shot) || !onCourse(holder, shot, at, motion, radius)) continue;
            GearEffect.DRAGON_DIVIDE_SHOT.playAt(holder.serverLevel(), at, 0f);
            shot.discard();
            divided = true;
        }
        // The effect and line play once per tick, however many shots were discarded.
        if (divided) {
            GearEffect.DRAGON_WINGS_FLARE.playOn(holder);
            dragonClip(gear, holder, now);
        }
    }

    /** Projectiles left alone: retrievable tridents, and shots whose owner is allied to the holder or is the holder's pet. */
    private static boolean spared(ServerPlayer holder, Projectile shot) {
        // A trident that can be picked up is left to land.
        if (shot instanceof ThrownTrident spear && spear.pickup == AbstractArrow.Pickup.ALLOWED) return true;
        Entity owner = shot.getOwner();
        return owner != null && (owner.isAlliedTo(holder)
                || owner instanceof OwnableEntity pet && holder.getUUID().equals(pet.getOwnerUUID()));
    }

    /**
     * Whether the shot will reach the holder: it is already inside the slightly enlarged body box, or its straight path reaches
     * the box with no block in the way.
     */
    private static boolean onCourse(ServerPlayer holder, Projectile shot, Vec3 at, Vec3 motion, double radius) {
        // A shot already inside the enlarged box counts as on course.
        AABB body = holder.getBoundingBox().inflate(COURSE_MARGIN);
        if (body.contains(at)) return true;
        double speed = motion.length();
        // A shot at rest outside the box never counts; this also keeps the division below finite.
        if (speed < 1.0E-4) return false;
        // Trace the heading over twice the radius, then require a clear line from the shot to where it meets the box.
        Optional<Vec3> hit = body.clip(at, at.add(motion.scale(2.0 * radius / speed)));
        // Only block colliders stop the line; fluids are ignored, and the shot is the trace's
        // entity.
        return hit.isPresent() && holder.level().clip(new ClipContext(at, hit.get(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shot)).getType() == HitResult.Type.MISS;
    }

    /**
     * Dragon form: scales incoming damage by the configured percent, except damage that bypasses invulnerability or isn't
     * positive. The hit effect shows at most once every few ticks.
     */
    public static float dragonDamage(ServerPlayer holder, DamageSource source, float amount) {
        Optional<ManasSkillInstance> gear = BoostedGearSkill.instanceOf(holder);
        if (gear.isEmpty() || !DividingGearState.has(gear.get()) || !JuggernautDrive.inDragon(gear.get())) return amount;
        // These amounts pass through unchanged and trigger no effect or line.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || amount <= 0) return amount;
        long now = holder.level().getGameTime();
        // At most one effect per holder every HIT_SHOW_TICKS, tracked by UUID in HIT_SHOWN.
        if (now - lastHitShown(holder) >= HIT_SHOW_TICKS) {
            HIT_SHOWN.put(holder.getUUID(), now);
            GearEffect.DRAGON_DIVIDE_HIT.playOn(holder);
            GearEffect.DRAGON_WINGS_FLARE.playOn(holder);
        }
        // Called on every scaled hit; dragonClip applies its own rate limit.
        dragonClip(gear.get(), holder, now);
        // Example: a 40 percent setting turns 10 damage into 4.
        return amount * DxDConfig.dragonDivideDamagePercent() / 100f;
    }

    private static final Map<UUID, Long> HIT_SHOWN = new HashMap<>();

    private static long lastHitShown(ServerPlayer holder) {
        // Far in the past, but not so far that the subtraction in dragonDamage overflows.
        return HIT_SHOWN.getOrDefault(holder.getUUID(), Long.MIN_VALUE / 2);
    }

    /** The line that covers both the interception and the hit it couldn't reach — rate-limited, so a flurry can't talk forever. */
    private static void dragonClip(ManasSkillInstance gear, ServerPlayer holder, long now) {
        Long next = DividingGearState.nextClip(gear);
        // With no stored tick the line plays at once, and at exactly the stored tick it plays
        // again.
        if (next != null && now < next) return;
        DividingGearState.setNextClip(gear, now + DividingGearMath.DRAGON_CLIP_TICKS);
        DxDSounds.playOn(holder, DxDSounds.DRAGON_DIVIDES);
        Ddraig.say(holder, DdraigLine.DRAGON_DIVIDES);
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(gear);
    }

    /** Whether one of the first three ability slots holds the Boosted Gear in Divide's mode. */
    private static boolean divideSlotted(ManasSkillInstance boosted, ServerPlayer player) {
        List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(player).getAbilitySlots();
        // Only the first three slots are checked, or fewer if the list is shorter.
        for (int i = 0; i < slots.size() && i < 3; i++) {
            AbilitySlot slot = slots.get(i);
            // Skills are compared by identity.
            if (!slot.isEmpty() && slot.getSkill() == boosted.getSkill() && slot.getMode() == BoostedGearSkill.MODE_DIVIDE) return true;
        }
        return false;
    }
}
