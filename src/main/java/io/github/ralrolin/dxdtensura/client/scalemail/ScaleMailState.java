package io.github.ralrolin.dxdtensura.client.scalemail;

import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.client.divine.DivineArmourState;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Client-only queries: which player currently wears the suit, whether its wings should open, and the
 * smoothed wing spread.
 */
public final class ScaleMailState {
    /** Per-player wing spread: previous value, current value, and the tick the current value belongs to. */
    private static final Map<Player, float[]> WINGS = new WeakHashMap<>();

    private ScaleMailState() {}

    /** True while this living entity wears the suit. */
    public static boolean wearing(LivingEntity entity) {
        // Non-players never wear it. A player does with a summoned boost shown transformed, or
        // with a drawn juggernaut.
        return entity instanceof Player player
                && (BoostedGearSkill.instanceOf(player).filter(BoostState::summoned)
                        .map(BreakerState::transformedForDisplay).orElse(false)
                || JuggernautClientState.drawn(player));
    }

    /** True while this entity wears the suit or the divine armour. */
    public static boolean anyArmour(LivingEntity entity) {
        return wearing(entity)
                || entity instanceof Player player && DivineArmourState.wearing(player);
    }

    /** Whether the player is flying: the local player's abilities, or the synced state for everyone else. */
    public static boolean flying(Player player) {
        if (player.isLocalPlayer()) return player.getAbilities().flying;
        // An absent skill counts as not flying.
        return BoostedGearSkill.instanceOf(player).map(BreakerState::flying).orElse(false);
    }

    /** The late part of the breaker cutscenes, during which the wings open. */
    static boolean heroShot(Player player) {
        var running = CutsceneClient.running(player);
        float age = CutsceneClient.age(player, 0f);
        // Age is read at partial tick 0, so the wings open on a whole tick: age 110 in BB_FULL, 30
        // in BB_SHORT.
        return (running == CutsceneMath.Kind.BB_FULL && age >= 110f)
                || (running == CutsceneMath.Kind.BB_SHORT && age >= 30f);
    }

    /** Smoothed wing spread for rendering: one ease step per game tick, lerped at the partial tick. */
    static float wingSpread(Player player, float partialTick) {
        // A new entry starts closed at the current tick, so the first frame takes no step.
        var ticker = WINGS.computeIfAbsent(player,
                _p -> new float[] {0f, 0f, player.tickCount});
        // Missed ticks are caught up one step each, all using the current flying state.
        while (ticker[2] < player.tickCount) {
            ticker[0] = ticker[1];
            ticker[1] = ScaleMailAnim.wingSpread(ticker[1], flying(player) || heroShot(player));
            ticker[2]++;
        }
        // If tickCount drops by two or more, the tick resyncs and the spread is kept. A drop of
        // one just waits a tick.
        if (ticker[2] > player.tickCount + 1) ticker[2] = player.tickCount; // tick count went back
        return Mth.lerp(partialTick, ticker[0], ticker[1]);
    }
}
