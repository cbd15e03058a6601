// Stand-in for Tensura's EnergyHelper: energy maxima are the MAX_MAGICULE/MAX_AURA attributes; costs are paid from IExistence.
package io.github.manasmods.tensura.util;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class EnergyHelper {
    private EnergyHelper() {
    }

    private static double value(LivingEntity entity, Holder<Attribute> attribute) {
        AttributeInstance instance = entity.getAttribute(attribute);
        return instance == null ? 0 : instance.getValue();
    }

    private static void setBase(LivingEntity entity, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) instance.setBaseValue(value);
    }

    public static double getMaxMagicule(LivingEntity entity) {
        return value(entity, TensuraAttributes.MAX_MAGICULE);
    }

    public static void setMaxMagicule(LivingEntity entity, double max) {
        setBase(entity, TensuraAttributes.MAX_MAGICULE, max);
    }

    public static double getMaxAura(LivingEntity entity) {
        return value(entity, TensuraAttributes.MAX_AURA);
    }

    public static void setMaxAura(LivingEntity entity, double max) {
        setBase(entity, TensuraAttributes.MAX_AURA, max);
    }

    /** EP: the two maxima together. */
    public static double getMaxEP(LivingEntity entity) {
        return getMaxMagicule(entity) + getMaxAura(entity);
    }

    /** True when the entity lacks either cost; otherwise both are paid and the answer is false. */
    public static boolean isOutOfEnergy(LivingEntity entity, double auraCost, double magiculeCost) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getAura() < auraCost || existence.getMagicule() < magiculeCost) return true;
        existence.setAura(existence.getAura() - auraCost);
        existence.setMagicule(existence.getMagicule() - magiculeCost);
        existence.markDirty();
        return false;
    }
}
