package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.GearEffect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Divide, as the Emperor casts it. */
public final class EmperorDivide {
    /** Most targets a single Half Dimension cuts. */
    public static final int HALF_DIMENSION_MAX = 64;

    /**
     * Holds static methods only and is never instantiated.
     */
    private EmperorDivide() {}

    /**
     * Deals one instalment of Divide, subject to the Emperor's cap and its per-target count.
     *
     * @return whether the instalment landed
     */
    public static boolean divide(WhiteDragonEmperor boss, LivingEntity target, boolean quiet, boolean offHand) {
        // The boss never divides itself or a dead target.
        if (target == boss || !target.isAlive()) return false;
        if (target instanceof Player player && !WhiteDragonEmperor.fightable(player)) return false;
        int divided = boss.divides(target);
        int cap = DxDConfig.emperorDivideCap();
        if (!EmperorMath.mayDivide(divided, cap, boss.waitingOn(target))) return false;
        // This is the count after this instalment lands. For example, 2 divides so far gives 3,
        // which sizes the drain and the effect.
        int next = divided + 1;
        DivideAction.drainAndWeaken(boss, target, next);
        // The new count is stored only after the drain, and only when the cap check passed.
        boss.countDivide(target, next);
        // The slash effect takes 1.0 for an off-hand cut and 0.0 otherwise.
        GearEffect.DIVIDE_SLASH.playOn(boss, target, offHand ? 1.0F : 0.0F);
        GearEffect.DIVIDE.playOn(boss, target, next);
        if (!quiet) {
            DxDSounds.playAt(target, DxDSounds.DIVIDE);
        }
        // With a cap of 5, the fifth landed instalment puts the target on wait.
        if (next >= cap) {
            // Fully divided: wait on this target before cutting it again.
            boss.waitOn(target);
        }
        return true;
    }

    /**
     * Cuts every eligible foe within reach at once, nearest first.
     *
     * @return how many instalments landed
     */
    public static int halfDimension(WhiteDragonEmperor boss) {
        return halfDimension(boss, List.of());
    }

    /**
     * As {@link #halfDimension(WhiteDragonEmperor)}, also considering {@code extra} entities that
     * are within reach but were not found by the area search.
     */
    public static int halfDimension(WhiteDragonEmperor boss, List<? extends LivingEntity> extra) {
        double radius = EmperorMath.HALF_DIMENSION_RADIUS;
        // The list is copied into an ArrayList so extras can be appended and the whole list
        // sorted.
        List<LivingEntity> near = new ArrayList<>(
                boss.level()
                        .getEntitiesOfClass(
                                LivingEntity.class,
                                boss.getBoundingBox().inflate(radius),
                                e -> e != boss && e.distanceToSqr(boss) <= radius * radius));
        for (LivingEntity ally : extra) {
            // The contains check keeps an entity found by both routes from being cut twice.
            if (!near.contains(ally) && ally.distanceToSqr(boss) <= radius * radius) {
                near.add(ally);
            }
        }
        // Sorting nearest first means the 64-target limit drops the farthest foes.
        near.sort(Comparator.comparingDouble(e -> e.distanceToSqr(boss)));
        int landed = 0;
        // The limit counts targets tried, not cuts landed. A refused target still uses one of the
        // 64 slots.
        for (LivingEntity target : near.subList(0, Math.min(near.size(), HALF_DIMENSION_MAX))) {
            if (divide(boss, target, true, false)) landed++;
        }
        // One burst and one sound for the whole sweep; the single cuts above were quiet.
        GearEffect.HALF_DIMENSION.playOn(boss, null, (float) radius);
        DxDSounds.playAt(boss, DxDSounds.HALF_DIMENSION);
        return landed;
    }
}
