package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.entity.LonginusSmasherBeam;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tells the hits this addon delivers from the rest, so Elite Tensura's
 * single-hit records can leave them out.
 *
 * <p>A hit is ours when:
 * <ul>
 *   <li>it comes directly from a {@link DragonShotProjectile} or a
 *       {@link LonginusSmasherBeam}</li>
 *   <li>its damage type is in this addon's namespace</li>
 *   <li>the target was marked with {@link #mark} in the current game tick</li>
 * </ul>
 */
public final class OwnHits {
    /**
     * Weak keys let entities no longer referenced elsewhere drop out. Stale marks do no harm
     * because they only match in the tick they were set.
     */
    private static final Map<Entity, Long> MARKED = new WeakHashMap<>();
    private static boolean hookSeen = false;

    private OwnHits() {
    }

    /** Marks the target as hit by this addon for the current game tick. */
    public static void mark(LivingEntity target) {
        // Marks are kept only on the server side.
        if (!target.level().isClientSide())
            MARKED.put(target, target.level().getGameTime());
    }

    /** Whether the hit on the target came from this addon. */
    public static boolean ours(LivingEntity target, DamageSource source) {
        Entity direct = source.getDirectEntity();
        if (direct instanceof DragonShotProjectile || direct instanceof LonginusSmasherBeam)
            return true;
        // A damage type without a registry key does not count.
        if (source.typeHolder().unwrapKey()
                .map(key -> key.location().getNamespace().equals("dxdtensura"))
                .orElse(false))
            return true;
        // A mark counts only in the very game tick it was set. A mark from an earlier tick is
        // ignored.
        Long at = MARKED.get(target);
        return at != null && at == target.level().getGameTime();
    }

    /**
     * Elite Tensura's hook; logs a notice the first time it is called, then
     * reports whether the hit is ours.
     */
    public static boolean skipForEliteTensura(LivingEntity target, DamageSource source) {
        // The notice is logged only the first time the hook is called.
        if (!hookSeen) {
            hookSeen = true;
            DxDTensura.LOGGER.info(
                    "[dxdtensura] Elite Tensura's single-hit records leave out this addon's hits");
        }
        return ours(target, source);
    }
}
