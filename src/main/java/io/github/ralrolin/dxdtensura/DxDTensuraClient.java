/*
 * Client-only entry point for the same mod id, loaded only on the physical client. It registers
 * the client config and its generated settings screen, then hands incoming packets to
 * ClientPayloads. After that it attaches renderer, layer and GUI overlay registration to the mod
 * bus, and per-frame, per-tick and input handlers to the game bus. Much of the effect and HUD
 * state lives in static holders, so a single logout listener clears all of them together. Two
 * debug harnesses, and whether the model-style prompt is used, depend on JVM system properties
 * read once in the constructor.
 */
package io.github.ralrolin.dxdtensura;

import io.github.ralrolin.dxdtensura.client.ClientPayloads;
import io.github.ralrolin.dxdtensura.client.ClientSmokeTest;
import io.github.ralrolin.dxdtensura.client.DdraigSpeechBox;
import io.github.ralrolin.dxdtensura.client.DivineDividingHud;
import io.github.ralrolin.dxdtensura.client.DragonShotRenderer;
import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.FlightLean;
import io.github.ralrolin.dxdtensura.client.ModelStylePrompt;
import io.github.ralrolin.dxdtensura.client.SacredGearHud;
import io.github.ralrolin.dxdtensura.client.StrainHurtFilter;
import io.github.ralrolin.dxdtensura.client.ascalon.AscalonClientEvents;
import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneOverlay;
import io.github.ralrolin.dxdtensura.client.cutscene.ImpactFrame;
import io.github.ralrolin.dxdtensura.client.devil.DemonicPowerOrbRenderer;
import io.github.ralrolin.dxdtensura.client.devil.DevilClientState;
import io.github.ralrolin.dxdtensura.client.devil.DevilWingsLayer;
import io.github.ralrolin.dxdtensura.client.divine.DivideFirstPerson;
import io.github.ralrolin.dxdtensura.client.divine.DivideFlash;
import io.github.ralrolin.dxdtensura.client.divine.DivideLines;
import io.github.ralrolin.dxdtensura.client.divine.DivideTexts;
import io.github.ralrolin.dxdtensura.client.divine.DivineArmourState;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailFirstPerson;
import io.github.ralrolin.dxdtensura.client.divine.DivineScaleMailLayer;
import io.github.ralrolin.dxdtensura.client.divine.DivineWingsLayer;
import io.github.ralrolin.dxdtensura.client.divine.HalfDimensionWarp;
import io.github.ralrolin.dxdtensura.client.emperor.AlbionJewelRenderer;
import io.github.ralrolin.dxdtensura.client.emperor.EmperorClientEvents;
import io.github.ralrolin.dxdtensura.client.emperor.EmperorOrbRenderer;
import io.github.ralrolin.dxdtensura.client.emperor.EmperorRenderer;
import io.github.ralrolin.dxdtensura.client.emperor.WhiteDragonHelmRenderer;
import io.github.ralrolin.dxdtensura.client.fx.CameraShake;
import io.github.ralrolin.dxdtensura.client.fx.GearCallouts;
import io.github.ralrolin.dxdtensura.client.fx.GearFxLoops;
import io.github.ralrolin.dxdtensura.client.fx.GearLights;
import io.github.ralrolin.dxdtensura.client.fx.GearPoses;
import io.github.ralrolin.dxdtensura.client.fx.JewelAnchor;
import io.github.ralrolin.dxdtensura.client.fx.RageVignette;
import io.github.ralrolin.dxdtensura.client.fx.studio.FxStudio;
import io.github.ralrolin.dxdtensura.client.gauntlet.GauntletClientEvents;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientEvents;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautFootsteps;
import io.github.ralrolin.dxdtensura.client.mesh.MeshLibrary;
import io.github.ralrolin.dxdtensura.client.scalemail.HiddenBody;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailClientEvents;
import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client half of the entry points, loaded only on the client.
 */
