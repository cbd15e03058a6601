/*
 * Defines a harmful mob effect that cannot be cured. While active it cuts the holder's Tensura max
 * magicules and max aura through two attribute modifiers set up in its constructor.
 */
package io.github.ralrolin.dxdtensura.effect;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.common.EffectCure;

/**
 * DxD: Spent Dragon - the burned-out body: max magicules and max aura both 50% lower.
 * Cannot be cured.
 */
public class SpentDragonEffect extends MobEffect {
    /**
     * Keeps the two modifier ids in the dxdtensura namespace and distinct from each other.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    public SpentDragonEffect() {
        super(MobEffectCategory.HARMFUL, 0x3A0008);
        // ADD_MULTIPLIED_TOTAL at -0.5 multiplies the final value by 0.5 at amplifier 0, so a max
        // of 1000 becomes 500. The modifier is added when the effect starts and removed when it
        // ends.
        addAttributeModifier(TensuraAttributes.MAX_MAGICULE, id("spent_dragon_magicules"),
                -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        addAttributeModifier(TensuraAttributes.MAX_AURA, id("spent_dragon_aura"),
                -0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /**
     * The cure set stays empty, so the drain lasts until the effect expires or is removed.
     */
    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: the weakening cannot be cured.
    }
}
