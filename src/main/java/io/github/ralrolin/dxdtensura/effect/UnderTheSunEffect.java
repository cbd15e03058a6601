package io.github.ralrolin.dxdtensura.effect;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.EffectCure;

/** DxD: Under the Sun marker, with no attribute modifiers. Cure-immune. */
public class UnderTheSunEffect extends MobEffect {
    /**
     * A harmful category marker that changes no attributes.
     */
    public UnderTheSunEffect() {
        super(MobEffectCategory.HARMFUL, 0xF2C14E);
    }

    /**
     * Skipping super leaves the cure set empty, so milk does not clear it.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: Under the Sun cannot be cured.
    }
}
