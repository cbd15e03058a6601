package io.github.ralrolin.dxdtensura.effect;

import io.github.manasmods.tensura.effect.template.ITransformation;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.EffectCure;

/** DxD: Divine Balance Breaker transformation marker. Cure-immune. */
public class DivineBalanceBreakerEffect extends MobEffect implements ITransformation {
    /**
     * A beneficial effect with no modifiers, flagged as a transformation through ITransformation.
     */
    public DivineBalanceBreakerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE8F2FF);
    }

    /**
     * Skipping super means the default cures, such as milk, are never added.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: Divine Balance Breaker cannot be cured.
    }
}
