package io.github.ralrolin.dxdtensura.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage types of this addon. They are data-driven: each key has its
 * data/dxdtensura/damage_type/&lt;id&gt;.json, and the tags in data/ decide what counts as physical.
 */
public final class DxDDamageTypes {
    public static final ResourceKey<DamageType> LONGINUS_SMASHER = key("longinus_smasher");
    public static final ResourceKey<DamageType> JUGGERNAUT_SHOCKWAVE = key("juggernaut_shockwave");
    public static final ResourceKey<DamageType> EMPEROR_LIGHT = key("emperor_light");
    public static final ResourceKey<DamageType> DEMONIC_POWER = key("demonic_power");

    private DxDDamageTypes() {}

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("dxdtensura", id));
    }
}
