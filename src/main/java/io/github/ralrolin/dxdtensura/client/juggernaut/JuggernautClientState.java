package io.github.ralrolin.dxdtensura.client.juggernaut;

import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side reads of the render-relevant JD state: caches and a few typed reads,
 * pure presentation, never a write.
 */
public final class JuggernautClientState {
    /** A recorded strike: when it was thrown and which arm swings (0-3 right, 4-7 left). */
    private record Strike(long tick, int arm) {}

    /**
     * Weak keys let an entry go once its entity is no longer referenced.
     */
    private static final Map<Entity, Strike> STRIKES = new WeakHashMap<>();
    private static final Map<Entity, Long> ROARS = new WeakHashMap<>();
    private static final Map<Entity, Long> FLARES = new WeakHashMap<>();

    private JuggernautClientState() {}

    /**
     * The gem glow multiplier: during the full Juggernaut Drive cutscene it is dark until
     * age 80, climbs to full by 92 and blazes over 100-106; otherwise the plain full glow.
     */
    public static float gemGlow(Player player, float partialTick) {
        return glow(CutsceneClient.running(player), CutsceneClient.age(player, partialTick));
    }

    static float glow(@Nullable CutsceneMath.Kind kind, float age) {
        if (kind != CutsceneMath.Kind.JD_FULL) return 1F;
        if (age < 80F) return 0F;
        // Example: age 86 gives (86-80)/12 = 0.5.
        if (age < 92F) return (age - 80F) / 12F; // the march: 0 cold -> full
        if (age < 100F) return 1F;
        // This goes above 1, so the blaze is brighter than the plain full glow.
        if (age < 106F) return 1.8F; // the peak
        return 1F; // back to the plain full glow
    }

    public static boolean inDragon(Player player) {
        return BoostedGearSkill.instanceOf(player).map(JuggernautDrive::inDragon).orElse(false);
    }

    /** In dragon form, or within 20 ticks of leaving it. */
    public static boolean drawn(Player player) {
        return BoostedGearSkill.instanceOf(player)
                .map(i -> {
                    // Requiring sinceEnd >= 0 ignores an end stamp later than now. The 20 ticks
                    // keep the model drawn for one second after leaving dragon form.
                    long sinceEnd = player.level().getGameTime() - JuggernautState.endedAt(i);
                    return JuggernautDrive.inDragon(i)
                            || (sinceEnd >= 0 && sinceEnd < 20L);
                })
                .orElse(false);
    }

    /** In dragon form with a charge underway. */
    public static boolean charging(Player player) {
        return BoostedGearSkill.instanceOf(player)
                .filter(i -> JuggernautDrive.inDragon(i) && JuggernautState.charging(i))
                .isPresent();
    }

    /** Charge progress 0..1 over the smasher's charge time. */
    public static float chargeProgress(Player player, float partialTick) {
        return BoostedGearSkill.instanceOf(player)
                .filter(JuggernautState::charging)
                .map(i -> {
                    long now = player.level().getGameTime();
                    // partialTick smooths the progress between game ticks.
                    float elapsed = now + partialTick - JuggernautState.chargeStart(i);
                    // The floor of 1 keeps a charge time of 0 or less from dividing by zero. It
                    // also means such a charge reads as full after one tick.
                    float max = Math.max(1F, GearDisplay.read(i).smasherChargeTicks());
                    return Mth.clamp(elapsed / max, 0F, 1F);
                })
                .orElse(0F);
    }

    /** The chest-core's emissive strength for the current charge — pure presentation. */
    public static float coreGlow(Player player, float partialTick) {
        return JuggernautAnim.coreGlow(chargeProgress(player, partialTick));
    }

    /** Marks the start of a roar for this holder. */
    public static void recordRoar(Entity holder) {
        ROARS.put(holder, holder.level().getGameTime());
    }

    /** Ticks since the roar, or Float.MAX_VALUE if none was recorded. */
    public static float sinceRoar(Player player, float partialTick) {
        Long at = ROARS.get(player);
        // Float.MAX_VALUE falls outside every roar window, so no roar plays.
        return at == null ? Float.MAX_VALUE : (player.level().getGameTime() + partialTick - at);
    }

    /** Charging -> chest open fraction, from the state's own charge-start edge. */
    public static float chestOpen(Player player, float partialTick) {
        return BoostedGearSkill.instanceOf(player)
                .filter(JuggernautState::charging)
                .map(i -> JuggernautAnim.chestOpen(player.level().getGameTime() + partialTick
                        - JuggernautState.chargeStart(i)))
                .orElse(0F);
    }

    /** Marks a fired shot, starting the wing flare. */
    public static void recordWingsFlare(Entity holder) {
        FLARES.put(holder, holder.level().getGameTime());
    }

    /** Ticks since the flare -> the wing fan's strength 0..1. */
    public static float wingsFlare(Player player, float partialTick) {
        Long at = FLARES.get(player);
        return at == null ? 0F : JuggernautAnim.wingsFlare(player.level().getGameTime() + partialTick - at);
    }

    /** A strike was thrown — picks the arm facing the target, judged from the body's yaw. */
    public static void recordStrike(Entity holder, Entity target) {
        Vec3 to = target.position()
                .add(0, target.getBbHeight() / 2, 0)
                .subtract(holder.position().add(0, holder.getBbHeight() * 0.75, 0));
        // Players use body yaw, so the arm choice follows the torso rather than the head.
        float yaw = (holder instanceof Player player ? player.yBodyRot : holder.getYRot()) * Mth.DEG_TO_RAD;
        // This is the component along the body's right axis. At yaw 0 (facing +z), a target at -x
        // gives a positive value.
        double rightward = -to.x * Mth.cos(yaw) - to.z * Mth.sin(yaw);
        STRIKES.put(holder, new Strike(holder.level().getGameTime(), JuggernautAnim.armFor(rightward, to.y)));
    }

    /** The swinging arm 0-7 (0-3 right, 4-7 left), or -1 if no strike was recorded. */
    public static int lashArm(Player player) {
        Strike strike = STRIKES.get(player);
        // The arm is kept after the lash ends. lash() then returns 0, so it stays still.
        return strike == null ? -1 : strike.arm;
    }

    public static float lash(Player player, float partialTick) {
        Strike strike = STRIKES.get(player);
        if (strike == null) return 0F;
        // Once 8 ticks have passed, lashProgress clamps to 1 and the lash is 0.
        float ticks = player.level().getGameTime() + partialTick - strike.tick;
        return JuggernautAnim.lash(JuggernautAnim.lashProgress(ticks));
    }

    public static void clear() {
        STRIKES.clear();
        ROARS.clear();
        FLARES.clear();
    }
}
