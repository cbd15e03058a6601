package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Counts calm ticks and opens the {@link ModelStyleScreen} once the player holding the gear has
 * been calm for a while and has not been asked yet.
 */
public final class ModelStylePrompt {

    /** Three seconds of unbroken calm. */
    static final int SETTLE_TICKS = 60;

    /**
     * One static timer for the whole client, so its count carries across worlds until a reset
     * tick.
     */
    private static final Timer TIMER = new Timer();

    private ModelStylePrompt() {}

    /**
     * The calm-tick counter, tick-driven so its edge cases test without a client.
     */
    static final class Timer {

        private int calm;

        /** Advances one client tick: whether the screen should open this tick. */
        boolean tick(boolean asked, boolean calmNow) {
            // Any tick that is asked or not calm zeroes the count, so SETTLE_TICKS must pass
            // unbroken.
            if (asked || !calmNow) {
                calm = 0; // counting starts over
                return false;
            }
            if (++calm < SETTLE_TICKS) return false;
            // Resets after firing. If no answer gets recorded, it can fire again only after
            // another full unbroken run of calm ticks.
            calm = 0;
            return true;
        }
    }

    /** Whether the screen may open this tick: has the gear, no screen, no speech, unhurt and steady. */
    static boolean calm(boolean hasGear, boolean screenOpen, boolean speaking, boolean hurt, boolean steady) {
        return hasGear && !screenOpen && !speaking && !hurt && steady;
    }

    /**
     * Steady: on the ground, no elytra out, not filmed by a cutscene and no overlay shown.
     */
    static boolean steady(boolean onGround, boolean fallFlying, boolean filming, boolean overlay) {
        return onGround && !fallFlying && !filming && !overlay;
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        boolean asked = DxDClientConfig.modelStyleAsked();
        // Missing player or level and an answered prompt all reset the count, so counting starts
        // from zero afterwards.
        if (player == null || mc.level == null || asked) {
            TIMER.tick(true, false); // resets the count
            return;
        }
        boolean gear = BoostedGearSkill.instanceOf(player).isPresent();
        boolean steady = steady(player.onGround(), player.isFallFlying(),
                CutsceneClient.filming(player) != null, mc.getOverlay() != null);
        boolean calm = calm(gear, mc.screen != null, DdraigSpeechBox.speaking(),
                player.hurtTime > 0, steady);
        // The open screen makes mc.screen non-null, so later ticks are not calm and the count
        // stays at zero while it is shown.
        if (TIMER.tick(false, calm)) mc.setScreen(new ModelStyleScreen());
    }
}
