package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.util.SubordinateHelper;

import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Juggernaut Drive: a heavier form layered over a transformed Balance Breaker.
 * It strikes on its own, roars now and then, burns magicules (and then Spiritual
 * Health) every second, and leaves a lockout and an aftermath behind when it ends.
 */
public final class JuggernautDrive {

    private JuggernautDrive() {}

    /**
     * "In dragon" here means the {@link JuggernautState.Phase#DRAGON} phase specifically.
     */
    public static boolean inDragon(ManasSkillInstance instance) {
        return JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON;
    }

    /**
     * How loud the Drive's sounds carry: the configured Juggernaut scale, never below 1.
     */
    public static float soundVolume() {
        return (float) Math.max(1.0, DxDConfig.juggernautScale());
    }

    /**
     * Whether the Drive may {@linkplain #activate activate} now: enabled, transformed,
     * not in an early bargain, not locked out and not already in dragon.
     */
    public static boolean canStart(ManasSkillInstance instance, ServerPlayer player, long now) {
        return DxDConfig.juggernautEnabled()
                && BreakerState.transformed(instance, now)
                && !BargainState.early(instance)
                && !JuggernautState.locked(instance, now)
                && !inDragon(instance);
    }

    /**
     * Activates the Drive with the awakening visuals, paying the lifespan price.
     */
    public static boolean activate(ManasSkillInstance instance, ServerPlayer player, long now) {
        return activate(instance, player, now, true, false);
    }

    /**
     * Takes the Drive to full strength. {@code announce} plays the awakening
     * visuals; {@code free} waives the lifespan price and, on ending, the lockout
     * and the aftermath.
     */
    public static boolean activate(ManasSkillInstance instance, ServerPlayer player, long now,
                                   boolean announce, boolean free) {
        // Re-checked here too, so callers that skip canStart still cannot start the Drive twice,
        // while locked, or without the Breaker transformation.
        if (!canStart(instance, player, now)) return false;

        // Infinite materials and the free path both enter without paying.
        boolean pays = !player.hasInfiniteMaterials() && !free;
        // Refusal leaves the lifespan untouched; the dirty mark lets the cancelled chant reach the
        // client.
        if (pays && !LifespanLedger.canPay(player)) {
            // A chant already under way is cancelled too.
            JuggernautState.cancelChant(instance);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
            Ddraig.say(player, DdraigLine.LIFE_REFUSED);
            return false;
        }
        if (pays) LifespanLedger.pay(player);

        // Whatever slot is selected at activation becomes the claw slot. It is emptied now, so it
        // is bare from the first tick, and keepHandEmpty holds it there afterwards.
        int clawSlot = player.getInventory().selected;
        stow(player, clawSlot);

        JuggernautState.enterDragon(instance, now, clawSlot);
        JuggernautState.setFree(instance, free);
        // One full interval out, not immediate.
        JuggernautState.setNextStrike(instance, now + DxDConfig.juggernautStrikeTicks());
        // The roll spreads the first roar over 400 to 800 ticks; a roll of 0.5 gives 600 ticks, 30
        // seconds.
        JuggernautState.setNextRoar(instance, now + JuggernautMath.roarDelay(player.getRandom().nextDouble()));
        // Start level: no rage and no burst carried over from the Breaker.
        BreakerState.setRage(instance, 0.0);
        BreakerState.endBurst(instance);
        // Indefinite: the Drive runs for as long as the fuel does.
        player.addEffect(new MobEffectInstance(
                DxDEffects.registered(DxDEffects.JUGGERNAUT_DRIVE), -1, 0, false, false, true));

        // Stats go on before health is filled, so setHealth below reads the maximum the stats
        // leave.
        JuggernautStats.apply(player, instance, now);
        LifespanLedger.tick(player);

        player.setHealth(player.getMaxHealth());

        if (announce) {
            announce(player);
        }

        BoostedGearSkill.actionBar(player, "message.dxdtensura.juggernaut.activated");
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        return true;
    }

