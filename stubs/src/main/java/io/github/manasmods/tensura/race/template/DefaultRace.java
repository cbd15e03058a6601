// Stand-in for Tensura's DefaultRace: a race whose stats and EP range come from a RaceConfig.Default.
package io.github.manasmods.tensura.race.template;

import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class DefaultRace extends TensuraRace {
    public DefaultRace(Difficulty difficulty) {
        super(difficulty);
    }

    public RaceConfig.Default getDefaultConfig() {
        return new RaceConfig.Default();
    }

    /** Turns the configured bonuses into this race's attribute modifiers. */
    public void applyDefaultAttributeModifiers() {
        RaceConfig.Default config = getDefaultConfig();
        AttributeModifier.Operation add = AttributeModifier.Operation.ADD_VALUE;
        addAttributeModifier(Attributes.MAX_HEALTH, DEFAULT_RACE_ID, config.getMaxHealth(), add);
        addAttributeModifier(TensuraAttributes.MAX_SPIRITUAL_HEALTH, DEFAULT_RACE_ID, config.getMaxSpiritualHealth(), add);
        addAttributeModifier(Attributes.ATTACK_DAMAGE, DEFAULT_RACE_ID, config.getAttack(), add);
        addAttributeModifier(Attributes.ATTACK_SPEED, DEFAULT_RACE_ID, config.getAttackSpeed(), add);
        addAttributeModifier(Attributes.KNOCKBACK_RESISTANCE, DEFAULT_RACE_ID, config.getKnockbackResistance(), add);
        addAttributeModifier(Attributes.MOVEMENT_SPEED, DEFAULT_RACE_ID, config.getMovementSpeed(), add);
        addAttributeModifier(Attributes.SCALE, DEFAULT_RACE_ID, config.getSize(), add);
    }

    /** Rolls the aura and magicule maxima within the configured range and fills both. */
    @Override
    public void resetExistenceData(LivingEntity entity) {
        RaceConfig.Default config = getDefaultConfig();
        double aura = roll(config.getMinAura(), config.getMaxAura());
        double magicule = roll(config.getMinMagicule(), config.getMaxMagicule());
        EnergyHelper.setMaxAura(entity, aura);
        EnergyHelper.setMaxMagicule(entity, magicule);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setAura(EnergyHelper.getMaxAura(entity));
        existence.setMagicule(EnergyHelper.getMaxMagicule(entity));
        existence.markDirty();
    }

    private static double roll(double min, double max) {
        return max <= min ? min : ThreadLocalRandom.current().nextDouble(min, max);
    }
}
