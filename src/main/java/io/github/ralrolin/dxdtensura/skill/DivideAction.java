package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * The Divide. A slash picks the target; each Divide takes a share of its magicules and aura into
 * the holder (what does not fit is vented, or strains the armour), weakens it a level, and diverts
 * part of its attack to the holder as a bonus. The chain divides again on its interval up to the
 * cap the mastery allows.
 */
public final class DivideAction {

    /** What one Divide (or a sweep of them) took; {@code overflow} is what the holder had no room for. */
    public record Outcome(double gainedMagicules, double gainedAura, double overflow, int level) {
        static final Outcome NONE = new Outcome(0, 0, 0, 0);

        public boolean vented() {
            return overflow > 0;
        }

        Outcome plus(Outcome other) {
            return new Outcome(gainedMagicules + other.gainedMagicules, gainedAura + other.gainedAura,
                    overflow + other.overflow, Math.max(level, other.level));
        }
    }

    /** The holder's bonus from the absorbed attack. */
    static final ResourceLocation BONUS = ResourceLocation.fromNamespaceAndPath("dxdtensura", "absorbed_power");

    private DivideAction() {
    }

    /** Mode 0: slash at what the holder looks at and start a chain on it. */
    public static Outcome press(ManasSkillInstance instance, ServerPlayer holder) {
        long now = holder.level().getGameTime();
        LivingEntity target = slashTarget(holder);
        GearEffect.DIVIDE_SLASH.playOn(holder, target, holder.getMainArm() == HumanoidArm.RIGHT ? 1f : 0f);
        DxDSounds.playAt(holder, DxDSounds.DIVIDE_SLASH);
        if (target == null) return Outcome.NONE;
        // A refused target costs no cooldown.
        if (beyond(instance, holder, target)) {
            DivineDividingSkill.actionBar(holder, "message.dxdtensura.divide.too_strong");
            return Outcome.NONE;
        }
        if (divides(instance, target) >= cap(instance, target)) {
            DivineDividingSkill.actionBar(holder, "message.dxdtensura.divide.capped");
            return Outcome.NONE;
        }
        startChain(instance, target, now);
        final Outcome[] outcome = {Outcome.NONE};
        DivineBreaker.deferOverload(instance, holder, () -> outcome[0] = divide(instance, holder, target, true));
        // Inside the armour the chain is the only limit.
        if (!DivineBreaker.transformed(instance, now)) {
            instance.setCoolDown(DxDConfig.divideIntervalSeconds(), DivineDividingSkill.MODE_DIVIDE);
        }
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
        return outcome[0];
    }

    /**
     * One Divide by the holder. On the {@code chained} path it is counted on the holder's chain:
     * the next one is scheduled, or the chain caps.
     */
    public static Outcome divide(ManasSkillInstance instance, ServerPlayer holder, LivingEntity target, boolean chained) {
        long now = holder.level().getGameTime();
        int level = divides(instance, target) + 1;
        Outcome outcome = drainAndWeaken(holder, target, level);
        absorb(instance, holder, target, level, now);
        if (outcome.vented()) {
            // Inside the armour the overflow strains it; outside the wings vent it.
            DivineBreaker.strain(instance, holder, outcome.overflow());
            if (!DivineBreaker.transformed(instance, now)) {
                DxDSounds.playAt(holder, DxDSounds.DIVIDE_VENT);
                Albion.say(holder, AlbionLine.VENT);
            }
        }
        MasteryAwards.award(instance, holder, DxDConfig.divideMasteryPoints());
        showGains(holder, outcome.gainedMagicules(), outcome.gainedAura());
        GearEffect.DIVIDE.playOn(holder, target, level);
        DxDSounds.playAt(target, DxDSounds.DIVIDE);
        Albion.say(holder, AlbionLine.DIVIDE);
        if (chained) {
            if (level >= cap(instance, target)) {
                DivideState.capChain(instance, level, now + DxDConfig.dividedSeconds() * 20L);
                Albion.say(holder, AlbionLine.CAP);
            } else {
                DivideState.setTargetLevel(instance, level, DivideMath.nextAt(now, interval(instance, now)));
            }
        }
        SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
        return outcome;
    }

