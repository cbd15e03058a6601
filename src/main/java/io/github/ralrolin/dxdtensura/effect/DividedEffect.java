package io.github.ralrolin.dxdtensura.effect;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.DivideMath;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.common.EffectCure;

/**
 * DxD: Divide - weakens the target by the divide factor for its level (the effect amplifier + 1).
 * The weakening is not curable.
 */
public class DividedEffect extends MobEffect {
    /**
     * All ids live in the dxdtensura namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    /**
     * Fixed ids mean every sync targets the same modifier on each attribute instead of adding new
     * ones.
     */
    public static final ResourceLocation ATTACK = id("divided_attack");
    public static final ResourceLocation SPEED = id("divided_speed");
    public static final ResourceLocation FLYING_SPEED = id("divided_flying_speed");

    public DividedEffect() {
        super(MobEffectCategory.HARMFUL, 0xBFE6FF);
    }

    @Override
    public void fillEffectCures(Set<EffectCure> cures, MobEffectInstance effectInstance) {
        // Intentionally empty: the weakening cannot be cured.
    }

    /**
     * Writes the weakening for the entity's CURRENT effect level (or clears it when the effect is
     * gone).
     */
    public static void sync(LivingEntity entity) {
        MobEffectInstance effect = entity.getEffect(DxDEffects.DIVIDED);
        // The level is the amplifier plus 1, so amplifier 0 means level 1; with no effect present,
        // level 0 clears the weakening.
        sync(entity, effect == null ? 0 : effect.getAmplifier() + 1);
    }

    /** Writes the weakening for an explicit divide level. Server side only. */
    public static void sync(LivingEntity entity, int level) {
        // Modifiers are only written on the server; a client-side call changes nothing.
        if (entity.level().isClientSide()) {
            return;
        }
        // ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount), so attack ends up
        // multiplied by the factor. For example, a factor of 0.5 gives an amount of -0.5 and
        // halves attack.
        double amount = level <= 0 ? 0.0
                : DivideMath.factor(level, DxDConfig.divideWeakenPercent()) - 1.0;
        // ATTACK carries the weakening; the speed modifiers are kept at 0.
        var op = AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
        DivideAction.setModifier(entity.getAttribute(Attributes.ATTACK_DAMAGE), ATTACK, amount, op);
        // Writing 0 still keeps the modifier under these ids, so the speeds are left unscaled.
        DivideAction.setModifier(entity.getAttribute(Attributes.MOVEMENT_SPEED), SPEED, 0.0, op);
        DivideAction.setModifier(entity.getAttribute(Attributes.FLYING_SPEED), FLYING_SPEED, 0.0, op);
    }
}
