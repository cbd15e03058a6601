/*
 * Wires the mod into the game at load time on both client and server. The constructor registers
 * the server config and its migration hooks, attaches the registries and packet setup to the mod
 * bus, and subscribes gameplay handlers to the NeoForge game bus and to ManasCore's skill and race
 * events. Where handlers on the same event depend on each other, an explicit priority fixes their
 * order. Once the server has started, config flags decide whether Boosted Gear sits in Tensura's
 * reincarnation Unique Skill pool and whether the low Devil race appears in its race menu, and
 * each result is logged.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.logging.LogUtils;

import io.github.ralrolin.dxdtensura.command.DxDCommands;
import io.github.ralrolin.dxdtensura.entity.EmperorEvents;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.event.AscalonEvents;
import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.event.CutsceneEvents;
import io.github.ralrolin.dxdtensura.event.DamageEvents;
import io.github.ralrolin.dxdtensura.event.DevilEvents;
import io.github.ralrolin.dxdtensura.event.DivideEvents;
import io.github.ralrolin.dxdtensura.event.JuggernautEvents;
import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilRaceConfig;
import io.github.ralrolin.dxdtensura.registry.DxDAttachments;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDRaces;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.AlbionHost;
import io.github.ralrolin.dxdtensura.skill.Bargain;
import io.github.ralrolin.dxdtensura.skill.EasterEggs;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;
import io.github.ralrolin.dxdtensura.skill.Incantation;
import io.github.ralrolin.dxdtensura.skill.Penetrate;
import io.github.ralrolin.dxdtensura.skill.ReincarnationPool;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.manascore.skill.api.SkillEvents;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

/**
 * Common entry point of DxD Tensura, loaded on both sides. The client half
 * lives in DxDTensuraClient (Dist.CLIENT), loaded only by the client.
 */
@Mod(DxDTensura.MOD_ID)
public final class DxDTensura {
    public static final String MOD_ID = "dxdtensura";

