package io.github.ralrolin.dxdtensura.effect;

import java.util.Set;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.neoforge.common.EffectCure;

/** DxD: Juggernaut Drive marker, with no attribute modifiers. Cure-immune. */
public class JuggernautDriveEffect extends MobEffect {
    /**
     * A neutral category marker; nothing here changes the entity's attributes.
     */
    public JuggernautDriveEffect() {
        super(MobEffectCategory.NEUTRAL, 0x8A0A12);
    }

    /**
     * Skipping super leaves the cure set empty, so milk does not clear it.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: Juggernaut Drive cannot be cured.
    }
}
