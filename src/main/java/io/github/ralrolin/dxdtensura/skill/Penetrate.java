package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.event.OwnHits;
import io.github.ralrolin.dxdtensura.mixin.LivingEntityAccessor;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.data.TensuraTags;
import io.github.manasmods.tensura.entity.magic.barrier.BarrierEntity;
import io.github.manasmods.tensura.entity.magic.barrier.BarrierPart;
import io.github.manasmods.tensura.entity.magic.barrier.RangedBarrierEntity;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

/**
 * Penetrate, available on the {@link GearForm#GIFT} form: while
 * {@link #active(ManasSkillInstance, LivingEntity) active}, gear hits that meet
 * a resistance or barrier are {@link #pierce(DamageSource) pierced} for a
 * {@link DxDConfig#penetrateCostPercent() percent} of the holder's maximum
 * magicules.
 */
public final class Penetrate {
    // last tick each holder paid; weak keys so gone entities drop out
    private static final Map<Entity, Long> PAID = new WeakHashMap<>();
    /// last tick the call effect played for each holder, spaced by
    /// {@link PenetrateMath#CALL_INTERVAL_TICKS}.
    private static final Map<Entity, Long> CALLED = new WeakHashMap<>();

    private Penetrate() {}

    /// only on the {@link GearForm#GIFT} form.
    public static boolean unlocked(ManasSkillInstance instance) {
        return GearDisplay.present(instance) && GearDisplay.read(instance).form() == GearForm.GIFT;
    }

    /// Unlocked, toggled, enabled in config, and either usable by the holder or
    /// carried in a dragon form ({@link JuggernautDrive#inDragon}).
    public static boolean active(ManasSkillInstance instance, LivingEntity holder) {
        return unlocked(instance) && instance.isToggled() && DxDConfig.penetrate()
                && (instance.canInteractSkill(holder) || JuggernautDrive.inDragon(instance));
    }

