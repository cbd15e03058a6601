// The example's client half: the client registration events, then per tick the player following the server's, the client tick, the frame and the GUI layers (the stand-in drawing draws nothing).
package example;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

final class ExampleClient {
    static Minecraft minecraft;
    static final List<RegisterGuiLayersEvent.Layer> GUI_LAYERS = new ArrayList<>();
    static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();
    static final Map<PlayerSkin.Model, PlayerRenderer> SKINS = new LinkedHashMap<>();
    static int ticks;

    private ExampleClient() {
    }

    /** The game's Minecraft, made before the mods are constructed. */
    static void create() {
        minecraft = new Minecraft(new File(System.getProperty("fml.gameDir", ".")),
                new com.mojang.blaze3d.platform.Window(854, 480, 2.0));
    }

    /** Posts the client registration events on the mod bus, then logs the operator in on the client side. */
    static void start(ExampleServer server) {
        var modBus = Host.modBus;
        Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        layers.forEach((location, definition) -> minecraft.entityModels.register(location, definition.get()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(new LinkedHashMap<>(), new LinkedHashMap<>()));
        modBus.post(new RegisterClientExtensionsEvent(new HashMap<>()));
        modBus.post(new RegisterClientReloadListenersEvent(RELOAD_LISTENERS));
        // The game's own HUD layers come first (the stand-in drawing draws nothing), so mods can order against them.
        GUI_LAYERS.add(new RegisterGuiLayersEvent.Layer(VanillaGuiLayers.HOTBAR, (graphics, delta) -> { }));
        modBus.post(new RegisterGuiLayersEvent(GUI_LAYERS));
        // The game's player renderer for each skin, which the mod adds its layers to.
        var context = new EntityRendererProvider.Context(new EntityRenderDispatcher(), minecraft.entityModels);
        for (PlayerSkin.Model skin : PlayerSkin.Model.values()) {
            SKINS.put(skin, new PlayerRenderer(context, skin == PlayerSkin.Model.SLIM));
        }
        modBus.post(new EntityRenderersEvent.AddLayers(new LinkedHashMap<>(SKINS), minecraft.entityModels));
        ClientLevel level = new ClientLevel(server.playerLevelKey());
        minecraft.level = level;
        minecraft.player = new LocalPlayer(level, server.player().getGameProfile());
        // As the game's login does: the server player's entity id, in the client level.
        minecraft.player.setId(server.player().getId());
        level.addFreshEntity(minecraft.player);
        Host.log("client: " + GUI_LAYERS.size() + " GUI layers, " + RELOAD_LISTENERS.size() + " reload listeners");
    }

    static Player player() {
        return minecraft == null ? null : minecraft.player;
    }

    /** One client tick and one frame. */
    static void tick() {
        follow(ExampleServer.operator(), minecraft.player);
        for (Runnable work; (work = Host.CLIENT_WORK.poll()) != null; ) {
            work.run();
        }
        Host.post(new ClientTickEvent.Pre());
        Host.post(new ClientTickEvent.Post());
        minecraft.timer.partialTick = 1.0F;
        minecraft.timer.deltaTicks = 1.0F;
        Host.post(new RenderFrameEvent.Pre(minecraft.timer));
        // The world frame: the local player through its skin's renderer, layers and all.
        SKINS.get(PlayerSkin.Model.WIDE).render(minecraft.player, minecraft.player.getYRot(), 1.0F, new PoseStack(),
                new MultiBufferSource.BufferSource(), LightTexture.FULL_BRIGHT);
        var window = minecraft.window;
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        RenderGuiEvent.Pre pre = new RenderGuiEvent.Pre(graphics, minecraft.timer);
        Host.post(pre);
        if (!pre.isCanceled()) {
            for (RegisterGuiLayersEvent.Layer layer : GUI_LAYERS) {
                layer.layer().render(graphics, minecraft.timer);
            }
            Host.post(new RenderGuiEvent.Post(graphics, minecraft.timer));
        }
        Host.post(new RenderFrameEvent.Post(minecraft.timer));
        ticks++;
    }

    /**
     * What the server sent since the last tick about its player: ManasCore's sync of its changed skills and race,
     * Tensura's of its energies, the game's of the level's clock and of the player's attributes, health, inventory and
     * abilities, and its position, rotation and footing (the plain host has no movement input, so the client's player follows).
     */
    static void follow(ServerPlayer from, LocalPlayer to) {
        if (SkillAPI.getSkillsFrom(from).isDirty()) {
            SkillAPI.getSkillsFrom(to).syncFrom(SkillAPI.getSkillsFrom(from));
        }
        if (RaceAPI.getRaceFrom(from).isDirty()) {
            RaceAPI.getRaceFrom(to).syncFrom(RaceAPI.getRaceFrom(from));
        }
        minecraft.level.setGameTime(from.level().getGameTime());
        minecraft.level.setDayTime(from.level().getDayTime());
        minecraft.level.updateSkyBrightness();
        to.getAttributes().assignAllValues(from.getAttributes());
        to.setHealth(from.getHealth());
        TensuraStorages.getExistenceFrom(to).setMagicule(TensuraStorages.getExistenceFrom(from).getMagicule());
        TensuraStorages.getExistenceFrom(to).setAura(TensuraStorages.getExistenceFrom(from).getAura());
        to.getInventory().replaceWith(from.getInventory());
        Abilities abilities = from.getAbilities();
        to.getAbilities().flying = abilities.flying;
        to.getAbilities().mayfly = abilities.mayfly;
        to.getAbilities().invulnerable = abilities.invulnerable;
        to.getAbilities().instabuild = abilities.instabuild;
        to.getAbilities().setFlyingSpeed(abilities.getFlyingSpeed());
        to.getAbilities().setWalkingSpeed(abilities.getWalkingSpeed());
        to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        to.setYHeadRot(from.getYHeadRot());
        to.setOnGround(from.onGround());
    }
}