    /**
     * Takes the configured share of the target's magicules and aura into the caster, up to the
     * caster's max, and weakens the target to {@code level}. The drain lands even on a target that
     * refuses the effect. A Boosted Gear holder loses a held stack to every Divide, whoever casts it.
     */
    public static Outcome drainAndWeaken(LivingEntity caster, LivingEntity target, int level) {
        double share = DxDConfig.divideEnergyPercent() / 100D;
        IExistence from = TensuraStorages.getExistenceFrom(target);
        IExistence into = TensuraStorages.getExistenceFrom(caster);
        double takenMagicules = from.getMagicule() * share;
        double takenAura = from.getAura() * share;
        from.setMagicule(from.getMagicule() - takenMagicules);
        from.setAura(from.getAura() - takenAura);
        from.markDirty();
        double gainedMagicules = Math.max(0D, Math.min(takenMagicules,
                EnergyHelper.getMaxMagicule(caster) - into.getMagicule()));
        double gainedAura = Math.max(0D, Math.min(takenAura, EnergyHelper.getMaxAura(caster) - into.getAura()));
        into.setMagicule(into.getMagicule() + gainedMagicules);
        into.setAura(into.getAura() + gainedAura);
        into.markDirty();
        target.addEffect(new MobEffectInstance(DxDEffects.registered(DxDEffects.DIVIDED),
                DxDConfig.dividedSeconds() * 20, level - 1));
        BoostedGearSkill.loseStack(target);
        return new Outcome(gainedMagicules, gainedAura,
                takenMagicules - gainedMagicules + takenAura - gainedAura, level);
    }

