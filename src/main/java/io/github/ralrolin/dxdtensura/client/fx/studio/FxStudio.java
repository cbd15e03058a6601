package io.github.ralrolin.dxdtensura.client.fx.studio;

import com.lowdragmc.lowdraglib2.Platform;
import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.gameobject.IFXObject;
import com.lowdragmc.photon.gui.editor.FXProject;
import com.mojang.blaze3d.platform.NativeImage;

import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.client.fx.FxFile;
import io.github.ralrolin.dxdtensura.client.fx.GearFxPlayer;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/**
 * Running the game with {@code -Ddxdtensura.fxStudio} takes over the client:
 * it opens a flat studio world, exports every effect as a {@code .fx} file,
 * plays through {@link FxScenes} and takes screenshots at each scene's capture ticks.
 *
 * <p>The result is written to {@code dxdtensura-fx-studio.txt} in the game directory and the JVM halts.
 */
public final class FxStudio {
    /** The JVM property behind it: {@code -Ddxdtensura.fxStudio}. */
    public static final String ENABLED_PROPERTY = "dxdtensura.fxStudio";

    /** Entities carrying this tag are discarded before each pass. */
    static final String TEMPORARY_TAG = "dxdtensura_fx_studio";

    /** Overrides where the {@code .fx} files go (defaults to {@code <game>/fx}). */
    private static final String EXPORT_DIR_PROPERTY = "dxdtensura.fxExportDir";

    /** Restricts the run to the named scenes, comma separated. */
    private static final String SCENE_PROPERTY = "dxdtensura.fxScenes";

    /**
     * Holds OK or FAIL, then the reason, then every report line.
     */
    private static final String MARKER_FILE = "dxdtensura-fx-studio.txt";
    private static final String WORLD_NAME = "dxdtensura-fx-studio";

    /** Fixed, so the ground is the same in every run. */
    private static final long WORLD_SEED = 20261018L;

    /**
     * Times of day within the 24000-tick day. They must lie in 0..23999 to match the wrapped
     * client time.
     */
    private static final long NOON = 6000L;
    private static final long MIDNIGHT = 18000L;
    /** How long the title screen must be idle before the world is opened. */
    private static final int TITLE_WAIT_TICKS = 20;
    /** How long to wait after joining the world before setting it up. */
    private static final int WORLD_SETTLE_TICKS = 60;
    /** How long to wait once the client sees the pass's day time before playing it. */
    private static final int PASS_SETTLE_TICKS = 25;
    /** Any one wait this far past the time a stage should take means the game is stuck. */
    private static final int LOAD_TIMEOUT_TICKS = 20 * 300;
    /**
     * 600 ticks, or 30 seconds, for server tasks and for the day-time sync.
     */
    private static final int STATE_TIMEOUT_TICKS = 20 * 30;
    private static final long WATCHDOG_MINUTES = 20;
    /** The pitch every scene is filmed at with a detached camera. */
    private static final float CAMERA_PITCH = 22f;

    /**
     * The order matters: tick compares ordinals against PASS_SETUP.
     */
    private enum Stage {TITLE, LOADING, IN_WORLD, WORLD_SETUP, PASS_SETUP, PASS_SETTLE, PLAYING, DONE}

    /** One filmed run: a scene at a time of day. */
    private record Pass(FxScenes.Scene scene, long dayTime, String timeName) {
    }

    private static Stage stage = Stage.TITLE;
    private static int stageTicks;

    private static final List<Pass> passes = new ArrayList<>();
    private static int passIndex;
    /** Index of the next capture tick of the current scene. */
    private static int captureIndex;
    /** The next step not yet queued for the integrated server. */
    private static int stepIndex;
    private static int sceneTicks;
    private static int settleTicks;
    /** The pending task on the integrated server; it yields an error message, or an empty string. */
    @Nullable
    private static CompletableFuture<String> serverTask;
    /** The scene currently being filmed, looked at by the camera hooks below. */
    @Nullable
    private static FxScenes.Scene cameraScene;

    /**
     * Lines are written to the marker in the order they were added.
     */
    private static final List<String> report = new ArrayList<>();
    /** Set once the run has ended. */
    private static volatile boolean finished;