@Mod(value = DxDTensura.MOD_ID, dist = Dist.CLIENT)
public final class DxDTensuraClient {
    /**
     * Runs alongside the common constructor on the client, with the same mod bus and container.
     */
    public DxDTensuraClient(IEventBus modBus, ModContainer container) {
        // A CLIENT config is kept per client, separate from the SERVER spec the common entry point
        // registers.
        container.registerConfig(ModConfig.Type.CLIENT, DxDClientConfig.SPEC);
        // NeoForge's generated config screen for the Mods list.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Client-side payload handling.
        DxDNetwork.setClientHandler(new ClientPayloads());
        // Mod-bus listeners: registration and layer setup that run once during client startup.
        modBus.addListener(DxDTensuraClient::registerRenderers);
        modBus.addListener(DxDTensuraClient::registerGuiLayers);
        modBus.addListener(GauntletClientEvents::onRegisterLayers);
        modBus.addListener(GauntletClientEvents::onAddLayers);
        modBus.addListener(ScaleMailClientEvents::onRegisterLayers);
        modBus.addListener(AscalonClientEvents::onRegisterLayers);
        modBus.addListener(AscalonClientEvents::onAddLayers);
        modBus.addListener(AscalonClientEvents::onRegisterClientExtensions);
        modBus.addListener(EmperorClientEvents::onRegisterClientExtensions);
        // Game-bus listener for this registration order, running on every client tick.
        NeoForge.EVENT_BUS.addListener(EmperorClientEvents::onClientTick);
        modBus.addListener(AscalonClientEvents::onRegisterRenderers);
        modBus.addListener(ScaleMailClientEvents::onAddLayers);
        modBus.addListener(DivineScaleMailLayer::onRegisterLayers);
        modBus.addListener(DivineScaleMailLayer::onAddLayers);
        modBus.addListener(DevilWingsLayer::onAddLayers);
        modBus.addListener(JuggernautClientEvents::onRegisterLayers);
        modBus.addListener(JuggernautClientEvents::onAddLayers);
        modBus.addListener(JuggernautClientEvents::onRegisterRenderers);

        // LOW priority means these first-person arm handlers see the event after normal-priority
        // handlers have run.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, GauntletClientEvents::onRenderArm);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, DivineScaleMailFirstPerson::onRenderArm);
        NeoForge.EVENT_BUS.addListener(StrainHurtFilter::onRenderFrame);
        // Pre and post player-render handlers, registered as a pair.
        NeoForge.EVENT_BUS.addListener(HiddenBody::onRenderPlayerPre);
        NeoForge.EVENT_BUS.addListener(HiddenBody::onRenderPlayerPost);
        // Clear every per-player client animation/HUD state together when the
        // connection closes, so a relog cannot inherit a ghost effect.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            DdraigSpeechBox.clear();
            GearFxLoops.clear();
            GearLights.clear();
            JewelAnchor.clear();
            CameraShake.clear();
            JuggernautClientState.clear();
            DivineClientState.clear();
            DevilClientState.clear();
            DivineArmourState.clear();
            HalfDimensionWarp.clear();
            ImpactFrame.clear();
            DivideLines.clear();
            DivideTexts.clear();
            DivideFlash.clear();
            FlightLean.clear();
            GearCallouts.clear();
            CutsceneClient.clear();
            // A new class holding per-player client state needs its own clear call in this block,
            // or its data survives into the next session.
            JuggernautFootsteps.clear();
        });
        // World-space effect passes, each called on every level render event.
        NeoForge.EVENT_BUS.addListener(DivideLines::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(DivideTexts::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(HalfDimensionWarp::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(GearCallouts::onRenderLevel);
        // Cutscene handlers for tick, movement input, camera turn and interaction are all
        // registered together.
        NeoForge.EVENT_BUS.addListener(CutsceneClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(JuggernautFootsteps::onClientTick);
        NeoForge.EVENT_BUS.addListener(CutsceneClient::onMovementInput);
        NeoForge.EVENT_BUS.addListener(CutsceneClient::onPlayerTurn);
        NeoForge.EVENT_BUS.addListener(CutsceneClient::onInteraction);
        NeoForge.EVENT_BUS.addListener(CutsceneOverlay::onRenderGui);
        NeoForge.EVENT_BUS.addListener(ImpactFrame::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(DivideFirstPerson::onRenderHand);
        NeoForge.EVENT_BUS.addListener(FlightLean::onClientTick);
        // The pre-render handler runs at LOWEST, after other pre-render handlers. Its post
        // counterpart stays at normal priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, FlightLean::onRenderPre);
        NeoForge.EVENT_BUS.addListener(FlightLean::onRenderPost);

        // Added to the mod bus so MeshLibrary data loads through the resource reload cycle.
        modBus.addListener(MeshLibrary::onRegisterReloadListeners);
        modBus.addListener(DivineWingsLayer::onAddLayers);

        GearPoses.register();
        NeoForge.EVENT_BUS.addListener(GearFxLoops::onClientTick);
        NeoForge.EVENT_BUS.addListener(GearLights::onClientTick);
        // Called at the start of every rendered frame, before any of the frame's render-level
        // handlers.
        NeoForge.EVENT_BUS.addListener((RenderFrameEvent.Pre event)
                -> JewelAnchor.nextFrame());
        NeoForge.EVENT_BUS.addListener(CameraShake::onCameraAngles);
        // Left out of both harnesses, which would otherwise open this screen
        // over their own.
        if (!Boolean.getBoolean("dxdtensura.clientSmoke") && !Boolean.getBoolean("dxdtensura.fxStudio")) {
            NeoForge.EVENT_BUS.addListener(ModelStylePrompt::onClientTick);
        }
        // Opt-in harnesses, enabled by system properties.
        if (Boolean.getBoolean("dxdtensura.clientSmoke")) {
            // The two checks are independent, so both harnesses can be enabled in one run.
            ClientSmokeTest.register();
        }
        if (Boolean.getBoolean("dxdtensura.fxStudio")) {
            FxStudio.register();
        }
    }

    /**
     * Maps each of the mod's entity types, plus the helm block entity, to the renderer the client
     * uses for it. An entity type with no entry here has no renderer on the client.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(DxDEntities.DRAGON_SHOT.get(), DragonShotRenderer::new);
        event.registerEntityRenderer(DxDEntities.WHITE_DRAGON_EMPEROR.get(), EmperorRenderer::new);
        event.registerEntityRenderer(DxDEntities.EMPEROR_ORB.get(), EmperorOrbRenderer::new);
        event.registerEntityRenderer(DxDEntities.DEMONIC_POWER_ORB.get(), DemonicPowerOrbRenderer::new);
        // The vanilla ThrownItemRenderer draws this projectile as its item sprite, so no custom
        // renderer is needed.
        event.registerEntityRenderer(DxDEntities.HOLY_WATER.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(DxDEntities.ALBION_JEWEL.get(), AlbionJewelRenderer::new);
        event.registerBlockEntityRenderer(DxDBlocks.HELM_ENTITY.get(), WhiteDragonHelmRenderer::new);
    }

    /**
     * Adds the mod's HUD layers relative to the vanilla hotbar and to one another. Layers placed
     * above the hotbar draw over it, and the two placed below it are covered by it.
     */
    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.HOTBAR,
				ResourceLocation.fromNamespaceAndPath("dxdtensura", "sacred_gear_hud"),
                SacredGearHud::render);
        // Positioned relative to sacred_gear_hud, so this call and the next must come after the
        // sacred_gear_hud registration.
        event.registerAbove(ResourceLocation.fromNamespaceAndPath("dxdtensura", "sacred_gear_hud"),
				ResourceLocation.fromNamespaceAndPath("dxdtensura", "ddraig_speech"),
                DdraigSpeechBox::render);
        event.registerAbove(ResourceLocation.fromNamespaceAndPath("dxdtensura", "sacred_gear_hud"),
				ResourceLocation.fromNamespaceAndPath("dxdtensura", "divine_dividing_hud"),
                DivineDividingHud::render);
        // Drawn beneath the hotbar, so the flash and the rage vignette never hide hotbar slots.
        event.registerBelow(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("dxdtensura", "divide_flash"),
                DivideFlash::render);
        event.registerBelow(VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("dxdtensura", "rage_vignette"),
                RageVignette::render);
    }
}