    /** The Divide level the target carries: its weakness amplifier plus one, or 0. */
    public static int level(LivingEntity target) {
        MobEffectInstance effect = target.getEffect(DxDEffects.DIVIDED);
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    /** How many Divides the holder may put on this target: fewer on a boss outside the armour. */
    public static int cap(ManasSkillInstance instance, LivingEntity target) {
        int cap = DivideMath.cap(instance.getMastery(), instance.getMaxMastery(),
                DxDConfig.baseFormMasteryPercent(), DxDConfig.maxDivides());
        boolean boss = target.getType().is(Tags.EntityTypes.BOSSES)
                && !DivineBreaker.transformed(instance, target.level().getGameTime());
        return DivideMath.effectiveCap(cap, boss, DxDConfig.divideBossMaxDivides());
    }

    /** Divides the target has taken: its weakness, or the chain's count for one that takes no effect. */
    public static int divides(ManasSkillInstance instance, LivingEntity target) {
        int chain = target.getUUID().equals(DivideState.target(instance)) ? DivideState.targetLevel(instance) : 0;
        return Math.max(level(target), chain);
    }

    /** Outside the armour a target with far more EP than the holder can't be divided. */
    public static boolean beyond(ManasSkillInstance instance, ServerPlayer holder, LivingEntity target) {
        return !DivineBreaker.transformed(instance, holder.level().getGameTime())
                && DivideMath.tooStrong(maxEp(target), maxEp(holder), DxDConfig.divideMaxEpRatio());
    }

    public static double maxEp(LivingEntity entity) {
        return EnergyHelper.getMaxMagicule(entity) + EnergyHelper.getMaxAura(entity);
    }

    /** The first living thing along the holder's look within reach; a block stops the slash. */
    @Nullable
    public static LivingEntity slashTarget(ServerPlayer holder) {
        Vec3 eyes = holder.getEyePosition();
        Vec3 end = eyes.add(holder.getLookAngle().scale(DxDConfig.divideReach()));
        HitResult wall = holder.level().clip(new ClipContext(eyes, end, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, holder));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();
        LivingEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity candidate : holder.level().getEntitiesOfClass(LivingEntity.class,
                holder.getBoundingBox().expandTowards(end.subtract(eyes)).inflate(1.0),
                entity -> targetable(holder, entity))) {
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(0.3).clip(eyes, end);
            double distance = hit.map(eyes::distanceToSqr).orElse(Double.MAX_VALUE);
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /** Spectators, armour stands and the holder are never Divide targets. */
    public static boolean targetable(ServerPlayer holder, Entity entity) {
        return entity != holder && entity instanceof LivingEntity living && living.isAlive()
                && !entity.isSpectator() && !(entity instanceof ArmorStand);
    }

    /** Starts the holder's chain on {@code target}; a new chain rolls the armour's crisis again. */
    public static void startChain(ManasSkillInstance instance, LivingEntity target, long now) {
        DivideState.startChain(instance, target.getUUID(), target.getId(), level(target),
                DivideMath.nextAt(now, interval(instance, now)));
        DivineBreakerState.forgetRoll(instance);
    }

    /** Moves the pending Divide to one interval from now, as the interval changes with the armour. */
    public static void retime(ManasSkillInstance instance, long now) {
        if (DivideState.target(instance) == null) return;
        DivideState.setTargetLevel(instance, DivideState.targetLevel(instance),
                DivideMath.nextAt(now, interval(instance, now)));
    }

    /** The holder's attack without the absorbed bonus. */
    public static double ownAttack(LivingEntity entity) {
        AttributeInstance attack = entity.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack == null) return 0D;
        AttributeModifier bonus = attack.getModifier(BONUS);
        return attack.getValue() - (bonus == null ? 0D : bonus.amount());
    }

    public static void showGains(ServerPlayer player, double magicules, double aura) {
        if (magicules > 0) GearEffect.MAGICULES_GAINED.playOn(player, null, (float) magicules);
        if (aura > 0) GearEffect.AURA_GAINED.playOn(player, null, (float) aura);
    }

    /** Adds, updates or (at 0) removes a transient modifier; an absent attribute is left alone. */
    public static void setModifier(@Nullable AttributeInstance attribute, ResourceLocation id, double amount,
                                   AttributeModifier.Operation operation) {
        if (attribute == null) return;
        AttributeModifier current = attribute.getModifier(id);
        if (amount == 0D) {
            if (current != null) attribute.removeModifier(id);
            return;
        }
        if (current == null || current.amount() != amount || current.operation() != operation) {
            attribute.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /**
     * Each tick: the chain divides again when due, unless a cutscene holds it, and ends when the
     * target is gone, out of range or in another level; the bonus follows the absorbed power.
     */
    public static void tickHolder(ManasSkillInstance instance, ServerPlayer holder, long now) {
        tickBonus(instance, holder, now);
        UUID id = DivideState.target(instance);
        if (id == null || Cutscene.running(instance)) return;
        Entity found = holder.serverLevel().getEntity(id);
        if (!(found instanceof LivingEntity target) || !target.isAlive() || found.isRemoved()
                || target.distanceTo(holder) > DxDConfig.divideRange()) {
            DivideState.endChain(instance);
            SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
            return;
        }
        if (!DivideMath.due(now, DivideState.nextAt(instance))) return;
        if (divides(instance, target) >= cap(instance, target)) {
            DivideState.capChain(instance, divides(instance, target), now + DxDConfig.dividedSeconds() * 20L);
            SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
            return;
        }
        DivineBreaker.deferOverload(instance, holder, () -> divide(instance, holder, target, true));
    }

    /** Takes the bonus off at once: the absorbed power and its mark go. */
    static void dropBonus(ManasSkillInstance instance, LivingEntity holder) {
        DivideState.setAbsorbed(instance, 0D);
        setModifier(holder.getAttribute(Attributes.ATTACK_DAMAGE), BONUS, 0D, AttributeModifier.Operation.ADD_VALUE);
        holder.removeEffect(DxDEffects.ABSORBED_POWER);
    }

    /** The attack this Divide strips off the target, kept as the holder's absorbed power. */
    private static void absorb(ManasSkillInstance instance, ServerPlayer holder, LivingEntity target, int level, long now) {
        AttributeInstance attack = target.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack == null) return;
        double stolen = DivideMath.absorbed(attack.getBaseValue(),
                DivideMath.factor(level, DxDConfig.divideWeakenPercent()), ownAttack(holder), capPercent(instance, now));
        if (stolen <= 0D) return;
        DivideState.setAbsorbed(instance, Math.max(DivideState.absorbed(instance), stolen));
        holder.addEffect(new MobEffectInstance(DxDEffects.registered(DxDEffects.ABSORBED_POWER),
                DxDConfig.dividedSeconds() * 20, 0, false, false, true));
    }

    /** The bonus lasts as long as its mark, held under the cap for the armour or its absence. */
    private static void tickBonus(ManasSkillInstance instance, ServerPlayer holder, long now) {
        double absorbed = DivideState.absorbed(instance);
        if (absorbed <= 0D) return;
        if (!holder.hasEffect(DxDEffects.ABSORBED_POWER)) {
            dropBonus(instance, holder);
            SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
            return;
        }
        double capped = Math.min(absorbed, ownAttack(holder) * capPercent(instance, now) / 100D);
        if (capped != absorbed) {
            DivideState.setAbsorbed(instance, capped);
            SkillAPI.getSkillsFrom(holder).checkAndMarkDirty(instance);
        }
        setModifier(holder.getAttribute(Attributes.ATTACK_DAMAGE), BONUS, capped, AttributeModifier.Operation.ADD_VALUE);
    }

    private static int capPercent(ManasSkillInstance instance, long now) {
        return DivineBreaker.transformed(instance, now)
                ? DxDConfig.breakerAbsorbedPowerCapPercent() : DxDConfig.absorbedPowerCapPercent();
    }

    private static int interval(ManasSkillInstance instance, long now) {
        return DivineBreakerMath.chainIntervalSeconds(DivineBreaker.transformed(instance, now),
                DxDConfig.divideIntervalSeconds(), DxDConfig.breakerDivideIntervalSeconds());
    }
}