    /**
     * The Drive's awakening visuals and roar, on their own, so they can be played
     * separately from the activation itself.
     */
    public static void announce(ServerPlayer player) {
        GearEffect.JUGGERNAUT_AWAKEN.playOn(player);
        DxDSounds.playOn(player, DxDSounds.JUGGERNAUT_ROAR, soundVolume());
        GearEffect.DRAGON_ROAR.playOn(player);
    }

    /**
     * Whether the lifespan price can be paid now; always true with infinite materials.
     */
    public static boolean canPayNow(ServerPlayer player) {
        return player.hasInfiniteMaterials() || LifespanLedger.canPay(player);
    }

    /**
     * Per-tick work: the claw slot, the strike and the Smasher run whether or not
     * the Drive is up; the effect, the roars, the time limit and the upkeep only
     * in dragon.
     */
    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        keepHandEmpty(instance, player);

        // No strikes while charging.
        if (!JuggernautState.charging(instance) && now >= JuggernautState.nextStrike(instance)) {
            strike(instance, player, now);
        }

        LonginusSmasher.tick(instance, player, now);

        if (!inDragon(instance)) {
            return;
        }

        // Keeps the indefinite effect present for as long as the phase lasts, even if something
        // else removed it.
        if (!player.hasEffect(DxDEffects.JUGGERNAUT_DRIVE)) {
            player.addEffect(new MobEffectInstance(
                    DxDEffects.registered(DxDEffects.JUGGERNAUT_DRIVE), -1, 0, false, false, true));
        }

        roarNowAndThen(instance, player, now);

        long start = JuggernautState.start(instance);
        // Time limit and upkeep are settled once per second of the Drive.
        if (now <= start || (now - start) % 20L != 0L) {
            return;
        }

        // Zero means no hard ceiling.
        int maxSeconds = JuggernautMath.limitSeconds(
                DxDConfig.juggernautMaxSeconds(), player.hasInfiniteMaterials());
        if (JuggernautMath.timeUp(now, start, maxSeconds)) {
            end(instance, player, EndReason.TIME_UP);
            return;
        }

        // Infinite materials never pays: the gauge holds full and only the time left moves.
        if (player.hasInfiniteMaterials()) {
            // With infinite materials the limit is always positive. At 240 seconds with 1200 ticks
            // gone, 180 seconds are left.
            int left = (int) Math.max(0L, maxSeconds - (now - start) / 20L);
            JuggernautState.setFuel(instance, 100, left, false);
        } else if (!payUpkeep(instance, player)) {
            end(instance, player, EndReason.DRY);
            return;
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /**
     * Roars now and then. While charging, the next roar is held back until at least
     * {@link JuggernautMath#ROAR_AFTER_CHARGE_TICKS} from now.
     */
    private static void roarNowAndThen(ManasSkillInstance instance, ServerPlayer player, long now) {
        long nextRoar = JuggernautState.nextRoar(instance);
        if (JuggernautState.charging(instance)) {
            // The max only pushes the roar later while charging, never earlier than a roar already
            // scheduled further out.
            JuggernautState.setNextRoar(instance, Math.max(nextRoar, now + JuggernautMath.ROAR_AFTER_CHARGE_TICKS));
        } else if (now >= nextRoar) {
            DxDSounds.playOn(player, DxDSounds.JUGGERNAUT_IDLE_ROAR, soundVolume());
            JuggernautState.setNextRoar(instance, now + JuggernautMath.roarDelay(player.getRandom().nextDouble()));
            GearEffect.DRAGON_ROAR.playOn(player);
        }
    }

    /**
     * One second of the Juggernaut's upkeep: magicules while they last above the
     * reserve, Spiritual Health after that. {@code false} when both are gone.
     */
    private static boolean payUpkeep(ManasSkillInstance instance, ServerPlayer player) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        double maxMagicules = EnergyHelper.getMaxMagicule(player);

        double cost = BreakerMath.upkeep(maxMagicules, DxDConfig.juggernautUpkeepPercent());
        // The reserve keeps the pool from being drained below 1. With 50 magicules and a cost of
        // 49, this still pays; with a cost of 49.5 it falls through to Spiritual Health.
        if (existence.getMagicule() - JuggernautMath.MAGICULE_RESERVE >= cost
                && !EnergyHelper.isOutOfEnergy(player, 0.0D, cost)) {
            double magicules = existence.getMagicule();
            JuggernautState.setFuel(instance,
                    JuggernautMath.fuelPercent(magicules, maxMagicules),
                    JuggernautMath.fuelSeconds(magicules, JuggernautMath.MAGICULE_RESERVE, cost),
                    false);
            return true;
        }
        // A full share is burned, with regeneration added, because this is a per-second payment.
        return burnLife(instance, player, 1.0, true);
    }