    /**
     * Shared logger; the two pool helpers below report their outcomes through it.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge builds this once, passing the mod-specific bus for registration and lifecycle
     * events; gameplay handlers go on the global NeoForge.EVENT_BUS instead.
     */
    public DxDTensura(IEventBus modBus, ModContainer container) {
        // Server config.
        container.registerConfig(ModConfig.Type.SERVER, DxDConfig.SPEC);

        // Migrate renamed config keys whenever the config is loaded or reloaded -
        // see io.github.ralrolin.dxdtensura.ConfigMigration.
        modBus.addListener(ConfigMigration::onLoading);
        modBus.addListener(ConfigMigration::onReloading);

        DxDSkills.init();
        // Devil race config.
        ConfigRegistry.registerConfig(new DevilRaceConfig());
        DxDRaces.init();
        DxDEffects.EFFECTS.register(modBus);
        // Per-entity data attachments.
        DxDAttachments.ATTACHMENTS.register(modBus);
        DxDEntities.ENTITY_TYPES.register(modBus);
        // Living entity types need an attribute set supplied through this event; .get() is only
        // called when the event fires, after the entity type itself has been registered.
        modBus.addListener((EntityAttributeCreationEvent event) ->
                event.put(DxDEntities.WHITE_DRAGON_EMPEROR.get(), WhiteDragonEmperor.createAttributes().build()));
        DxDSounds.SOUNDS.register(modBus);
        DxDBlocks.BLOCKS.register(modBus);
        DxDBlocks.BLOCK_ENTITIES.register(modBus);
        DxDItems.ITEMS.register(modBus);
        DxDItems.TABS.register(modBus);
        // Packet registration.
        modBus.addListener(DxDNetwork::register);

        // Handlers that share an event and a priority are called in the order they are added here.
        NeoForge.EVENT_BUS.addListener(BoostTickHandler::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onEffectAdded);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onEffectRemove);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onEffectExpired);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onEntityTick);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(DivideEvents::onDamagePost);
        NeoForge.EVENT_BUS.addListener(Incantation::onLogin);

        // Highest priority so Penetrate resolves first.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, Penetrate::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(Penetrate::onAttackEntity);
        // Runs at normal priority, so it always sees incoming damage after Penetrate's HIGHEST
        // handler has run.
        NeoForge.EVENT_BUS.addListener(DamageEvents::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(DamageEvents::onDamagePost);
        NeoForge.EVENT_BUS.addListener(DamageEvents::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(Bargain::onSwapHands);
        NeoForge.EVENT_BUS.addListener(AscalonEvents::onDamagePost);
        // LOWEST priority makes this pre-damage handler run after every higher-priority handler of
        // the same event.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, AscalonEvents::onDamagePre);

        // Also LOWEST; of the two LOWEST pre-damage handlers, Ascalon's runs first because it was
        // added first.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, EmperorEvents::onDamagePre);
        NeoForge.EVENT_BUS.addListener(EmperorEvents::onDamagePost);

        NeoForge.EVENT_BUS.addListener(AscalonEvents::onPlayerTick);

        NeoForge.EVENT_BUS.addListener(Bargain::onLogout);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onIncomingDamage);

        NeoForge.EVENT_BUS.addListener(CutsceneEvents::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(CutsceneEvents::onLogout);
        NeoForge.EVENT_BUS.addListener(CutsceneEvents::onLogin);
        NeoForge.EVENT_BUS.addListener(CutsceneEvents::onChangedDimension);
        NeoForge.EVENT_BUS.addListener(CutsceneEvents::onDeath);

        NeoForge.EVENT_BUS.addListener(Incantation::onChat);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onChangeDimension);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onDamagePost);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onRightClickItem);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(JuggernautEvents::onUseItemStart);

        NeoForge.EVENT_BUS.addListener(DxDCommands::register);

        // ManasCore's own event hook, registered through its callback API rather than the NeoForge
        // bus.
        SkillEvents.UNLOCK_SKILL.register(HeavenlyDragons::onUnlockSkill);

        NeoForge.EVENT_BUS.addListener(DevilEvents::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(DevilEvents::onDamagePost);
        NeoForge.EVENT_BUS.addListener(DevilEvents::onDeath);
        NeoForge.EVENT_BUS.addListener(DevilEvents::onLogout);
        NeoForge.EVENT_BUS.addListener(DevilEvents::onChangedDimension);
        // Race changes arrive through ManasCore's SET_RACE callback, not a NeoForge event.
        RaceEvents.SET_RACE.register(DevilEvents::onSetRace);

        NeoForge.EVENT_BUS.addListener(AlbionHost::onLogin);
        // The false argument means these two handlers are skipped for any death or chat event
        // already cancelled by an earlier listener.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, EasterEggs::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, false, EasterEggs::onChat);
        // HIGH priority runs this before normal-priority ServerStartedEvent listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, DxDTensura::onServerStarted);
        SmokeTest.register();
    }

    // ---------------------------------------------------------------------
    // Config-driven membership in Tensura's reincarnation Unique Skill pool
    // and race menu, applied once the server has started.
    // ---------------------------------------------------------------------

    private static void onServerStarted(ServerStartedEvent event) {
        // The id is stringified because the pool helper works on string ids; the config key name
        // goes along only for the log line.
        applyPool("Boosted Gear", DxDSkills.BOOSTED_GEAR_ID.toString(),
                "addToReincarnationPool", DxDConfig.addToReincarnationPool());
        AlbionHost.applyPool(event.getServer());
        applyRaceMenu(DevilClass.LOW.raceId().toString(),
                DxDConfig.devilInRaceMenu());
    }

    /**
     * Any outcome except FAILED is logged as success. For example, include=false with a non-failed
     * outcome logs "is not in Tensura's race menu (devilInRaceMenu=false)".
     */
    private static void applyRaceMenu(String id, boolean include) {
        ReincarnationPool.Outcome outcome = ReincarnationPool.applyRace(id, include);
        // On failure the success message is skipped, so the log never reports a state that was not
        // applied.
        if (outcome == ReincarnationPool.Outcome.FAILED) {
            LOGGER.warn("[dxdtensura] {}'s place in Tensura's race menu could not be updated "
                            + "(devilInRaceMenu={}); see the error above",
                    id, include);
            return;
        }
        LOGGER.info("[dxdtensura] {} is {} Tensura's race menu (devilInRaceMenu={})",
                id, include ? "in" : "not in", include);
    }

    /**
     * The name and key arguments are used only in the log text; only id and include reach
     * ReincarnationPool.apply.
     */
    private static void applyPool(String name, String id, String key, boolean include) {
        ReincarnationPool.Outcome outcome = ReincarnationPool.apply(id, include);
        if (outcome == ReincarnationPool.Outcome.FAILED) {
            LOGGER.warn("[dxdtensura] {}'s place in Tensura's reincarnation Unique Skill pool could "
                            + "not be updated ({}={}); see the error above",
                    name, key, include);
            return;
        }
        LOGGER.info("[dxdtensura] {} is {} Tensura's reincarnation Unique Skill pool ({}={})",
                name, include ? "in" : "not in", key, include);
    }
}
