package io.github.ralrolin.dxdtensura.client.divine;

import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.client.wings.WingsState;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side bookkeeping for the gear's visuals: the Divine Dividing
 * instance of a player, the last-slash tick feeding the 8-tick slash,
 * and per-entity wings-draw tracking.
 */
public final class DivineClientState {
    /**
     * Holds only static state keyed weakly by entity, so an entry goes away once nothing else
     * references the entity.
     */
    private DivineClientState() {}

    /** Tick each entity last slashed. */
    private static final Map<Entity, Long> SLASHED = new WeakHashMap<>();

    /** Summoned state seen at the previous check — detects summon toggles. */
    private static final Map<Entity, Boolean> WINGS_OUT = new WeakHashMap<>();

    /** Tick the summoned state last changed. */
    private static final Map<Entity, Long> WINGS_CHANGED = new WeakHashMap<>();

    /** Tick each entity last divided (drives the divide flare). */
    private static final Map<Entity, Long> DIVIDED = new WeakHashMap<>();

    /** Tick each entity last vented. */
    private static final Map<Entity, Long> VENTED = new WeakHashMap<>();

    /** The player's Divine Dividing instance, if summoned. */
    public static @Nullable ManasSkillInstance active(Player player) {
        ManasSkillInstance instance = DivineDividingSkill.instanceOf(player).orElse(null);
        // Null both when the player has no instance and when the instance is not summoned.
        return instance != null && DivideState.summoned(instance) ? instance : null;
    }

    /** The player's current divide target entity, if it resolves client-side. */
    public static @Nullable Entity target(Player player) {
        ManasSkillInstance instance = DivineDividingSkill.instanceOf(player).orElse(null);
        // A negative target id means no target. A non-negative id can still give null when that
        // entity is not loaded on this client.
        return instance != null && DivideState.targetId(instance) >= 0
                ? player.level().getEntity(DivideState.targetId(instance))
                : null;
    }

    /** Whether each entity's last slash came from the off-hand. */
    private static final Map<Entity, Boolean> SLASHED_OFF_HAND = new WeakHashMap<>();

    /** Marks the entity as having just slashed with the given hand. */
    public static void slashed(Entity holder, boolean offHand) {
        SLASHED.put(holder, holder.level().getGameTime());
        SLASHED_OFF_HAND.put(holder, offHand);
    }

    /** Whether the entity's most recent slash came from the off-hand. */
    public static boolean slashedOffHand(Entity holder) {
        return SLASHED_OFF_HAND.getOrDefault(holder, false);
    }

    /**
     * Whether a slash from the given hand comes from the left arm.
     * Non-living entities count as right-handed.
     */
    public static boolean slashesLeft(Entity holder, boolean offHand) {
        boolean mainLeft = holder instanceof LivingEntity living
                && living.getMainArm() == HumanoidArm.LEFT;
        // The main arm flips when the off-hand slashes. For example, a left-handed player slashing
        // with the off-hand slashes from the right arm.
        return mainLeft != offHand;
    }

    /** Slash swing progress in [0, 1), partialTick-smoothed; -1 = resting. */
    public static float slashProgress(Entity holder, float partialTick) {
        Long start = SLASHED.get(holder);
        if(start == null) {
            return -1F;
        } else {
            // A slash at tick 100, read at tick 103 with partialTick 0.5, gives 3.5 / 8 = 0.4375.
            // The swing ends 8 ticks after the slash. A start later than now also gives -1.
            float t = (holder.level().getGameTime() - start + partialTick) / DivideSlashAnim.TICKS;
            return t >= 0F && t < 1F ? t : -1F;
        }
    }

    /** Was the entity's last slash within the last {@code ticks} ticks? */
    public static boolean slashedWithin(Entity holder, int ticks) {
        Long start = SLASHED.get(holder);
        // Inclusive. A start later than now gives a negative gap and also counts.
        return start != null && holder.level().getGameTime() - start <= ticks;
    }

    /** True for the local player while in first-person. */
    public static boolean ownFirstPerson(Entity entity) {
        Minecraft mc = Minecraft.getInstance();
        return entity == mc.player && mc.options.getCameraType().isFirstPerson();
    }

    /** Marks the entity as having just divided. */
    public static void divided(Entity holder) {
        DIVIDED.put(holder, holder.level().getGameTime());
    }

    /** Marks the entity as having just vented. */
    public static void vented(Entity holder) {
        VENTED.put(holder, holder.level().getGameTime());
    }

    /** The wings state for one player this frame, or null while the
     *  wings are not drawn. While a cutscene holds the wings spread,
     *  also keeps the divide flare lit. */
    public static @Nullable WingsState wings(Player player, float partialTick) {
        ManasSkillInstance instance = DivineDividingSkill.instanceOf(player).orElse(null);
        boolean out = instance != null && DivideState.summoned(instance);
        long now = player.level().getGameTime();
        // Runs on every call before the drawn check, so toggles are recorded even on frames where
        // the wings are hidden.
        long changed = noteWings(player, out, now);
        if(!DivineWingsTiming.drawn(out, changed, now, partialTick)) {
            return null;
        }
        // Held-spread wings keep the divide flare lit.
        if(CutsceneMath.wingsHeldSpread(CutsceneClient.running(player),
                CutsceneClient.age(player, partialTick))) {
            // Re-stamped on every frame the cutscene holds the wings, one tick ahead of now, so
            // the flare is fed as if a divide had just happened.
            DIVIDED.put(player, now + 1L);
        }
        // Long.MIN_VALUE stands for "never divided" or "never vented" when no tick is stored.
        return new WingsState(
                DivineWingsTiming.fold(out, changed, now, partialTick),
                instance != null && DivideState.flying(instance),
                DivineWingsTiming.flare(DIVIDED.getOrDefault(player, Long.MIN_VALUE), now, partialTick),
                DivineWingsTiming.vent(VENTED.getOrDefault(player, Long.MIN_VALUE), now, partialTick),
                player.tickCount + partialTick);
    }

    /** The divide-flare curve for an entity. */
    public static float flare(Entity holder, float partialTick) {
        return DivineWingsTiming.flare(DIVIDED.getOrDefault(holder, Long.MIN_VALUE),
                holder.level().getGameTime(), partialTick);
    }

    /** Whether the wings are visibly out for a player right now. */
    public static boolean wingsDrawn(Player player) {
        // Not a pure query: like any call to wings, it updates the summon tracking and can
        // re-stamp the divide flare.
        return wings(player, 0F) != null;
    }

    /**
     * The first sighting only records the state. The change tick stays Long.MIN_VALUE until a real
     * toggle is seen, so wings already out when first seen count as changed long ago.
     */
    private static long noteWings(Entity player, boolean out, long now) {
        Boolean before = WINGS_OUT.put(player, out);
        if(before != null && before != out) {
            WINGS_CHANGED.put(player, now);
        }
        return WINGS_CHANGED.getOrDefault(player, Long.MIN_VALUE);
    }

    /** Drop all tracked entity state. */
    public static void clear() {
        // Must cover every map above, or stale ticks survive into the next world.
        SLASHED.clear();
        SLASHED_OFF_HAND.clear();
        WINGS_OUT.clear();
        WINGS_CHANGED.clear();
        DIVIDED.clear();
        VENTED.clear();
    }
}
