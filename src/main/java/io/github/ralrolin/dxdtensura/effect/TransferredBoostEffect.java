package io.github.ralrolin.dxdtensura.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/** DxD: Transferred Boost - the visible buff on a player who received a transferred boost. */
public class TransferredBoostEffect extends MobEffect {
    /**
     * This class does not override fillEffectCures, so the default cures still remove it, unlike
     * the other DxD effects.
     */
    public TransferredBoostEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xB5121B);
    }
}
