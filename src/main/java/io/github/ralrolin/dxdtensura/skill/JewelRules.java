package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;

/**
 * Decides what happens when a player takes the jewel, based on the gears
 * and powers they already hold.
 */
public final class JewelRules {
    private JewelRules() {}

    /** Everything the taking decision depends on, frozen at one instant. */
    public record Taker(
            boolean boostedGear,
            boolean inBreaker,
            boolean inDragon,
            boolean albionPower,
            boolean divineDividing,
            boolean hostTaken) {}

    /**
     * Only GRANT_GEAR and BOOSTED_DIVIDE take the jewel; the others refuse it.
     */
    public enum Outcome {
        GRANT_GEAR,
        BOOSTED_DIVIDE,
        NEED_BREAKER,
        ALREADY_HAS_POWER,
        HOST_TAKEN,
        ALREADY_OURS;

        public boolean takes() {
            return this == GRANT_GEAR || this == BOOSTED_DIVIDE;
        }
    }

    /** Maps the taker's state to the outcome of taking the jewel. */
    public static Outcome decide(Taker taker) {
        // Checked first: a Divine Dividing holder gets ALREADY_OURS whatever else they hold.
        if (taker.divineDividing()) return Outcome.ALREADY_OURS;
        if (taker.boostedGear()) {
            // Holding the dividing power refuses before the form is looked at.
            if (taker.albionPower()) return Outcome.ALREADY_HAS_POWER;
            // A Boosted Gear holder must be in the Breaker form, but not in the dragon form.
            return taker.inBreaker() && !taker.inDragon()
                    ? Outcome.BOOSTED_DIVIDE
                    : Outcome.NEED_BREAKER;
        }
        // A player without Boosted Gear is refused only when the host slot is taken.
        return taker.hostTaken() ? Outcome.HOST_TAKEN : Outcome.GRANT_GEAR;
    }

    public static Taker of(ServerPlayer player) {
        ManasSkillInstance red = BoostedGearSkill.instanceOf(player).orElse(null);
        long now = player.level().getGameTime();
        // The host slot counts as taken when this player may not become a holder.
        boolean hostTaken = !AlbionHost.mayGain(AlbionHost.get(player.server).holders(),
                player.getUUID(), DxDConfig.oneDivineDividingPerWorld());
        // Without a Boosted Gear instance the gear and both form flags are all false.
        return new Taker(
                red != null,
                red != null && BreakerState.transformed(red, now),
                red != null && JuggernautDrive.inDragon(red),
                DividingGear.has(player),
                DivineDividingSkill.instanceOf(player).isPresent(),
                hostTaken);
    }
}
