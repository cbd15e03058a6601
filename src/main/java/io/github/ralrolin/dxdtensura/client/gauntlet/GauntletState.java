package io.github.ralrolin.dxdtensura.client.gauntlet;

import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/// Reads of the gauntlet skill state for the held-gauntlet render.
public final class GauntletState {
    private GauntletState() {
    }

    /**
     * The player's summoned boosted-gear skill instance, or null when not summoned.
     */
    @Nullable
    public static ManasSkillInstance active(Player player) {
        // Null both when there is no instance and when it is not summoned.
        return BoostedGearSkill.instanceOf(player).filter(BoostState::summoned).orElse(null);
    }

    /// The stacking-charge pulse for the gauntlet pose, from the ticks elapsed
    /// since the last stack.
    public static float pulse(ManasSkillInstance instance, Player player, float partialTick) {
        long stackTick = BoostState.lastStackTick(instance);
        // The long difference is widened to double before the partial tick is added. Game time
        // 1005, stack tick 1000 and partial 0.5 give 5.5.
        long elapsed = player.level().getGameTime() - stackTick;
        return GauntletAnim.pulse((double) elapsed + partialTick);
    }

    /// The gauntlet's current form.
    public static GearForm form(ManasSkillInstance instance) {
        return GearDisplay.read(instance).form();
    }

    /// Whether the current summon is mid-launch.
    public static boolean exploding(ManasSkillInstance instance) {
        return BoostState.exploding(instance);
    }
}
