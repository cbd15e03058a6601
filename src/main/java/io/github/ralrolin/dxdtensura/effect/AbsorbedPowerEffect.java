package io.github.ralrolin.dxdtensura.effect;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.EffectCure;

/**
 * DxD: Absorbed Power - inert marker on the absorbing holder. It carries no gameplay logic of its
 * own and cannot be cured.
 */
public class AbsorbedPowerEffect extends MobEffect {
    /**
     * Beneficial category with no attribute modifiers, so the effect only marks the holder.
     */
    public AbsorbedPowerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x7FC8FF);
    }

    /**
     * Not calling super keeps the default cures, such as milk, out of the set.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: no cure removes this effect.
    }
}
