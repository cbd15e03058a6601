// Stand-in for ManasCore's ManasRace: a registered race with its attribute modifiers; evolution hooks are plain defaults.
package io.github.manasmods.manascore.race.api;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.jetbrains.annotations.Nullable;

public class ManasRace {
    private final Difficulty difficulty;
    private final Map<Holder<Attribute>, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    public ManasRace(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public ResourceLocation getRegistryName() {
        return RaceAPI.getRaceRegistry().getId(this);
    }

    public ManasRaceInstance createDefaultInstance() {
        return new ManasRaceInstance(this);
    }

    public void addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount,
                                     AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(id, amount, operation));
    }

    /** Puts this race's modifiers on the entity, replacing earlier ones with the same id. */
    public void addAttributeModifiers(LivingEntity entity) {
        attributeModifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance == null) return;
            instance.removeModifier(modifier.id());
            instance.addTransientModifier(modifier);
        });
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        attributeModifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = entity.getAttribute(attribute);
            if (instance != null) instance.removeModifier(modifier.id());
        });
    }

    @Nullable
    public ManasRace getDefaultEvolution(ManasRaceInstance instance, LivingEntity entity) {
        return null;
    }

    public List<ManasRace> getNextEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    public List<ManasRace> getPreviousEvolutions(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    public List<ManasSkill> getIntrinsicSkills(ManasRaceInstance instance, LivingEntity entity) {
        return List.of();
    }

    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
    }

    public void onRaceEvolution(ManasRaceInstance previous, LivingEntity entity, ManasRaceInstance evolution) {
    }

    public enum Difficulty {
        EASY,
        INTERMEDIATE
    }
}
