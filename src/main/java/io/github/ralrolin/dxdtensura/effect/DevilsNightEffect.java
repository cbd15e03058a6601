package io.github.ralrolin.dxdtensura.effect;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.EffectCure;

/** DxD: Devil's Night marker. Cure-immune. */
public class DevilsNightEffect extends MobEffect {
    /**
     * A beneficial marker with no attribute modifiers of its own.
     */
    public DevilsNightEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8A1426);
    }

    /**
     * Skipping super leaves the cure set empty, so milk does not clear it.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: Devil's Night cannot be cured.
    }
}
