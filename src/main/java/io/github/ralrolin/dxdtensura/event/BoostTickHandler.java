/*
 * Runs the Boosted Gear's per-tick logic for each server player. It always advances the lifespan
 * ledger first. A player without the gear has strain, breaker leftovers, Ascalon stats and
 * Juggernaut stats cleared, and then the method returns. With the gear, it refreshes the displayed
 * form, the Bargain, the intro and each subsystem's tick, clamps stacks to the live cap and keeps
 * a transformed gear boosting. It then either resolves an explosion that has ended or tries to add
 * one stack once the interval has passed and the cost can be paid. Every change to the skill
 * instance is followed by checkAndMarkDirty on the player's skill storage.
 */
package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.AscalonBlade;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.BargainState;
import io.github.ralrolin.dxdtensura.skill.BodyStrain;
import io.github.ralrolin.dxdtensura.skill.BoostMath;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerMath;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.Ddraig;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DdraigMath;
import io.github.ralrolin.dxdtensura.skill.DdraigState;
import io.github.ralrolin.dxdtensura.skill.DividingGear;
import io.github.ralrolin.dxdtensura.skill.EasterEggs;
import io.github.ralrolin.dxdtensura.skill.Evolution;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.ralrolin.dxdtensura.skill.Incantation;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautStats;
import io.github.ralrolin.dxdtensura.skill.LifespanLedger;
import io.github.ralrolin.dxdtensura.skill.MasteryAwards;
import io.github.ralrolin.dxdtensura.skill.Penetrate;
import io.github.ralrolin.dxdtensura.skill.SkillCooldowns;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class BoostTickHandler {

    private BoostTickHandler() {}

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs before the gear lookup, so the ledger advances for players without the gear as
        // well.
        LifespanLedger.tick(player);

        Optional<ManasSkillInstance> found = BoostedGearSkill.instanceOf(player);
        if (found.isEmpty()) {
            // The no-gear branch passes a null instance or calls a removal method for each
            // subsystem, so effects a previously held gear left on the player are cleared every
            // tick.
            BodyStrain.update(player, null);
            BalanceBreaker.removeLeftovers(player);
            AscalonBlade.tickStats(player, null);
            JuggernautStats.remove(player);
            return;
        }
        ManasSkillInstance instance = found.get();
        // The instance is flagged dirty only when SkillCooldowns.fit reports true for the skill's
        // current modes.
        if (SkillCooldowns.fit(instance, instance.getSkill().getModes(instance))) {
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        }
        AscalonBlade.tickStats(player, instance);
        // The display is refreshed before liftBargain, which reads the stored form to decide
        // whether to lift the Bargain.
        refreshDisplay(instance, player);
        Penetrate.offer(instance, player);
        liftBargain(instance, player);
        tickIntro(instance, player);
        Bargain.tick(instance, player, player.level().getGameTime());
        // Clamp the stacks down when the live cap has shrunk below them.
        int maxStacks = BoostedGearSkill.liveCap(instance);
        if (BoostState.stacks(instance) > maxStacks) {
            BoostState.clampStacks(instance, maxStacks);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        }
        long now = player.level().getGameTime();
        JuggernautDrive.checkLeftMidDrive(instance, player, now);
        Cutscene.tick(instance, player, now);
        DividingGear.tick(instance, player, now);
        Incantation.tick(instance, player, now);
        BalanceBreaker.tick(instance, player, now);
        JuggernautStats.apply(player, instance, now);
        // A transformed gear always boosts, unless it is exploding.
        if (BreakerState.transformed(instance, now) && !BoostState.boosting(instance)
                && !BoostState.exploding(instance)) {
            BoostState.startBoosting(instance, now);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        }
        // Refresh carried-load debuffs every tick.
        BodyStrain.update(player, instance);
        // The low-health remark needs an untransformed gear that holds at least one stack.
        if (!BreakerState.transformed(instance, now) && BoostedGearSkill.heldStacks(instance) > 0) {
            if (DdraigMath.lowHealth(player.getHealth(), player.getMaxHealth())) {
                Ddraig.say(player, DdraigLine.LOW_HEALTH);
            }
        }
        // Explosion aftermath: release once it is over; hold while a Bargain is still pending.
        if (BoostState.exploding(instance)) {
            if (BoostMath.explosionOver(now, BoostState.explosionEndTick(instance))) {
                // Returning before release while a Bargain is pending makes the release retry on a
                // later tick; the return below ends the tick during any explosion, so no stack is
                // gained while exploding.
                if (BargainState.pending(instance)) return;
                BoostedGearSkill.release(instance, player);
                DxDSounds.playAt(player, DxDSounds.RESET);
                GearEffect.RESET.playOn(player);
                player.displayClientMessage(Component.translatable("message.dxdtensura.reset"), true);
                Ddraig.say(player, DdraigLine.RESET);
            }
            return;
        }
        // A stack can only be gained while the gear is both summoned and boosting.
        if (!BoostState.summoned(instance) || !BoostState.boosting(instance)) return;
        // Boosting needs a holder who can use the skill; the Juggernaut Drive is exempt.
        if (!instance.canInteractSkill(player) && !JuggernautDrive.inDragon(instance)) return;
        // No stacking during a burst.
        if (BreakerState.bursting(instance)) return;
        // An easter egg may take over this tick's boost.
        if (EasterEggs.boostWithTheClip(instance, player, now)) return;

        int stacks = BoostState.stacks(instance);
        boolean dragon = JuggernautDrive.inDragon(instance);
        // In the Juggernaut Drive the Juggernaut interval always applies; otherwise BreakerMath
        // chooses between the normal interval and the Bargain interval, based on whether the gear
        // is transformed under an early Bargain.
        int interval = dragon
                ? DxDConfig.juggernautStackIntervalTicks()
                : BreakerMath.stackIntervalTicks(BreakerState.transformed(instance, now) && BargainState.early(instance),
                DxDConfig.boostIntervalTicks(), DxDConfig.bargainBoostIntervalTicks());
        // The interval is measured from the tick of the last stack gained.
        if (!BoostMath.intervalElapsed(now, BoostState.lastStackTick(instance), interval)) return;

        // Players with infinite materials and the Juggernaut Drive boost free of magicule cost.
        double baseCost = DxDConfig.baseStackCost();
        // Infinite materials or the Drive set infinite, which skips the energy check below and is
        // passed to canGainStack.
        boolean infinite = player.hasInfiniteMaterials() || dragon;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (!BoostMath.canGainStack(stacks, maxStacks, existence.getMagicule(), baseCost, infinite)) return;
        // The cost is derived from the stack count before this gain, so it follows the current
        // number of stacks.
        if (!infinite && EnergyHelper.isOutOfEnergy(player, 0, BoostMath.stackCost(baseCost, stacks))) return;

        // addStack records now as the last stack tick, which restarts the interval checked above.
        BoostState.addStack(instance, now);
        // Mastery: each gained stack is a boosted moment, whatever is driving it — the player's
        // own charge or the Drive carrying them.
        MasteryAwards.award(instance, player, 1);
        BodyStrain.update(player, instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        DxDSounds.playAt(player, DxDSounds.BOOST);
        GearEffect.BOOST.playOn(player);
        // stacks was read before addStack, so stacks + 1 is the new count; the multiplier is
        // truncated to an int for the message.
        player.displayClientMessage(Component.translatable("message.dxdtensura.boost", (int) BoostMath.multiplier(stacks + 1)), true);
        if (!BreakerState.transformed(instance, now)) Ddraig.say(player, DdraigLine.STRAIN);
    }

    /** Schedules the intro exactly 5 s (100 ticks) after the gear's first evaluation. */
    private static void tickIntro(ManasSkillInstance instance, ServerPlayer player) {
        // Once the intro is recorded as said, this returns at once on every later tick.
        if (DdraigState.said(instance, DdraigLine.INTRO)) return;
        long now = player.level().getGameTime();
        long due = DdraigState.introAt(instance);
        // Long.MIN_VALUE means no due tick is stored yet, so the first call only schedules the
        // intro 100 ticks ahead and persists it by marking the instance dirty.
        if (due == Long.MIN_VALUE) {
            DdraigState.setIntroAt(instance, now + 100);
            SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        } else if (now >= due) {
            Ddraig.say(player, DdraigLine.INTRO);
        }
    }

    /** Lifts an early Bargain once the gear shows the Gift form. */
    private static void liftBargain(ManasSkillInstance instance, ServerPlayer player) {
        // Needs both an early Bargain and a stored display already showing the Gift form.
        if (!BargainState.early(instance)) return;
        if (GearDisplay.read(instance).form() != GearForm.GIFT) return;
        BreakerState.awaken(instance);
        // The display is recomputed after awaken, so the stored form reflects the awakened state.
        GearDisplay.compute(instance).write(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        Ddraig.say(player, DdraigLine.BARGAIN_LIFTED);
    }

    /** Swaps in the derived form when it changed (first sight included), then plays the staged evolution. */
    private static void refreshDisplay(ManasSkillInstance instance, ServerPlayer player) {
        // stored is null when no display has been saved yet, and compare treats that as a change,
        // so the first computed display is written.
        GearDisplay stored = GearDisplay.present(instance) ? GearDisplay.read(instance) : null;
        GearDisplay computed = GearDisplay.compute(instance);
        GearDisplay.Change change = GearDisplay.compare(stored, computed);
        if (change == GearDisplay.Change.NONE) return;
        computed.write(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        // Evolution plays only for an EVOLVED change; other changes just store the new display.
        if (change == GearDisplay.Change.EVOLVED) {
            Evolution.play(player, computed.form(), BoostState.summoned(instance));
        }
    }

}
