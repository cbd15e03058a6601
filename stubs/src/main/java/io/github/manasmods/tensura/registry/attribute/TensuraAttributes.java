// Stand-in for Tensura's attributes: registered through a NeoForge DeferredRegister (the host registers ATTRIBUTES).
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "tensura");

    public static final DeferredHolder<Attribute, Attribute> MAX_MAGICULE = ranged("max_magicule", 0, 0, 1.0E12);
    public static final DeferredHolder<Attribute, Attribute> MAX_AURA = ranged("max_aura", 0, 0, 1.0E12);
    public static final DeferredHolder<Attribute, Attribute> MAX_SPIRITUAL_HEALTH = ranged("max_spiritual_health", 20, 0, 1.0E12);
    public static final DeferredHolder<Attribute, Attribute> SPIRITUAL_HEALTH_REGENERATION = ranged("spiritual_health_regeneration", 0, -1.0E12, 1.0E12);
    public static final DeferredHolder<Attribute, Attribute> MAGICULE_REGENERATION_MULTIPLIER = ranged("magicule_regeneration_multiplier", 1, 0, 1024);
    public static final DeferredHolder<Attribute, Attribute> ABILITY_MASTERY_GAIN = ranged("ability_mastery_gain", 1, 0, 1024);
    public static final DeferredHolder<Attribute, Attribute> MULTILAYER_BARRIER = ranged("multilayer_barrier", 0, 0, 1024);

    private TensuraAttributes() {
    }

    private static DeferredHolder<Attribute, Attribute> ranged(String name, double base, double min, double max) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.tensura." + name, base, min, max));
    }
}
