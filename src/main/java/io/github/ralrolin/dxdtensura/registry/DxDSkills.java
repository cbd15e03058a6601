/*
 * Registers four skills with the skill registry under the dxdtensura namespace as soon as the
 * class initialises, all through one helper. Two skills also expose their ids as ResourceLocation
 * constants. These are built from the same namespace and path given to register, so other code can
 * refer to those skills by id.
 */
package io.github.ralrolin.dxdtensura.registry;

import dev.architectury.registry.registries.RegistrySupplier;

import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.DemonicPowerSkill;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.NightSightSkill;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class DxDSkills {
    /**
     * This id must match the path passed to register just below, because the two strings are
     * written separately.
     */
    public static final ResourceLocation BOOSTED_GEAR_ID =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "boosted_gear");
    /**
     * Static fields initialise top to bottom, so the skills register in this order when the class
     * loads.
     */
    public static final RegistrySupplier<BoostedGearSkill> BOOSTED_GEAR =
            register("boosted_gear", BoostedGearSkill::new);
    public static final ResourceLocation DIVINE_DIVIDING_ID =
            ResourceLocation.fromNamespaceAndPath("dxdtensura", "divine_dividing");
    public static final RegistrySupplier<DivineDividingSkill> DIVINE_DIVIDING =
            register("divine_dividing", DivineDividingSkill::new);
    public static final RegistrySupplier<NightSightSkill> NIGHT_SIGHT =
            register("night_sight", NightSightSkill::new);
    public static final RegistrySupplier<DemonicPowerSkill> DEMONIC_POWER =
            register("demonic_power", DemonicPowerSkill::new);

    private DxDSkills() {
    }

    /**
     * Builds dxdtensura:<name> and passes it with the factory to the registry. The returned
     * supplier is typed to the skill's own class.
     */
    private static <E extends ManasSkill> RegistrySupplier<E> register(String name, Supplier<E> factory) {
        return SkillAPI.getSkillRegistry().register(
                ResourceLocation.fromNamespaceAndPath("dxdtensura", name), factory);
    }

    /// Touch the class so the registrations above run.
    public static void init() {
    }
}
