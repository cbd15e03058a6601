package io.github.ralrolin.dxdtensura.effect;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.EffectCure;

/**
 * DxD: Shortened Lifespan - a marker on a punished holder. It applies no attribute modifiers and
 * cannot be cured.
 */
public class ShortenedLifespanEffect extends MobEffect {
    /**
     * A harmful category marker with no modifiers; it marks a punished holder only.
     */
    public ShortenedLifespanEffect() {
        super(MobEffectCategory.HARMFUL, 0x4A1470);
    }

    /**
     * Skipping super leaves the cure set empty, so milk and other default cures never remove it.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: a shortened lifespan cannot be cured.
    }
}
