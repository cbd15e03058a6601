// Stand-in for Minecraft's client singleton: holds the client state (player, level, screen, options, window...); runs no game loop.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font(6);
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer(12);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public Entity cameraEntity;
    public Overlay overlay;
    public IntegratedServer singleplayerServer;
    public Window window;
    public LevelStorageSource levelSource;
    public ResourceManager resourceManager;
    public TextureManager textureManager;
    public EntityModelSet entityModels = new EntityModelSet();
    public EntityRenderDispatcher entityRenderDispatcher;
    public BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    public RenderBuffers renderBuffers = new RenderBuffers();
    public RenderTarget mainRenderTarget = new RenderTarget();
    public final SoundManager soundManager = new SoundManager();
    public final DeltaTracker.Timer timer = new DeltaTracker.Timer();

    public Minecraft(File gameDirectory, Window window) {
        this.gameDirectory = gameDirectory;
        this.window = window;
        this.levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** The old screen is told it was removed; the new one is sized to the window and initialised. */
    public void setScreen(Screen screen) {
        // Unlike Minecraft, a null screen with no level stays null instead of becoming the title
        // screen, and no mouse grab or sound handling runs.
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    /** Opens the pause menu unless a screen is already open. */
    public void pauseGame(boolean pauseOnly) {
        // The menu flag here comes only from pauseOnly; the real client also shows the full menu
        // when the game is not a private singleplayer one, and pauses sounds.
        if (this.screen == null) {
            this.setScreen(new PauseScreen(!pauseOnly));
        }
    }

    /** Only a singleplayer game pauses, and only under a pausing screen. */
    public boolean isPaused() {
        // Checked live here; the real client keeps a flag updated each tick, which also stays
        // false for a singleplayer world opened to LAN.
        return this.singleplayerServer != null && this.screen != null && this.screen.isPauseScreen();
    }

    public Entity getCameraEntity() {
        // Falls back to the player when no camera entity is set; the real getter returns the field
        // as it is.
        return this.cameraEntity != null ? this.cameraEntity : this.player;
    }

    public Overlay getOverlay() {
        return this.overlay;
    }

    public IntegratedServer getSingleplayerServer() {
        return this.singleplayerServer;
    }

    public Window getWindow() {
        return this.window;
    }

    public DeltaTracker.Timer getTimer() {
        return this.timer;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    public LevelStorageSource getLevelSource() {
        return this.levelSource;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows();
    }

    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    public TextureManager getTextureManager() {
        return this.textureManager;
    }

    public RenderTarget getMainRenderTarget() {
        return this.mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return this.renderBuffers;
    }

    public EntityModelSet getEntityModels() {
        return this.entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return this.entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return this.blockEntityRenderDispatcher;
    }
}
