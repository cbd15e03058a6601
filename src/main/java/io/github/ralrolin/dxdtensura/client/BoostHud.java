package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Shows the Boosted Gear's current multiplier, or the explosion countdown, as one
 * line of text left of the hotbar.
 */
public final class BoostHud {
    private static final int COLOR = 0xFF5555;

    private BoostHud() {
    }

    /**
     * Draws nothing when the GUI is hidden, there is no player, the player lacks the skill, or the
     * layout says HIDDEN.
     */
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) {
            return;
        }

        Optional<ManasSkillInstance> instance = BoostedGearSkill.instanceOf(mc.player);
        if (instance.isEmpty()) {
            return;
        }
        ManasSkillInstance state = instance.get();
        BoostHudLayout.Display display = BoostHudLayout.display(
                BoostState.summoned(state), BoostState.boosting(state), BoostState.exploding(state));
        if (display == BoostHudLayout.Display.HIDDEN) {
            return;
        }

        // The explosion line gets a second argument (seconds left), so each translation must use
        // the number of arguments textArgs gives for its display.
        Component text = Component.translatable(display.translationKey,
                BoostHudLayout.textArgs(display, BoostState.stacks(state),
                        mc.player.level().getGameTime(), BoostState.explosionEndTick(state)));

        // A right-handed player holding something in the offhand has the offhand slot
        // drawn left of the hotbar, so the text moves further left to clear it.
        boolean offhandOnLeft = BoostHudLayout.offhandSlotOnLeft(
                !mc.player.getOffhandItem().isEmpty(),
                mc.player.getMainArm() == HumanoidArm.RIGHT);
        graphics.drawString(mc.font, text,
                BoostHudLayout.textX(graphics.guiWidth(), mc.font.width(text), offhandOnLeft),
                BoostHudLayout.textY(graphics.guiHeight()),
                COLOR, true);
    }
}
