// The example's client half: the client registration events, renderers and reload listeners, then per tick the player and the entities in range following the server's, the client tick, the frame and the GUI layers (the stand-in drawing draws nothing).
package example;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import com.lowdragmc.photon.client.fx.FXRuntime;
import com.mojang.blaze3d.vertex.PoseStack;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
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
    static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();
    static int ticks;

    private ExampleClient() {
    }

    /** The game's Minecraft, made before the mods are constructed. */
    static void create() {
        minecraft = new Minecraft(new File(System.getProperty("fml.gameDir", ".")),
                new com.mojang.blaze3d.platform.Window(854, 480, 2.0));
    }

    /** Posts the client registration events on the mod bus, then logs the operator in on the client side. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void start(ExampleServer server) {
        var modBus = Host.modBus;
        Map<net.minecraft.client.model.geom.ModelLayerLocation, java.util.function.Supplier<net.minecraft.client.model.geom.builders.LayerDefinition>> layers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        layers.forEach((location, definition) -> minecraft.entityModels.register(location, definition.get()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(ENTITY_RENDERERS, BLOCK_ENTITY_RENDERERS));
        modBus.post(new RegisterClientExtensionsEvent(new HashMap<>()));
        modBus.post(new RegisterClientReloadListenersEvent(RELOAD_LISTENERS));
        // The game's own HUD layers come first (the stand-in drawing draws nothing), so mods can order against them.
        GUI_LAYERS.add(new RegisterGuiLayersEvent.Layer(VanillaGuiLayers.HOTBAR, (graphics, delta) -> { }));
        modBus.post(new RegisterGuiLayersEvent(GUI_LAYERS));
        // As the game does when it loads resources: every registered provider builds its renderer, then the reload
        // listeners run over the class path's assets.
        minecraft.entityRenderDispatcher = new EntityRenderDispatcher();
        minecraft.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
        var context = new EntityRendererProvider.Context(minecraft.entityRenderDispatcher, minecraft.entityModels);
        ENTITY_RENDERERS.forEach((type, provider) -> minecraft.entityRenderDispatcher.register((EntityType) type, provider.create(context)));
        var blockContext = new BlockEntityRendererProvider.Context(minecraft.blockEntityRenderDispatcher, minecraft.entityModels);
        BLOCK_ENTITY_RENDERERS.forEach((type, provider) -> minecraft.blockEntityRenderDispatcher.register((BlockEntityType) type, provider.create(blockContext)));
        minecraft.resourceManager = ExampleClient::listResources;
        RELOAD_LISTENERS.forEach(listener -> listener.reload(minecraft.resourceManager, new ProfilerFiller() { }));
        // The game's player renderer for each skin, which the mod adds its layers to.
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

    /** The game's resource manager over the class path: assets/<namespace>/<path> is namespace:path. */
    static Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            Host.Data.walk("assets", path -> {
                String file = path.toString().replace('\\', '/');
                String[] parts = file.substring(file.lastIndexOf("assets/") + "assets/".length()).split("/", 2);
                if (!parts[1].startsWith(folder + "/")) {
                    return;
                }
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
                if (filter.test(id)) {
                    byte[] bytes = Files.readAllBytes(path);
                    found.put(id, new Resource(() -> new ByteArrayInputStream(bytes)));
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    static Player player() {
        return minecraft == null ? null : minecraft.player;
    }

    /** One client tick and one frame. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void tick() {
        follow(ExampleServer.operator(), minecraft.player);
        track(ExampleServer.operator(), minecraft.level);
        for (Runnable work; (work = Host.CLIENT_WORK.poll()) != null; ) {
            work.run();
        }
        Host.post(new ClientTickEvent.Pre());
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            ExampleServer.tickEntity(entity);
        }
        FXRuntime.tickAll();
        Host.post(new ClientTickEvent.Post());
        minecraft.timer.partialTick = 1.0F;
        minecraft.timer.deltaTicks = 1.0F;
        Host.post(new RenderFrameEvent.Pre(minecraft.timer));
        // The world frame: every client entity through its registered renderer, the local player through its skin's,
        // layers and all, then the block entities that have a renderer.
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        camera.setup(minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson());
        Vec3 eye = camera.getPosition();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            EntityRenderer renderer = entity == minecraft.player ? SKINS.get(PlayerSkin.Model.WIDE)
                    : minecraft.entityRenderDispatcher.getRenderer(entity);
            if (renderer != null) {
                PoseStack pose = new PoseStack(); // camera-relative, as the game's dispatcher places it
                pose.translate(entity.getX() - eye.x, entity.getY() - eye.y, entity.getZ() - eye.z);
                renderer.render(entity, entity.getYRot(), 1.0F, pose, buffers, LightTexture.FULL_BRIGHT);
            }
        }
        for (BlockEntity blockEntity : List.copyOf(minecraft.level.getBlockEntities().values())) {
            BlockEntityRenderer renderer = minecraft.blockEntityRenderDispatcher.getRenderer(blockEntity);
            if (renderer != null) {
                BlockPos at = blockEntity.getBlockPos();
                PoseStack pose = new PoseStack();
                pose.translate(at.getX() - eye.x, at.getY() - eye.y, at.getZ() - eye.z);
                renderer.render(blockEntity, 1.0F, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            }
        }
        FXRuntime.frameAll(1.0F); // the effects after the entities, as the game draws particles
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
        List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(from).getAbilitySlots();
        for (int slot = 0; slot < slots.size(); slot++) {
            TensuraStorages.getAbilityFrom(to).setAbilitySlot(slot, slots.get(slot).getSkill(), slots.get(slot).getMode());
        }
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

    /**
     * The game's entity tracking for the player: each entity of its level within 160 blocks has a client copy of the
     * same type and id that takes its position, rotation, health and synced data; a copy goes when its entity goes or
     * leaves range. The block entities in range come with their blocks, as in the chunks the game sends.
     */
    static void track(ServerPlayer viewer, ClientLevel to) {
        Set<Integer> tracked = new HashSet<>();
        for (Entity entity : Host.entitiesOf(viewer.serverLevel())) {
            if (entity == viewer || entity.distanceToSqr(viewer) > 160 * 160) {
                continue;
            }
            Entity copy = to.getEntity(entity.getId());
            if (copy == null) {
                copy = entity.getType().create(to);
                if (copy == null) {
                    continue; // another player: the plain host makes no client copy of other players
                }
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                to.addFreshEntity(copy);
            }
            tracked.add(entity.getId());
            copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            copy.setYHeadRot(entity.getYHeadRot());
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.setOnGround(entity.onGround());
            copy.setInvisible(entity.isInvisible());
            copy.setCustomName(entity.getCustomName());
            copy.getEntityData().assignValues(entity.getEntityData());
            if (copy instanceof LivingEntity living) {
                living.setHealth(((LivingEntity) entity).getHealth());
            }
        }
        for (Entity copy : to.entitiesForRendering()) {
            if (copy != minecraft.player && !tracked.contains(copy.getId())) {
                copy.discard();
            }
        }
        for (BlockEntity blockEntity : List.copyOf(viewer.level().getBlockEntities().values())) {
            if (viewer.distanceToSqr(Vec3.atCenterOf(blockEntity.getBlockPos())) <= 160 * 160
                    && to.getBlockState(blockEntity.getBlockPos()) != blockEntity.getBlockState()) {
                to.setBlock(blockEntity.getBlockPos(), blockEntity.getBlockState(), 3);
            }
        }
        for (BlockPos pos : List.copyOf(to.getBlockEntities().keySet())) {
            if (to.getBlockState(pos) != viewer.level().getBlockState(pos)) {
                to.setBlock(pos, viewer.level().getBlockState(pos), 3);
            }
        }
    }
}
