/*
 * Declares seven entity types in one deferred register. Each holder pairs a constructor with a mob
 * category, a hitbox width and height in blocks, and a client tracking range in chunks. Only the
 * beam is built with noSave.
 */
package io.github.ralrolin.dxdtensura.registry;

import io.github.ralrolin.dxdtensura.entity.AlbionJewel;
import io.github.ralrolin.dxdtensura.entity.DemonicPowerOrb;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.entity.EmperorOrb;
import io.github.ralrolin.dxdtensura.entity.HolyWaterProjectile;
import io.github.ralrolin.dxdtensura.entity.LonginusSmasherBeam;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity types registered under "dxdtensura". Like the effects, each holder is only bound after
 * entity registration has run.
 */
public final class DxDEntities {
    /**
     * Like the attachments, this register must join the mod event bus. The string passed to each
     * builder's build call repeats its registry path.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "dxdtensura");

    /**
     * 0.3125 blocks is 5 pixels on each side; clients track it out to 16 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DragonShotProjectile>> DRAGON_SHOT =
            ENTITY_TYPES.register("dragon_shot", () -> EntityType.Builder
                    .<DragonShotProjectile>of(DragonShotProjectile::new, MobCategory.MISC)
                    .sized(0.3125f, 0.3125f).clientTrackingRange(16).build("dragon_shot"));
    /**
     * The only MONSTER type here, with the player's 0.6 by 1.8 hitbox, so it fits wherever a
     * player fits.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WhiteDragonEmperor>> WHITE_DRAGON_EMPEROR =
            ENTITY_TYPES.register("white_dragon_emperor", () -> EntityType.Builder
                    .<WhiteDragonEmperor>of(WhiteDragonEmperor::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.8f).clientTrackingRange(16).build("white_dragon_emperor"));
    /**
     * Both orbs share a half-block box and an 8-chunk tracking range.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EmperorOrb>> EMPEROR_ORB =
            ENTITY_TYPES.register("emperor_orb", () -> EntityType.Builder
                    .<EmperorOrb>of(EmperorOrb::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).clientTrackingRange(8).build("emperor_orb"));
    public static final DeferredHolder<EntityType<?>, EntityType<DemonicPowerOrb>> DEMONIC_POWER_ORB =
            ENTITY_TYPES.register("demonic_power_orb", () -> EntityType.Builder
                    .<DemonicPowerOrb>of(DemonicPowerOrb::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).clientTrackingRange(8).build("demonic_power_orb"));
    /**
     * The smallest box and the shortest range here, 4 chunks; HolyWaterItem spawns one per throw.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<HolyWaterProjectile>> HOLY_WATER =
            ENTITY_TYPES.register("holy_water", () -> EntityType.Builder
                    .<HolyWaterProjectile>of(HolyWaterProjectile::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f).clientTrackingRange(4).build("holy_water"));
    public static final DeferredHolder<EntityType<?>, EntityType<AlbionJewel>> ALBION_JEWEL =
            ENTITY_TYPES.register("albion_jewel", () -> EntityType.Builder
                    .<AlbionJewel>of(AlbionJewel::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).clientTrackingRange(8).build("albion_jewel"));
    /**
     * With noSave the beam is left out when its chunk is saved, so a reload never restores one
     * mid-flight.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LonginusSmasherBeam>> LONGINUS_SMASHER_BEAM =
            ENTITY_TYPES.register("longinus_smasher_beam", () -> EntityType.Builder
                    .<LonginusSmasherBeam>of(LonginusSmasherBeam::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f).noSave().clientTrackingRange(16).build("longinus_smasher_beam"));

    /**
     * Holds only static holders and is never instantiated.
     */
    private DxDEntities() {}
}