    private FxStudio() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FxStudio::onClientTick);
        NeoForge.EVENT_BUS.addListener(FxStudio::onRenderFrame);
        NeoForge.EVENT_BUS.addListener(FxStudio::onCameraAngles);
        NeoForge.EVENT_BUS.addListener(FxStudio::onCameraDistance);
        NeoForge.EVENT_BUS.addListener(FxStudio::onRenderPlayer);
        // A game that never moves again is a run that never writes its marker.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(TimeUnit.MINUTES.toMillis(WATCHDOG_MINUTES));
            } catch (InterruptedException e) {
                // An interrupt ends the watchdog without failing the run.
                return;
            }
            finish(false, "timed out after " + WATCHDOG_MINUTES + " min in stage " + stage);
        }, "dxdtensura-fx-studio-watchdog");
        // As a daemon thread it does not keep the JVM alive by itself.
        watchdog.setDaemon(true);
        watchdog.start();
        DxDTensura.LOGGER.info("[dxdtensura] FX STUDIO enabled, exporting to {}", exportDir());
    }

    private static Path exportDir() {
        String dir = System.getProperty(EXPORT_DIR_PROPERTY);
        return dir == null || dir.isBlank()
                ? Minecraft.getInstance().gameDirectory.toPath().resolve("fx")
                : Path.of(dir);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        if (finished) return;
        try {
            tick(Minecraft.getInstance());
        } catch (Throwable t) {
            DxDTensura.LOGGER.error("[dxdtensura] FX STUDIO threw in stage {}", stage, t);
            finish(false, "exception in stage " + stage + ": " + t);
        }
    }

    /**
     * Takes the screenshot due at the current scene tick, on the rendered frame,
     * and skips every capture tick already passed.
     */
    private static void onRenderFrame(RenderFrameEvent.Post event) {
        if (finished || stage != Stage.PLAYING) return;
        Pass pass = passes.get(passIndex);
        int[] captures = pass.scene().captures();
        if (captureIndex >= captures.length || sceneTicks < captures[captureIndex]) return;
        // The name carries the scene tick at which the frame was actually rendered, which can be
        // later than the capture tick. It is padded to three digits, so tick 7 gives "_t007.png".
        String file = pass.scene().name() + "_" + pass.timeName() + "_t"
                + String.format("%03d", sceneTicks) + ".png";
        try {
            capture(Minecraft.getInstance(), file);
        } catch (Throwable t) {
            DxDTensura.LOGGER.error("[dxdtensura] FX STUDIO capture threw", t);
            finish(false, "exception while capturing " + file + ": " + t);
            return;
        }
        // Several capture ticks can pass between two rendered frames. Only one screenshot is taken
        // for all of them, and every capture tick at or before the current scene tick is skipped.
        while (captureIndex < captures.length && captures[captureIndex] <= sceneTicks) {
            captureIndex++;
        }
    }

    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        FxScenes.Scene scene = cameraScene;
        // A cutscene that is filming owns the camera.
        if (CutsceneClient.filming(Minecraft.getInstance().player) != null) return;
        if (scene == null || !event.getCamera().isDetached()
                || event.getCamera().getEntity() != Minecraft.getInstance().player) {
            return;
        }
        // frame pins the player's yaw to 0, so the camera ends up at the scene's own yaw.
        event.setYaw(event.getYaw() + scene.cameraYaw());
        event.setPitch(CAMERA_PITCH);
    }

    /** Hides the local player while an emperor scene is filmed. */
    private static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        FxScenes.Scene scene = cameraScene;
        if (scene != null && scene.name().startsWith("emperor_")
                && event.getEntity() == Minecraft.getInstance().player) {
            event.setCanceled(true);
        }
    }

    private static void onCameraDistance(CalculateDetachedCameraDistanceEvent event) {
        FxScenes.Scene scene = cameraScene;
        if (scene != null) {
            event.setDistance(scene.cameraDistance());
        }
    }

    private static void enter(Stage next) {
        DxDTensura.LOGGER.info("[dxdtensura] FX STUDIO stage {} -> {}", stage, next);
        stage = next;
        stageTicks = 0;
    }

    private static void tick(Minecraft mc) {
        stageTicks++;
        // From PASS_SETUP on, the screen, camera and facing are reset every tick, so nothing
        // opened or turned during a scene lasts into the next frame.
        if (stage.ordinal() >= Stage.PASS_SETUP.ordinal() && mc.player != null) {
            frame(mc);
        }

        switch (stage) {
            case TITLE -> {
                // Wait for a screen with no overlay and no level loaded.
                if (mc.getOverlay() != null || mc.screen == null || mc.level != null) {
                    // The title screen must stay idle for TITLE_WAIT_TICKS consecutive ticks. Any
                    // overlay, missing screen or loaded level restarts the count.
                    stageTicks = 0;
                    return;
                }
                if (stageTicks < TITLE_WAIT_TICKS) return;
                enter(Stage.LOADING);
                openWorld(mc);
            }
            case LOADING -> {
                if (mc.player != null && mc.level != null && mc.getSingleplayerServer() != null) {
                    enter(Stage.IN_WORLD);
                    return;
                }
                if (stageTicks > LOAD_TIMEOUT_TICKS) {
                    finish(false, "the world did not load within " + LOAD_TIMEOUT_TICKS + " ticks");
                }
            }
            case IN_WORLD -> {
                // Give the world a moment after joining before setting it up.
                if (stageTicks < WORLD_SETTLE_TICKS) return;
                UUID id = mc.player.getUUID();
                IntegratedServer server = mc.getSingleplayerServer();
                serverTask = server.submit(() -> setUpWorld(server, id));
                enter(Stage.WORLD_SETUP);
            }
            case WORLD_SETUP -> {
                if (!serverTaskDone("world setup")) return;
                closeScreens(mc);
                exportAll();
                if (finished) return;
                queuePasses();
                enter(Stage.PASS_SETUP);
            }
            case PASS_SETUP -> {
                Pass pass = passes.get(passIndex);
                UUID id = mc.player.getUUID();
                IntegratedServer server = mc.getSingleplayerServer();
                serverTask = server.submit(() -> cleanUp(server, id, pass.dayTime()));
                settleTicks = 0;
                cameraScene = pass.scene();
                enter(Stage.PASS_SETTLE);
            }
            case PASS_SETTLE -> {
                Pass pass = passes.get(passIndex);
                if (serverTask != null
                        && !serverTaskDone(pass.scene().name() + " " + pass.timeName())) {
                    return;
                }
                // Cleared so that later settle ticks do not check the finished task again.
                serverTask = null;
                // Wait until the client has received the pass's day time.
                if (Math.floorMod(mc.level.getDayTime(), 24000L) != pass.dayTime()) {
                    // Any mismatch restarts the settle count, so the pass waits 25 consecutive
                    // ticks at the right time. The timeout is counted from entering this stage,
                    // and that span includes the wait for the server task.
                    settleTicks = 0;
                    if (stageTicks > STATE_TIMEOUT_TICKS) {
                        finish(false, "the client never saw day time " + pass.dayTime());
                    }
                    return;
                }
                if (++settleTicks < PASS_SETTLE_TICKS) return;
                // The scene starts at tick 0, and the first runSteps call queues every step at
                // tick 0. PLAYING increments the tick before queuing the next steps.
                sceneTicks = 0;
                stepIndex = 0;
                captureIndex = 0;
                enter(Stage.PLAYING);
                runSteps(mc, pass);
            }
            case PLAYING -> {
                Pass pass = passes.get(passIndex);
                sceneTicks++;
                runSteps(mc, pass);
                if (sceneTicks < pass.scene().length()) return;
                line(pass.scene().name() + " " + pass.timeName() + ": done");
                passIndex++;
                if (passIndex < passes.size()) {
                    enter(Stage.PASS_SETUP);
                } else {
                    enter(Stage.DONE);
                    finish(true, passes.size() + " passes photographed");
                }
            }
            default -> {
            }
        }
    }

    // ------------------------------------------------------------------ server

    /** Runs on the integrated server: discards tagged entities, resets the skill
     *  for the next scene and sets the day time. */
    private static String cleanUp(MinecraftServer server, UUID id, long dayTime) {
        ServerPlayer player = server.getPlayerList().getPlayer(id);
        if (player == null) return "no player";
        List<Entity> spawned = new ArrayList<>();
        // Matching entities are collected first and discarded afterwards, so the level's entity
        // list is not changed while it is being iterated.
        player.serverLevel().getAllEntities().forEach(entity -> {
            if (entity.getTags().contains(TEMPORARY_TAG)) spawned.add(entity);
        });
        spawned.forEach(Entity::discard);
        Optional<ManasSkillInstance> learned = BoostedGearSkill.instanceOf(player);
        if (learned.isEmpty()) return "Boosted Gear not learned";
        FxScenes.clean(player, learned.get());
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(learned.get());
        SkillAPI.getSkillsFrom(player).markDirty();
        server.overworld().setDayTime(dayTime);
        return "";
    }

    /**
     * Queues every step that is due on the integrated server, in order. A step
     * whose player or skill is gone is skipped; one that throws is reported.
     */
    private static void runSteps(Minecraft mc, Pass pass) {
        List<FxScenes.Step> steps = pass.scene().steps();
        IntegratedServer server = mc.getSingleplayerServer();
        UUID id = mc.player.getUUID();
        // Steps must be sorted by tick. The loop stops at the first step that is not yet due, and
        // a later step listed before an earlier one would hold the earlier one back.
        while (stepIndex < steps.size() && steps.get(stepIndex).tick() <= sceneTicks) {
            FxScenes.Step step = steps.get(stepIndex++);
            // Steps are queued with execute, so they run on the server thread in queue order. A
            // step that throws is only reported and never fails the run.
            server.execute(() -> {
                ServerPlayer player = server.getPlayerList().getPlayer(id);
                Optional<ManasSkillInstance> learned =
                        player == null ? Optional.empty() : BoostedGearSkill.instanceOf(player);
                if (learned.isEmpty()) return;
                try {
                    step.action().run(player, learned.get(), player.level().getGameTime());
                    SkillAPI.getSkillsFrom(player).checkAndMarkDirty(learned.get());
                    SkillAPI.getSkillsFrom(player).markDirty();
                } catch (Throwable t) {
                    DxDTensura.LOGGER.error("[dxdtensura] FX STUDIO step of {} threw",
                            pass.scene().name(), t);
                    line(pass.scene().name() + ": a step threw " + t);
                }
            });
        }
    }

    private static void queuePasses() {
        String only = System.getProperty(SCENE_PROPERTY, "");
        for (FxScenes.Scene scene : FxScenes.all()) {
            // Names are matched exactly as split, with no trimming, so "a,b" works but "a, b" does
            // not match "b". An empty property selects every scene.
            if (!only.isBlank() && !List.of(only.split(",")).contains(scene.name())) continue;
            // Each scene is filmed at midnight first, then at noon if it asks for it.
            passes.add(new Pass(scene, MIDNIGHT, "night"));
            if (scene.noonToo()) {
                passes.add(new Pass(scene, NOON, "noon"));
            }
        }
    }

    // ----------------------------------------------------------------- effects

    /**
     * Writes every effect to a {@code .fx} file, reads each one back and checks
     * that it serializes to the same tag, then plays the read-back effects from
     * then on. Emitter IDs are derived from the file, index and name so that the
     * output is the same in every run.
     */
    private static void exportAll() {
        Path dir = exportDir();
        HolderLookup.Provider provider = Platform.getFrozenRegistry();
        Map<FxFile, Supplier<FX>> library = GearFxLibrary.all();
        Map<FxFile, FX> loaded = new EnumMap<>(FxFile.class);
        try {
            Files.createDirectories(dir);
            for (FxFile file : FxFile.values()) {
                Supplier<FX> source = library.get(file);
                if (source == null) {
                    finish(false, file.id() + " has no definition in GearFxLibrary");
                    return;
                }
                FX built = source.get();
                List<IFXObject> parts = built.getFxData().objects();
                for (int i = 0; i < parts.size(); i++) {
                    var part = parts.get(i);
                    // Name-based UUIDs make an emitter's ID depend only on its file ID, index and
                    // name. For example, "a/0/core" always yields the same ID, so the exported
                    // files match from run to run.
                    part.transform()._setInternalID(UUID.nameUUIDFromBytes(
                            (file.id() + "/" + i + "/" + part.getName())
                                    .getBytes(StandardCharsets.UTF_8)));
                }
                CompoundTag written = built.serializeNBT(provider);
                // The version is put on both tags before they are compared, so it cannot make the
                // comparison fail.
                written.putInt("version", FXProject.VERSION);
                Path exported = dir.resolve(file.id() + ".fx");
                NbtIo.writeCompressed(written, exported);

                // Read the same file back: loaded is what actually plays.
                CompoundTag read = NbtIo.readCompressed(exported, NbtAccounter.unlimitedHeap());
                FX back = new FX();
                back.setFxLocation(file.location());
                back.deserializeNBT(provider, read);
                CompoundTag again = back.serializeNBT(provider);
                again.putInt("version", FXProject.VERSION);
                int objects = back.getFxData().objects().size();
                // The check covers both the object count and the whole tag. A field that is
                // written but not read back changes the reserialized tag.
                if (objects != built.getFxData().objects().size() || !again.equals(written)) {
                    finish(false, file.id() + ".fx does not read back to what was written"
                            + " (" + objects + " of " + built.getFxData().objects().size()
                            + " objects)");
                    return;
                }
                loaded.put(file, back);
                line(file.id() + ".fx: " + objects + " emitters, "
                        + Files.size(exported) + " bytes");
            }
        } catch (IOException e) {
            DxDTensura.LOGGER.error("[dxdtensura] FX STUDIO export failed", e);
            finish(false, "export failed: " + e);
            return;
        }
        // Every FxFile is in the map by this point, because a missing or mismatched file returns
        // before this line.
        GearFxPlayer.setLoader(loaded::get);
    }

    /** Whether the pending server task finished without an error. Fails the run
     *  when the task returns an error or throws, or when it is still not done
     *  after the state timeout. */
    private static boolean serverTaskDone(String what) {
        CompletableFuture<String> task = serverTask;
        if (task == null || !task.isDone()) {
            // Uses the current stage's tick count. A task that is not yet submitted also counts as
            // pending.
            if (stageTicks > STATE_TIMEOUT_TICKS) {
                finish(false, what + ": the integrated server task did not finish");
            }
            return false;
        }
        String error;
        try {
            // The task is already done, so this does not block. A task that threw surfaces here as
            // a wrapped exception and is reported as an error.
            error = task.join();
        } catch (Throwable t) {
            error = "threw " + t;
        }
        if (!error.isEmpty()) {
            finish(false, what + ": " + error);
            return false;
        }
        return true;
    }

    private static void openWorld(Minecraft mc) {
        // A studio world left from an earlier run is reopened rather than created again.
        if (mc.getLevelSource().levelExists(WORLD_NAME)) {
            mc.createWorldOpenFlows().openWorld(WORLD_NAME,
                    () -> finish(false, "could not open world " + WORLD_NAME));
            return;
        }
        // A flat, peaceful creative world.
        LevelSettings settings = new LevelSettings(
                WORLD_NAME, GameType.CREATIVE, false, Difficulty.PEACEFUL, true,
                new GameRules(), WorldDataConfiguration.DEFAULT);
        mc.createWorldOpenFlows().createFreshLevel(WORLD_NAME, settings,
                new WorldOptions(WORLD_SEED, false, false),
                registries -> registries.registryOrThrow(Registries.WORLD_PRESET)
                        .getHolderOrThrow(WorldPresets.FLAT).value().createWorldDimensions(),
                mc.screen);
    }

    /** Clears anything that would cover the game and sets up the camera before the next frame is taken. */
    private static void frame(Minecraft mc) {
        closeScreens(mc);
        FxScenes.Scene scene = cameraScene;
        // Leave the camera alone while a cutscene is filming.
        if (CutsceneClient.filming(mc.player) == null) {
            mc.options.setCameraType(scene != null && scene.firstPerson()
                    ? CameraType.FIRST_PERSON
                    : CameraType.THIRD_PERSON_BACK);
            mc.options.hideGui = scene == null || !scene.gui();
        }
        // Every pass faces the same way.
        LocalPlayer player = mc.player;
        // Both the current and the previous rotations are zeroed. Otherwise the renderer would
        // interpolate between them and show a turn.
        player.setYRot(0f);
        player.yRotO = 0f;
        player.setXRot(0f);
        player.xRotO = 0f;
        player.yHeadRot = 0f;
        player.yHeadRotO = 0f;
        player.yBodyRot = 0f;
        player.yBodyRotO = 0f;
    }

    private static void closeScreens(Minecraft mc) {
        if (mc.screen == null) return;
        // A container screen is closed through the player so that the open container is closed
        // too.
        if (mc.screen instanceof AbstractContainerScreen<?> && mc.player != null) {
            mc.player.closeContainer();
        } else {
            mc.setScreen(null);
        }
    }

    /** Runs on the integrated server, against the server's copy of the player. */
    private static String setUpWorld(MinecraftServer server, UUID playerId) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player == null) return "the integrated server has no player " + playerId;

        // Freeze the day cycle, the weather and mob spawning; time is set per pass.
        GameRules rules = server.getGameRules();
        rules.getRule(GameRules.RULE_DAYLIGHT).set(false, server);
        rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, server);
        rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
        // Clear weather for 1,000,000 ticks with no rain or thunder.
        player.serverLevel().setWeatherParameters(1_000_000, 0, false, false);

        // A player without a race becomes a human.
        var races = RaceAPI.getRaceFrom(player);
        if (races.getRace().isEmpty()) {
            races.setRace(TensuraRaces.HUMAN.get(), false);
        }
        TensuraStorages.getPlayerDataFrom(player).setInResetProgress(0);

        player.closeContainer();
        player.getInventory().clearContent();
        // The skill is granted before it is looked up, so the lookup below only fails if granting
        // it did not take effect.
        SkillAPI.getSkillsFrom(player).updateSkill(
                ((DxDSkills.BOOSTED_GEAR).get()).createDefaultInstance(), true);
        Optional<ManasSkillInstance> learned = BoostedGearSkill.instanceOf(player);
        if (learned.isEmpty()) return "the player has not learned Boosted Gear";

        // Full mastery, with the gear summoned.
        ManasSkillInstance instance = learned.get();
        instance.setMastery(instance.getMaxMastery());
        BoostState.setSummoned(instance, true);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        SkillAPI.getSkillsFrom(player).markDirty();
        return "";
    }

    private static void capture(Minecraft mc, String file) throws IOException {
        Path dir = mc.gameDirectory.toPath().resolve("screenshots");
        Files.createDirectories(dir);
        // Whether the HUD shows is set per scene in frame(), not here.
        try (NativeImage image = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
            // A file of the same name from an earlier run is overwritten.
            image.writeToFile(dir.resolve(file));
        }
    }

    private static void line(String text) {
        // The server thread adds lines as well, so the list has its own lock.
        synchronized (report) {
            report.add(text);
        }
        DxDTensura.LOGGER.info("[dxdtensura] FX STUDIO {}", text);
    }

    /**
     * Both the client thread and the watchdog thread can get here, so the method is synchronized
     * and only the first call counts. Halting skips shutdown hooks and never returns. If the
     * marker cannot be written, the exit code is 1 even for a successful run.
     */
    private static synchronized void finish(boolean ok, String reason) {
        if (finished) return;
        finished = true;
        StringBuilder text = new StringBuilder(ok ? "OK" : "FAIL").append('\n').append(reason).append('\n');
        synchronized (report) {
            report.forEach(l -> text.append(l).append('\n'));
        }
        DxDTensura.LOGGER.info("[dxdtensura] FX STUDIO {}: {}", ok ? "OK" : "FAIL", reason);
        Path marker = Minecraft.getInstance().gameDirectory.toPath().resolve(MARKER_FILE);
        try {
            Files.writeString(marker, text);
        } catch (IOException e) {
            DxDTensura.LOGGER.error("[dxdtensura] could not write {}", marker, e);
            ok = false;
        }
        // The marker file holds the result; the exit code mirrors it.
        Runtime.getRuntime().halt(ok ? 0 : 1);
    }
}
