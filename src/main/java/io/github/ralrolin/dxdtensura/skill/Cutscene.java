package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * The cutscenes before the armour or the dragon forms. The holder hangs in the air, takes no
 * damage and presses nothing while one plays; the form comes at its climax, or at once when it is
 * skipped. A fake player has no screen, so its form comes at once.
 */
public final class Cutscene {

    private Cutscene() {
    }

    /** Whether the films are part of the game; the client holds back the chant's orbs until then. */
    public static boolean shipped() {
        return true;
    }

    public static boolean running(ManasSkillInstance instance) {
        return CutsceneState.running(instance) != null;
    }

    /** The Balance Breaker's film, full the first time; false when the armour can't form now. */
    public static boolean playBalanceBreaker(ManasSkillInstance instance, ServerPlayer player, boolean free) {
        if (!BalanceBreaker.canActivate(instance, player)) return false;
        if (player instanceof FakePlayer) return BalanceBreaker.activate(instance, player, free);
        begin(instance, player, CutsceneState.seen(instance, false)
                ? CutsceneMath.Kind.BB_SHORT : CutsceneMath.Kind.BB_FULL, free);
        return true;
    }

    public static boolean playJuggernaut(ManasSkillInstance instance, ServerPlayer player, long now) {
        return playJuggernaut(instance, player, now, false);
    }

    /** The Juggernaut Drive's film; false when the dragon can't form or its price can't be paid. */
    public static boolean playJuggernaut(ManasSkillInstance instance, ServerPlayer player, long now, boolean free) {
        if (!JuggernautDrive.canStart(instance, player, now)) return false;
        if (!free && !JuggernautDrive.canPayNow(player)) return false;
        if (player instanceof FakePlayer) return JuggernautDrive.activate(instance, player, now, true, free);
        begin(instance, player, CutsceneState.seen(instance, true)
                ? CutsceneMath.Kind.JD_SHORT : CutsceneMath.Kind.JD_FULL, free);
        return true;
    }

    /** The White Dragon's film, on the Divine Dividing instance. */
    public static boolean playDivineBreaker(ManasSkillInstance instance, ServerPlayer player, boolean free) {
        if (!DivineBreaker.canActivate(instance, player)) return false;
        if (player instanceof FakePlayer) return DivineBreaker.activate(instance, player, free);
        begin(instance, player, CutsceneMath.divineKind(CutsceneState.seen(instance, false)), free);
        return true;
    }

    /** The taking of the Dividing Gear, on the Boosted Gear instance. */
    public static boolean playTaken(ManasSkillInstance gear, ServerPlayer player) {
        if (player instanceof FakePlayer) {
            DividingGear.grant(gear, player, true);
            return true;
        }
        begin(gear, player, CutsceneMath.Kind.TAKEN, false);
        return true;
    }

    /** Starts {@code kind}; one with no build-up forms at once. */
    public static void begin(ManasSkillInstance instance, ServerPlayer player, CutsceneMath.Kind kind, boolean free) {
        // A countdown that led here is over; a worn armour stays on.
        if (BreakerState.phase(instance) == BreakerState.Phase.COUNTDOWN) BreakerState.cancelCountdown(instance);
        CutsceneState.start(instance, kind, player.level().getGameTime(), free);
        player.setNoGravity(true);
        if (kind.climax() <= 0) climax(instance, player, kind);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        CutsceneMath.Kind kind = CutsceneState.running(instance);
        if (kind == null) return;
        long age = now - CutsceneState.started(instance);
        if (!CutsceneState.climaxDone(instance) && age >= kind.climax()) climax(instance, player, kind);
        if (age >= kind.ticks()) end(instance, player);
    }

    /** Forms what the cutscene was leading to at once and ends it. */
    public static void skip(ManasSkillInstance instance, ServerPlayer player) {
        CutsceneMath.Kind kind = CutsceneState.running(instance);
        if (kind == null) return;
        if (!CutsceneState.climaxDone(instance)) climax(instance, player, kind);
        end(instance, player);
    }

    /** Ends the cutscene with nothing formed. */
    public static void cancel(ManasSkillInstance instance, ServerPlayer player) {
        if (!running(instance)) return;
        end(instance, player);
    }

    private static void climax(ManasSkillInstance instance, ServerPlayer player, CutsceneMath.Kind kind) {
        CutsceneState.markClimaxDone(instance);
        boolean free = CutsceneState.free(instance);
        switch (kind) {
            case BB_FULL, BB_SHORT -> {
                CutsceneState.markSeen(instance, false);
                BalanceBreaker.activate(instance, player, free);
            }
            case JD_FULL, JD_SHORT -> {
                CutsceneState.markSeen(instance, true);
                // The full film shows the awakening itself.
                JuggernautDrive.activate(instance, player, player.level().getGameTime(),
                        kind == CutsceneMath.Kind.JD_SHORT, free);
            }
            case DBB_FULL, DBB_SHORT -> {
                CutsceneState.markSeen(instance, false);
                // The client plays the transform clip from the film's first tick.
                DivineBreaker.activate(instance, player, free, false);
            }
            case TAKEN -> DividingGear.grant(instance, player, true);
        }
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    /** Ends the run: gravity back, and no fall saved up while hanging. */
    private static void end(ManasSkillInstance instance, ServerPlayer player) {
        CutsceneState.clear(instance);
        player.setNoGravity(false);
        player.fallDistance = 0.0F;
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }
}
