package io.github.ralrolin.dxdtensura.client.scalemail;

import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.DividingGearState;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Client tracking of the white arm: whether it is white, the flash when that changes or when fired by
 * hand, and the gem flicker during the TAKEN cutscene.
 */
public final class WhiteArm {
    /** Ticks the white flash takes to fade. */
    static final int FLASH_TICKS = 6;
    /** Ticks per on or off phase of the flicker. */
    static final int FLICKER_TICKS = 4;

    /**
     * Slot [0] holds the last white state as 1 or 0, and slot [1] the tick the flash started.
     */
    private static final Map<Player, long[]> SEEN = new WeakHashMap<>();

    private WhiteArm() {}

    /** The arm is white: divide is picked, or the TAKEN cutscene has reached its climax. */
    public static boolean white(Player player) {
        boolean picked = BoostedGearSkill.instanceOf(player)
                .map(DividingGearState::dividePicked).orElse(false);
        // The climax is checked at partial tick 0, so the arm turns white on a whole tick.
        return picked || (CutsceneClient.running(player) == CutsceneMath.Kind.TAKEN
                && CutsceneClient.age(player, 0f) >= CutsceneMath.Kind.TAKEN.climax());
    }

    /**
     * The flash strength, [0, 1], with partial-tick precision: started by a change of {@link #white(Player)}
     * or by {@link #flashNow(Player)}.
     */
    public static float flash(Player player, float partialTick) {
        boolean white = white(player);
        // Because the start tick lies far in the past, the first sight of a player flashes
        // nothing.
        var seen = SEEN.computeIfAbsent(player, _p -> new long[] {white ? 1 : 0, Long.MIN_VALUE / 2});
        // Only a change since the last call starts the flash.
        if ((seen[0] == 1) != white) {
            seen[0] = white ? 1 : 0;
            seen[1] = player.tickCount;
        }
        // For example, 2.5 ticks after the start gives 1 − 2.5/6 ≈ 0.58.
        return fade(player.tickCount + partialTick - seen[1]);
    }

    /** Starts the flash now, independent of any state change. */
    public static void flashNow(Player player) {
        var seen = SEEN.computeIfAbsent(player, _p -> new long[] {white(player) ? 1 : 0, Long.MIN_VALUE / 2});
        seen[1] = player.tickCount;
    }

    /** The gem blinks during the TAKEN cutscene, from age 64 until its climax. */
    public static boolean flicker(Player player, float partialTick) {
        if (CutsceneClient.running(player) != CutsceneMath.Kind.TAKEN) return false;
        return flickerAt(CutsceneClient.age(player, partialTick));
    }

    /** Full at the start, linear to nothing over {@link #FLASH_TICKS}. */
    static float fade(float ticks) {
        // Negative ticks, as when tickCount falls below the start, give no flash.
        if (ticks < 0f || ticks >= FLASH_TICKS) return 0f;
        return 1f - ticks / FLASH_TICKS;
    }

    static boolean flickerAt(float age) {
        // Phases last 4 ticks from age 64: on in [64, 68), off in [68, 72), on again from 72,
        // until the climax.
        return age >= 64f && age < CutsceneMath.Kind.TAKEN.climax()
                && (int) ((age - 64f) / FLICKER_TICKS) % 2 == 0;
    }

    /** The Albion look of one frame at the partial tick. */
    public static ScaleMailRenderer.Albion look(Player player, float partialTick) {
        return new ScaleMailRenderer.Albion(
                white(player), flash(player, partialTick), flicker(player, partialTick));
    }
}