    /// is {@code source} the gear hitting: a bare-handed blow by the summoned
    /// holder with no magic and no other skill, the holder's dragon shot, or a
    /// Juggernaut shockwave / Longinus smasher hit.
    public static boolean gearHit(ManasSkillInstance instance, LivingEntity holder, DamageSource source) {
        Entity direct = source.getDirectEntity();
        if (direct == holder) {
            // The cast throws ClassCastException for any source that does not implement
            // TensuraDamageSource.
            TensuraDamageSource tensura = (TensuraDamageSource) source;
            ManasSkillInstance ability = tensura.tensura$getAbilityInstance();
            boolean blow = source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK)
                    || source.is(TensuraDamageTypes.HOLY_DAMAGE);
            // A blow with an item in the main hand, with a magic type, or made by another skill is
            // not a gear hit.
            return blow && holder.getMainHandItem().isEmpty() && BoostState.summoned(instance)
                    && tensura.tensura$getMagicType() == null
                    && (ability == null || ability.getSkill() == instance.getSkill());
        }
        // Checked before the damage types, so a shot owned by someone else never counts.
        if (direct instanceof DragonShotProjectile shot) return shot.getOwner() == holder;
        // These two types count whatever their direct entity is; the holder is matched by the
        // caller through source.getEntity().
        return source.is(DxDDamageTypes.JUGGERNAUT_SHOCKWAVE)
                || source.is(DxDDamageTypes.LONGINUS_SMASHER);
    }

    /** The attacker's active Boosted Gear instance when {@code source} is one of its gear hits. */
    public static Optional<ManasSkillInstance> penetrator(DamageSource source) {
        // The holder is the attacker, not the direct entity, so projectiles and shockwaves are
        // credited to their owner.
        if (!(source.getEntity() instanceof LivingEntity holder)) return Optional.empty();
        return BoostedGearSkill.instanceOf(holder)
                .filter(i -> Penetrate.gearHit(i, holder, source)
                        && Penetrate.active(i, holder));
    }

    public static boolean pay(ManasSkillInstance instance, LivingEntity holder, long now) {
        // a dragon form pays nothing, and the cost is charged at most once per tick
        if (JuggernautDrive.inDragon(instance)) return true;
        // Long.MIN_VALUE never equals a real game time, so a holder with no entry has not paid
        // this tick.
        if (PenetrateMath.paidThisTick(PAID.getOrDefault(holder, Long.MIN_VALUE), now)) return true;
        double cost = PenetrateMath.cost(EnergyHelper.getMaxMagicule(holder),
                DxDConfig.penetrateCostPercent());
        IExistence existence = TensuraStorages.getExistenceFrom(holder);
        // A failed payment leaves both the pool and the PAID clock untouched.
        if (!PenetrateMath.canPay(existence.getMagicule(), cost)) return false;
        if (cost > 0) {
            existence.setMagicule(existence.getMagicule() - cost);
            existence.markDirty();
        }
        // Recorded even for a zero cost, so later hits in the same tick skip the pool lookup.
        PAID.put(holder, now);
        return true;
    }

    public static void pierce(DamageSource source) {
        TensuraDamageSource tensura = (TensuraDamageSource) source;
        // raised only lifts a level, so a source that already bypasses more keeps its own level.
        tensura.tensura$setResistanceBypassLevel(PenetrateMath.raised(
                tensura.tensura$getResistanceBypassLevel(), DxDConfig.penetrateResistanceLevel()));
        tensura.tensura$setBarrierBypassLevel(PenetrateMath.raised(
                tensura.tensura$getBarrierBypassLevel(), DxDConfig.penetrateBarrierLevel()));
    }

    /**
     * will {@code source} get past a block and {@code target}'s invulnerability
     * window.
     */
    static boolean lands(LivingEntity target, DamageSource source, float amount) {
        if (target.isDamageSourceBlocked(source)) return false;
        // Within the first half of the invulnerability window, a hit lands only if it is larger
        // than the last damage taken. For example, last hurt 6 and amount 6 does not land, but 7
        // does.
        return target.invulnerableTime <= 10
                || source.is(DamageTypeTags.BYPASSES_COOLDOWN)
                || !(amount <= ((LivingEntityAccessor) target).dxdtensura$lastHurt());
    }

    /**
     * Pierces a landing gear hit on another entity. When the hit meets a
     * defence, the cost is paid first, then the barriers are shattered and the
     * effect is shown.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) return;
        DamageSource source = event.getSource();
        Optional<ManasSkillInstance> found = penetrator(source);
        if (found.isEmpty()) return;
        // Self-hits are skipped, so a holder never pays for hitting itself.
        if (!(source.getEntity() instanceof LivingEntity holder) || holder == target) return;
        // A hit that will be blocked or ignored costs nothing and is not pierced.
        if (!lands(target, source, event.getAmount())) return;
        // Must run before pierce: the defence checks read the current bypass levels, which pierce
        // raises.
        boolean met = PenetrateDefences.met(target, source);
        // When the holder cannot pay, the hit goes on unpierced.
        if (met && !pay(found.get(), holder, target.level().getGameTime())) return;
        // Pierced even when no defence was met; that case costs nothing.
        pierce(source);
        // nothing was in the way: no shatter, no effect
        if (!met) return;
        shatter(target, source);
        OwnHits.mark(target);
        // the effect plays where the line from the direct entity (else the holder) meets the target
        Entity from = source.getDirectEntity() != null ? source.getDirectEntity() : holder;
        show(holder, hitPoint(from, target), target.level().getGameTime());
        DxDTensura.LOGGER.debug("[dxdtensura] penetrate: {} on {} ({})",
                holder.getName().getString(), target.getType().toShortString(), source.getMsgId());
    }

    /**
     * removes the barrier effects the hit meets and the multilayer barrier's
     * modifiers, playing the break sound if anything went.
     */
    public static void shatter(LivingEntity target, DamageSource source) {
        boolean broke = false;
        var physical = TensuraMobEffects.getReference(TensuraMobEffects.PHYSICAL_BARRIER);
        // Each barrier effect goes only when the hit is of its kind, matching the checks in
        // PenetrateDefences.barred.
        if (TensuraDamageHelper.isPhysicalAttack(source) && target.hasEffect(physical))
            broke = target.removeEffect(physical);

        var magic = TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_BARRIER);
        if (TensuraDamageHelper.isTensuraMagic(source) && target.hasEffect(magic))
            broke |= target.removeEffect(magic);

        var layers = target.getAttribute(TensuraAttributes.MULTILAYER_BARRIER);
        // A source that already bypasses barriers leaves the layers in place.
        if (layers != null && layers.getValue() > 0.0
                && !source.is(TensuraTags.DamageTypes.BYPASS_BARRIER)) {
            // Clears every modifier on the attribute, not just one layer.
            layers.removeModifiers();
            broke = true;
        }
        if (broke)
            target.level().playSound(null, target.blockPosition(),
                    TensuraSoundEvents.BARRIER_BREAK.get(), TensuraSkill.ABILITY_SOUND,
                    1.0F, 1.0F);
    }

    /**
     * breaks a ranged barrier that the holder does not own, when the holder's
     * penetrator can pay. returns whether a dome was broken.
     */
    public static boolean breakDome(LivingEntity holder, DamageSource source,
                                    BarrierEntity barrier, Vec3 at) {
        // Only ranged barriers are broken. The holder's own barrier is never broken, and the
        // source must be credited to the holder.
        if (!(barrier instanceof RangedBarrierEntity)
                || barrier.isRemoved()
                || barrier.getOwner() == holder
                || source.getEntity() != holder) return false;
        Optional<ManasSkillInstance> found = penetrator(source);
        if (found.isEmpty() || !pay(found.get(), holder, holder.level().getGameTime())) return false;
        // Damage equal to the barrier's full health, through a generic kill source.
        barrier.hurt(holder.damageSources().genericKill(), barrier.getHealth());
        show(holder, at, holder.level().getGameTime());
        DxDTensura.LOGGER.debug("[dxdtensura] penetrate: {} broke a dome", holder.getName().getString());
        return true;
    }

    /**
     * a player's melee attack on a barrier, or on one of its parts, tries to
     * break the whole dome.
     */
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        if (player.level().isClientSide) return;
        var barrier = target instanceof BarrierPart part ? part.getBarrier()
                : target instanceof BarrierEntity whole ? whole : null;
        if (barrier == null) return;
        // The effect plays at the centre of the struck part or barrier.
        breakDome(player, player.damageSources().playerAttack(player), barrier, target.getBoundingBox().getCenter());
    }

    /**
     * does the holder's dragon shot pass {@code target}'s Full Counter. the
     * client only checks that Penetrate is active; the server also pays.
     */
    public static boolean passesFullCounter(Projectile projectile, LivingEntity target) {
        if (!(projectile instanceof DragonShotProjectile shot)
                || !(shot.getOwner() instanceof LivingEntity holder)
                || !PenetrateDefences.fullCounterUp(target)) return false;
        Optional<ManasSkillInstance> found = BoostedGearSkill.instanceOf(holder)
                .filter(i -> active(i, holder));
        // The client answers from the toggle alone so it never spends magicules; only the server
        // charges.
        if (target.level().isClientSide()) return found.isPresent();
        return found.isPresent() && pay(found.get(), holder, target.level().getGameTime());
    }

    /**
     * the first time Penetrate is unlocked: marks it offered, toggles it on and
     * has Ddraig announce it.
     */
    public static void offer(ManasSkillInstance instance, ServerPlayer player) {
        // Offered once per instance; the flag is saved in the instance tag.
        if (!unlocked(instance) || PenetrateState.offered(instance)) return;
        PenetrateState.setOffered(instance, true);
        // An instance that is already toggled is left as is and does not run onToggleOn again.
        if (!instance.isToggled()) {
            instance.setToggled(true);
            instance.onToggleOn(player);
        }
        Ddraig.say(player, DdraigLine.PENETRATE);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    public static void show(LivingEntity holder, Vec3 at, long now) {
        // Effects are only spawned on the server.
        if (!(holder.level() instanceof ServerLevel level)) return;
        GearEffect.PENETRATE.playAt(level, at, 0);
        // the call effect and sound play at most once per interval
        if (PenetrateMath.callDue(CALLED.getOrDefault(holder, Long.MIN_VALUE), now)) {
            CALLED.put(holder, now);
            GearEffect.PENETRATE_CALL.playOn(holder);
            DxDSounds.playAt(holder, DxDSounds.PENETRATE);
        }
    }

    public static Vec3 hitPoint(Entity from, Entity target) {
        Vec3 centre = target.getBoundingBox().getCenter();
        Vec3 start = from instanceof LivingEntity living ? living.getEyePosition() : from.position();
        // clip finds where the segment from start to centre enters the target's box. It is empty
        // when start is already inside, and then the centre is used.
        return target.getBoundingBox().clip(start, centre).orElse(centre);
    }

    /**
     * Clears both clocks, so the next hit pays again and the next call plays at once.
     */
    public static void forgetClocks(LivingEntity holder) {
        PAID.remove(holder);
        CALLED.remove(holder);
    }
}
