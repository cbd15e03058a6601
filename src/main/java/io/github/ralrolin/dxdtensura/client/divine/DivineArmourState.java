package io.github.ralrolin.dxdtensura.client.divine;

import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.ralrolin.dxdtensura.skill.DivineBreakerState;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Whether a player is wearing the Divide Armour, read off {@link DivideState}'s summoned flag and
 * {@link BreakerState}'s transformed state.
 */
public final class DivineArmourState {

    /** Last armoured state per watched player. Weak-keyed: entries vanish with their entity. */
    private static final Map<Entity, Boolean> WORN = new WeakHashMap<>();

    /** Tick the last forming happened per player — {@code Long.MIN_VALUE} when none yet. */
    private static final Map<Entity, Long> FORMED = new WeakHashMap<>();

    private DivineArmourState() {
    }

    /**
     * True only when the skill instance exists, is summoned and is transformed for display.
     */
    public static boolean wearing(Player player) {
        return DivineDividingSkill.instanceOf(player)
                .filter(DivideState::summoned)
                .filter(BreakerState::transformedForDisplay)
                .isPresent();
    }

    /**
     * Game ticks since this player's armour last formed, or {@code Float.MAX_VALUE} when no
     * forming has been seen. The first observation seeds the state silently, so a player already
     * wearing the armour when first seen doesn't replay the forming.
     */
    public static float formedTicks(Player player, float partialTick) {
        boolean worn = wearing(player);
        long now = player.level().getGameTime();
        // put returns the previous state, so null marks the first time this player is seen.
        Boolean before = WORN.put(player, worn);
        if (before == null) {
            // Seeding with MIN_VALUE stops a player who is already armoured when first seen from
            // replaying the forming.
            FORMED.put(player, Long.MIN_VALUE);
        } else if (!before && worn) {
            // Only a false-to-true change records a new forming. Taking the armour off keeps the
            // old tick.
            FORMED.put(player, now);
        }
        long at = FORMED.getOrDefault(player, Long.MIN_VALUE);
        // Example: formed at tick 100, now 105, partial 0.5, result 5.5.
        return at == Long.MIN_VALUE ? Float.MAX_VALUE : (now - at) + partialTick;
    }

    /** Whether the Breaker state is warned — the gear's "hot" variant. */
    public static boolean hot(Player player) {
        // False when the player has no skill instance.
        return DivineDividingSkill.instanceOf(player).map(DivineBreakerState::warned).orElse(false);
    }

    /** Drops everything remembered. */
    public static void clear() {
        WORN.clear();
        FORMED.clear();
    }
}