    /**
     * Burns Spiritual Health in place of magicules. {@code share} scales the burn;
     * {@code perSecond} adds the player's own regeneration on top of it. {@code false}
     * when the burn would take Spiritual Health below the configured floor.
     */
    static boolean burnLife(ManasSkillInstance instance, ServerPlayer player, double share, boolean perSecond) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        double maxShp = player.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
        // Adding the regeneration means the net loss over a second stays at the base burn. With a
        // maximum of 1000, a 2 percent burn and regeneration of 5, 25 is taken and 20 is net.
        double burn = JuggernautMath.burn(maxShp, DxDConfig.juggernautShpBurnPercent()) * share + (perSecond
                ? Math.max(0.0, player.getAttributeValue(TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION)) : 0.0);
        double shp = existence.getSpiritualHealth();
        int floorPercent = DxDConfig.juggernautShpFloorPercent();
        // All or nothing: a burn that would cross the floor takes nothing and reports failure.
        if (JuggernautMath.burnPassesFloor(shp, maxShp, burn, floorPercent)) {
            return false;
        }
        existence.setSpiritualHealth(shp - burn);
        existence.markDirty();
        // Told once, when the burning begins.
        if (!JuggernautState.burning(instance)) {
            BoostedGearSkill.actionBar(player, "message.dxdtensura.juggernaut.life_burning");
        }
        double floor = maxShp * floorPercent / 100.0;
        // The estimate drains at the base rate only, matching the net loss above. With 500 left, a
        // floor of 100 and 20 per second, it shows 20 seconds.
        double netPerSecond = JuggernautMath.burn(maxShp, DxDConfig.juggernautShpBurnPercent());
        JuggernautState.setFuel(instance, JuggernautMath.fuelPercent(shp - burn, maxShp),
                JuggernautMath.fuelSeconds(shp - burn, floor, netPerSecond), true);
        return true;
    }

    /**
     * One strike: the body nearest to the centre of the reach box that is not
     * {@linkplain #spared spared}, dealt the player's own attack damage.
     */
    static void strike(ManasSkillInstance instance, ServerPlayer player, long now) {
        double reach = DxDConfig.juggernautStrikeRange();
        // The box grows by the reach on every side. Distances are taken from its centre, which is
        // the centre of the player's own box.
        AABB volume = player.getBoundingBox().inflate(reach);
        Vec3 eye = volume.getCenter();

        LivingEntity target = null;
        // Squared distances compare the same as real ones, so no square root is needed.
        double nearest = Double.MAX_VALUE;
        for (LivingEntity candidate : player.level().getEntitiesOfClass(
                LivingEntity.class, volume, candidate -> !spared(player, candidate))) {
            double distance = candidate.distanceToSqr(eye);
            if (distance < nearest) {
                nearest = distance;
                target = candidate;
            }
        }
        if (target == null) {
            return;
        }

        target.hurt(player.damageSources().playerAttack(player),
                (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));

        // Rescheduled only after a hit. With no target, the strike keeps firing every tick until a
        // body enters reach.
        JuggernautState.setNextStrike(instance, now + DxDConfig.juggernautStrikeTicks());

        GearEffect.CLAW_STRIKE.playOn(player, target, 0.0F);
        DxDSounds.playAt(target, DxDSounds.JUGGERNAUT_STRIKE, soundVolume());
    }

    /**
     * Whether {@code entity} is exempt from the dragon's strike: the holder, the
     * dead, armour stands, creative and spectator players, and, when allies are
     * spared, the holder's allies and pets.
     */
    public static boolean spared(ServerPlayer holder, LivingEntity entity) {
        // These exemptions hold even when allies are not spared.
        if (entity == holder || !entity.isAlive() || entity instanceof ArmorStand) {
            return true;
        }
        if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) {
            return true;
        }
        if (!DxDConfig.juggernautSpareAllies()) {
            return false;
        }
        // && binds tighter than ||, so a pet counts only when its owner is the holder.
        return SubordinateHelper.isAlly(holder, entity)
                || entity instanceof OwnableEntity pet
                && holder.getUUID().equals(pet.getOwnerUUID());
    }

    /**
     * Keeps the claw slot selected and empty, every tick.
     */
    private static void keepHandEmpty(ManasSkillInstance instance, ServerPlayer player) {
        int clawSlot = JuggernautState.clawSlot(instance);
        Inventory inv = player.getInventory();

        // Only a hotbar slot can be selected. Any other claw slot is still kept empty but never
        // reselected.
        if (Inventory.isHotbarSlot(clawSlot) && inv.selected != clawSlot) {
            inv.selected = clawSlot;
            // The server changed the selection itself, so the client must be told or it keeps
            // showing the old slot.
            player.connection.send(new ClientboundSetCarriedItemPacket(clawSlot));
        }
        stow(player, clawSlot);
    }

    /**
     * Moves whatever sits at {@code slot} to the first other empty inventory slot,
     * rather than deleting it.
     */
    static void stow(ServerPlayer player, int slot) {
        Inventory inv = player.getInventory();
        ItemStack held = inv.getItem(slot);
        if (held.isEmpty()) {
            return;
        }
        // Cleared before the search, so the item never sits in two slots at once.
        inv.setItem(slot, ItemStack.EMPTY);

        // Only the main item list is searched; armour and offhand are not.
        for (int i = 0; i < inv.items.size(); i++) {
            if (i != slot && inv.items.get(i).isEmpty()) {
                inv.setItem(i, held);
                return;
            }
        }
        // Inventory full: drop it.
        player.drop(held, false, false);
    }

    /**
     * Why the Drive came down.
     */
    public enum EndReason { DRY, TIME_UP, INTERFERENCE, DEATH, SUSPENDED, LEFT }

    /**
     * Ends the Drive: the Breaker goes down with it, and unless the Drive was free,
     * the lockout and the aftermath follow (the aftermath after respawn on death).
     */
    public static void end(ManasSkillInstance instance, ServerPlayer player, EndReason reason) {
        // Only a live Drive can be ended.
        if (!inDragon(instance)) {
            return;
        }
        long now = player.level().getGameTime();

        boolean free = JuggernautState.free(instance);

        DxDTensura.LOGGER.info("[dxdtensura] Juggernaut Drive ended for {}: {}{}",
                player.getGameProfile().getName(), reason, free ? " (free)" : "");

        // A running charge sound must stop with the Drive.
        if (JuggernautState.charging(instance)) {
            DxDSounds.stopFor(player, DxDSounds.SMASHER_CHARGE);
        }
        JuggernautState.endDragon(instance, now);
        player.removeEffect(DxDEffects.JUGGERNAUT_DRIVE);
        GearEffect.JUGGERNAUT_END.playOn(player);
        DxDSounds.playAt(player, DxDSounds.JUGGERNAUT_END, soundVolume());
        BalanceBreaker.end(instance, player, BalanceBreaker.EndReason.JUGGERNAUT);

        if (!free) {
            // Minutes become ticks at 1200 each and cooldown seconds at 60 each; 5 minutes gives
            // 6000 ticks and 300 seconds.
            JuggernautState.lock(instance, now + DxDConfig.juggernautLockMinutes() * 1200L);
            instance.setCoolDown(DxDConfig.juggernautLockMinutes() * 60, 3);
        }

        BoostState.reset(instance);
        BoostState.setSummoned(instance, false);

        if (free) {
            // A free Drive also clears any aftermath a past death left due.
            JuggernautState.setAftermathDue(instance, false);
        } else if (reason == EndReason.DEATH) {
            // Applied on respawn instead, where it is not cleared by the death.
            JuggernautState.setAftermathDue(instance, true);
        } else {
            applyAftermath(player);
        }

        if (!JuggernautState.learned(instance)) {
            Incantation.teach(instance, player);
        }

        BoostedGearSkill.actionBar(player, "message.dxdtensura.juggernaut.ended");
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /**
     * The aftermath: weakness, slowness, mining fatigue, fragility and Spent Dragon
     * for the configured time, both energy pools clamped back to their maximum, and
     * a short paralysis.
     */
    public static void applyAftermath(ServerPlayer player) {
        int ticks = DxDConfig.juggernautAftermathSeconds() * 20;
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 1));
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 1));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, ticks, 0));
        player.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.FRAGILITY), ticks, 0));
        player.addEffect(new MobEffectInstance(DxDEffects.registered(DxDEffects.SPENT_DRAGON), ticks, 0));

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // Boosts taken during the Drive can leave the pools above their maxima; each is brought
        // back down to its own.
        existence.setAura(Math.min(existence.getAura(), EnergyHelper.getMaxAura(player)));
        existence.setMagicule(Math.min(existence.getMagicule(), EnergyHelper.getMaxMagicule(player)));
        existence.markDirty();

        // Three seconds of paralysis.
        player.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.PARALYSIS), 3 * 20, 0));

        Ddraig.say(player, DdraigLine.JUGGERNAUT_AFTER);
    }

    /**
     * Applies the aftermath a death left due, if one is.
     */
    public static void onRespawn(ManasSkillInstance instance, ServerPlayer player) {
        if (!JuggernautState.aftermathDue(instance)) {
            return;
        }
        // Cleared before applying, so the aftermath runs once per death even if the respawn hook
        // fires again.
        JuggernautState.setAftermathDue(instance, false);

        applyAftermath(player);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /**
     * The Drive comes down if the player is no longer transformed.
     */
    public static void checkLeftMidDrive(ManasSkillInstance instance, ServerPlayer player, long now) {
        if (!inDragon(instance)) {
            return;
        }
        if (!BreakerState.transformed(instance, now)) {
            end(instance, player, EndReason.LEFT);
        }
    }

    /**
     * The skill's input while locked out or in dragon. Mode 0 does nothing, mode 2
     * presses the Smasher, and anything else is refused.
     *
     * @return whether the input was consumed ({@code false} for anyone but a player)
     */
    public static boolean handlePress(ManasSkillInstance instance, LivingEntity entity, int mode) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }
        long now = player.level().getGameTime();

        // The lockout is checked before the phase, so input during the lockout is always consumed
        // with a message.
        if (JuggernautState.locked(instance, now)) {
            BoostedGearSkill.actionBar(player, "message.dxdtensura.juggernaut.silent");
            return true;
        }
        if (!inDragon(instance)) {
            return false;
        }

        // Any return below says the input was consumed, including the refusal.
        switch (mode) {
            case BoostedGearSkill.MODE_BOOST -> {}
            case BoostedGearSkill.MODE_DRAGON_SHOT -> LonginusSmasher.press(instance, player, now);
            default -> BoostedGearSkill.actionBar(player, "message.dxdtensura.juggernaut.no_way_out");
        }
        return true;
    }
}
