package io.github.ralrolin.dxdtensura.client;

import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.fx.FXHelper;
import com.lowdragmc.photon.client.gameobject.IFXObject;
import com.mojang.blaze3d.platform.NativeImage;

import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.client.fx.AnchoredFx;
import io.github.ralrolin.dxdtensura.client.fx.FxFile;
import io.github.ralrolin.dxdtensura.client.gauntlet.GauntletState;
import io.github.ralrolin.dxdtensura.client.mixin.ParticleAccessor;
import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.ralrolin.dxdtensura.registry.DxDRaces;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BalanceBreaker;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.Races;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Client-side smoke test.
 *
 * <p>It opens (or creates) a fixed flat creative world, then for every shot has the integrated
 * server (reached through {@code Minecraft.getSingleplayerServer()}) put the player into the state
 * under test (summon, boost, explode, dismiss, Devil wings) at the shot's day time, waits until the
 * client sees that state, and captures a screenshot to {@code screenshots/<name>.png}, classifying
 * it by pixel colour. After the shots it checks that the Scale Mail survives a paused game and an
 * open book, and captures the model style screen. The report goes to
 * {@code dxdtensura-client-smoke.txt} in the game directory and the game is then halted either way.
 */
public final class ClientSmokeTest {

    /** System property that arms the test. */
    public static final String ENABLED_PROPERTY = "dxdtensura.clientSmoke";

    /** The report file written to the game directory; its first line is the verdict. */
    private static final String MARKER_FILE = "dxdtensura-client-smoke.txt";

    /**
     * The world is found by this name on every run.
     */
    private static final String WORLD_NAME = "dxdtensura-client-smoke";
    private static final long WORLD_SEED = 20_261_012L;

    /** Noon. */
    private static final long NOON = 6_000L;

    /** Midnight. */
    private static final long MIDNIGHT = 18_000L;

    /** Boost stacks applied before a charging shot. */
    private static final int STACKS = 5;

    /** How many ticks ago the applied boost and its stacks are dated. */
    private static final int STACK_AGE_TICKS = 40;

    /** A long explosion duration so the explosion is still running when the screenshot is taken. */
    private static final int EXPLOSION_TICKS = 36_000;

    /** Yaw the player is given for every shot. */
    private static final float PLAYER_YAW = 0.0f;

    // Swings the third-person camera to the player's side and looks down at the arm.
    private static final Orbit RIGHT_SIDE = new Orbit(-90.0f, -25.0f, 2.1f);

    /** Client ticks the state must be visible before a shot is captured. */
    private static final int SETTLE_TICKS = 40;

    /** Frames that must be rendered after the state became visible before a shot is captured. */
    private static final int SETTLE_FRAMES = 8;

    /** Client ticks the title screen is left alone before the world is opened. */
    private static final int TITLE_WAIT_TICKS = 20;

    /** Client ticks after a world loads before it is set up. */
    private static final int WORLD_SETTLE_TICKS = 60;

    /** Client ticks allowed for the title screen to hand over to a loaded world. */
    private static final int LOAD_TIMEOUT_TICKS = 6_000;

    /** Client ticks allowed for a state or a server task to arrive before the run fails. */
    private static final int STATE_TIMEOUT_TICKS = 600;

    /** Minutes allowed for the whole run before it fails. */
    private static final long WATCHDOG_MINUTES = 25;

    // Colour thresholds, counted over the right part of the screenshot.
    private static final int MIN_CRIMSON = 500; // pixels that must be crimson
    /**
     * Crimson pixels with red from 151 to 255 count as glowing, not as lit plates.
     */
    private static final int PLATE_MAX_RED = 150; // highest red channel counted as a normally lit plate
    /**
     * The no-gauntlet check passes with up to 20 crimson pixels.
     */
    private static final int MAX_CRIMSON_WITHOUT_GAUNTLET = 20; // crimson pixels allowed without the gauntlet
    private static final int MIN_GEM_SHINE = 1_500; // shining green pixels
    private static final int MIN_GEM_BLAZE = 800; // bright green pixels
    /**
     * Near black means red at most 40 and green and blue at most 30.
     */
    private static final int MIN_WING_BLACK = 1_500; // near-black pixels the wings must cover

    /** What should be on screen once a shot has been captured. */
    private enum Check {
        GAUNTLET_VISIBLE,
        GEMS_SHINING,
        GEMS_BLAZING,
        /** Blazing gems and enough normally lit (not glowing) crimson plates. */
        GEMS_BLAZING_PLATES_LIT,
        NO_GAUNTLET,
        /** The black devil wings. */
        DEVIL_WINGS
    }

    /** One capture: how to take it, what the server state should be, and what must be on screen. */
    private record Shot(String file, Gear gear, long dayTime, CameraType camera, boolean hideGui, @Nullable Orbit orbit, Check check) {}

    /**
     * The camera nudge applied to a shot's render frames. A null orbit keeps the vanilla framing;
     * otherwise the detached camera is swung by {@code yawOffset} degrees on top of vanilla's yaw,
     * held at a fixed {@code pitch} and pulled back to a fixed {@code distance}.
     */
    private record Orbit(float yawOffset, float pitch, float distance) {}

    private enum Gear {
        CHARGING,
        EXPLODING,
        DISMISSED,
        DEVIL_LOW,
        DEVIL_SATAN
    }

    // Third-person camera behind the player, pulled back to show the wings.
    private static final Orbit DEVIL_BEHIND = new Orbit(20.0f, -12.0f, 4.2f);

    /**
     * Shots run in list order, and the last ones leave the player a Devil, which putOnScaleMail
     * undoes.
     */
    private static final List<Shot> SHOTS = List.of(
            new Shot("third_person_front.png", Gear.CHARGING, NOON, CameraType.THIRD_PERSON_FRONT, false, null, Check.GAUNTLET_VISIBLE),
            new Shot("third_person_outer.png", Gear.CHARGING, NOON, CameraType.THIRD_PERSON_BACK, true, RIGHT_SIDE, Check.GEMS_SHINING),
            new Shot("first_person.png", Gear.CHARGING, NOON, CameraType.FIRST_PERSON, false, null, Check.GAUNTLET_VISIBLE),
            new Shot("explosion_dark.png", Gear.EXPLODING, MIDNIGHT, CameraType.THIRD_PERSON_BACK, false, RIGHT_SIDE, Check.GEMS_BLAZING),
            new Shot("explosion_day.png", Gear.EXPLODING, NOON, CameraType.THIRD_PERSON_BACK, true, RIGHT_SIDE, Check.GEMS_BLAZING_PLATES_LIT),
            new Shot("no_gauntlet_first_person.png", Gear.DISMISSED, NOON, CameraType.FIRST_PERSON, false, null, Check.NO_GAUNTLET),
            new Shot("devil_low.png", Gear.DEVIL_LOW, NOON, CameraType.THIRD_PERSON_BACK, true, DEVIL_BEHIND, Check.DEVIL_WINGS),
            new Shot("devil_satan.png", Gear.DEVIL_SATAN, NOON, CameraType.THIRD_PERSON_BACK, true, DEVIL_BEHIND, Check.DEVIL_WINGS)
    );

    /** Client ticks the Photon burst runs before its objects are checked. */
    private static final int PHOTON_CHECK_TICKS = 5;

    /** Blocks a particle may sit away from its transform. */
    private static final double PHOTON_POSITION_SLACK = 0.5;

    /** Client ticks a screen is held open. */
    private static final int SCREEN_TICKS = 100;

    /** Client ticks to wait after a screen closes before the next step. */
    private static final int AFTER_SCREEN_TICKS = 40;

    private enum Stage {
        TITLE,
        LOADING,
        IN_WORLD,
        WORLD_SETUP,
        /** A Photon burst spawned in front of the player and checked. */
        PHOTON_CHECK,
        SHOT_SETUP,
        /** Waiting for the state to reach the client, then settling before the capture. */
        SHOT_WAIT,
        ARMOUR_ON,
        /** Scale Mail on, with the pause screen open. */
        ARMOUR_PAUSED,
        /** Pause screen closed; waiting before a book is opened. */
        ARMOUR_RESUMED,
        /** A book open over the game. */
        ARMOUR_BOOK,
        ARMOUR_CHECK,
        /** The model style screen open for a screenshot. */
        MODEL_STYLE,
        DONE
    }

    /**
     * The stage is changed only on the client thread, and the watchdog reads it only for its
     * message.
     */
    private static Stage stage = Stage.TITLE;
    private static int stageTicks;
    private static int shotIndex;

    /** A task running on the integrated server thread, polled from the client tick. */
    @Nullable
    private static CompletableFuture<String> serverTask;

    /** Client ticks the current shot has been visible, or -1 while it is not yet visible. */
    private static int readyTicks = -1;

    /** Frames rendered since the current shot became visible. */
    private static int readyFrames;

    /**
     * Where the current shot's camera hangs, or null for the vanilla framing. Read by the camera
     * handlers below; cleared between shots.
     */
    @Nullable
    private static Orbit activeOrbit;

    /** The burst shown for {@link FxFile#DIVIDE_BURST}; non-null while a check is in progress. */
    @Nullable
    private static AnchoredFx photonCheck;

    /**
     * Capture, the Photon check and checkScaleMail add to this from the client and server threads,
     * and finish reads it from any thread, so every access locks the list.
     */
    private static final List<String> report = new ArrayList<>();
    private static boolean allChecksPassed = true;
    /**
     * This is volatile because the watchdog thread can set it through finish while the client
     * thread reads it.
     */
    private static volatile boolean finished;
    /** Whether the game was ever seen paused while a screen was open over the Scale Mail. */
    private static volatile boolean sawPause;

    private ClientSmokeTest() {
    }

    /**
     * Each call adds another set of listeners and another watchdog, so this runs once per game.
     */
    public static void register() {
        NeoForge.EVENT_BUS.addListener(ClientSmokeTest::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientSmokeTest::onRenderFrame);
        NeoForge.EVENT_BUS.addListener(ClientSmokeTest::onCameraAngles);
        NeoForge.EVENT_BUS.addListener(ClientSmokeTest::onCameraDistance);

        // The watchdog fails the run from its own thread after WATCHDOG_MINUTES, whatever stage
        // the run has reached.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(TimeUnit.MINUTES.toMillis(WATCHDOG_MINUTES));
            } catch (InterruptedException ignored) {
                return;
            }
            // stage and shotIndex are read without a lock and only feed the message.
            finish(false, "timed out after " + WATCHDOG_MINUTES + " min in stage " + ClientSmokeTest.stage
                    + " (shot " + ClientSmokeTest.shotIndex + ")");
        }, "dxdtensura-client-smoke-watchdog");
        // The thread is a daemon so it never keeps the JVM alive by itself.
        watchdog.setDaemon(true);
        watchdog.start();

        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE enabled: {} shots", ClientSmokeTest.SHOTS.size());
    }

    /**
     * Any throwable here fails the run instead of reaching the event bus.
     */
    private static void onClientTick(ClientTickEvent.Post event) {
        if (finished) {
            return;
        }
        try {
            tick(Minecraft.getInstance());
        } catch (Throwable t) {
            DxDTensura.LOGGER.error("[dxdtensura] CLIENT SMOKE threw in stage {}", stage, t);
            finish(false, "exception in stage " + stage + ": " + t);
        }
    }

    /**
     * Captures the current shot once its state has been visible for enough ticks and enough
     * frames have been rendered since, then moves on to the next shot or, after the last one,
     * puts on the Scale Mail.
     */
    private static void onRenderFrame(RenderFrameEvent.Post event) {
        // A negative readyTicks means the shot's state has not reached the client yet. Frames
        // rendered before then do not count towards SETTLE_FRAMES.
        if (finished || stage != Stage.SHOT_WAIT || readyTicks < 0) {
            return;
        }
        readyFrames++;
        // Both waits must pass, counted in client ticks and in rendered frames, so the capture
        // sees a settled picture at any frame rate.
        if (readyTicks < SETTLE_TICKS || readyFrames < SETTLE_FRAMES) {
            return;
        }
        try {
            capture(Minecraft.getInstance(), SHOTS.get(shotIndex));
        } catch (Throwable t) {
            DxDTensura.LOGGER.error("[dxdtensura] CLIENT SMOKE capture threw", t);
            finish(false, "exception while capturing " + SHOTS.get(shotIndex).file() + ": " + t);
            // finish has already halted the run, so shotIndex is left as it is.
            return;
        }
        // The orbit is cleared so that frames after the last shot, and the screens that follow,
        // use vanilla framing.
        shotIndex++;
        activeOrbit = null;
        if (shotIndex < SHOTS.size()) {
            enter(Stage.SHOT_SETUP);
        } else {
            Minecraft mc = Minecraft.getInstance();
            // The last shot hid the GUI. The pause screen, the book and the model style screen
            // need it shown.
            mc.options.hideGui = false;
            UUID id = mc.player.getUUID();
            IntegratedServer server = mc.getSingleplayerServer();
            serverTask = server.submit(() -> ClientSmokeTest.putOnScaleMail(server, id));
            enter(Stage.ARMOUR_ON);
        }
    }

    /**
     * Swings and tilts the angles the game computes for the detached camera looking at the local
     * player. The yaw offset is applied on top of vanilla's value rather than replacing it.
     */
    private static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // The field is read once, so the null check and the use below see the same orbit.
        Orbit orbit = activeOrbit;
        // Only the detached camera looking at the local player is moved. First person and other
        // camera entities keep vanilla angles.
        if (orbit == null || !event.getCamera().isDetached() || event.getCamera().getEntity() != Minecraft.getInstance().player) {
            return;
        }
        event.setYaw(event.getYaw() + orbit.yawOffset());
        event.setPitch(orbit.pitch());
    }

    /** Sets the detached camera's distance to the active shot's, or leaves vanilla's. */
    private static void onCameraDistance(CalculateDetachedCameraDistanceEvent event) {
        Orbit orbit = activeOrbit;
        if (orbit != null) {
            event.setDistance(orbit.distance());
        }
    }

    /**
     * Every stage timeout and wait counts from here, because the tick counter restarts at zero.
     */
    private static void enter(Stage next) {
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE stage {} -> {}", stage, next);
        stage = next;
        stageTicks = 0;
    }

    private static void tick(Minecraft mc) {
        ClientSmokeTest.stageTicks++;

        switch (ClientSmokeTest.stage) {
            case TITLE -> {
                // Wait for a menu screen with no overlay and no world loaded.
                if (mc.getOverlay() != null || mc.screen == null || mc.level != null) {
                    ClientSmokeTest.stageTicks = 0;
                    return;
                }
                if (ClientSmokeTest.stageTicks >= TITLE_WAIT_TICKS) {
                    DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE opening world '{}' from {}",
                            WORLD_NAME, mc.screen.getClass().getName());
                    // The stage changes before the world is opened, so the load timeout and the
                    // watchdog message already refer to LOADING.
                    enter(Stage.LOADING);
                    openWorld(mc);
                }
            }
            case LOADING -> {
                // All three must be present, because IN_WORLD uses the player's UUID and the
                // integrated server.
                if (mc.player != null && mc.level != null && mc.getSingleplayerServer() != null) {
                    enter(Stage.IN_WORLD);
                } else if (ClientSmokeTest.stageTicks > LOAD_TIMEOUT_TICKS) {
                    finish(false, "the world did not load within " + LOAD_TIMEOUT_TICKS
                            + " ticks (screen: " + (mc.screen == null ? "none" : mc.screen.getClass().getName()) + ")");
                }
            }
            case IN_WORLD -> {
                if (ClientSmokeTest.stageTicks >= WORLD_SETTLE_TICKS) {
                    UUID id = mc.player.getUUID();
                    IntegratedServer server = mc.getSingleplayerServer();
                    // The task looks the player up by UUID on the server thread and does not touch
                    // the client player.
                    ClientSmokeTest.serverTask = server.submit(() -> ClientSmokeTest.setUpWorld(server, id));
                    enter(Stage.WORLD_SETUP);
                }
            }
            case WORLD_SETUP -> {
                if (serverTaskDone("world setup")) {
                    closeScreens(mc);
                    enter(Stage.PHOTON_CHECK);
                }
            }
            case PHOTON_CHECK -> {
                // Spawn the burst in front of the player, then check its particles a few ticks later.
                if (ClientSmokeTest.stageTicks == 1) {
                    @Nullable FX fx = FXHelper.getFX(FxFile.DIVIDE_BURST.location());
                    // A missing effect fails the run's verdict but not the run itself; the shots
                    // still follow.
                    if (fx == null) {
                        photonResult("FAIL, " + FxFile.DIVIDE_BURST.id() + ".fx did not load");
                        enter(Stage.SHOT_SETUP);
                        return;
                    }
                    // The offset is in world axes, 2 blocks up and 3 along +z, whichever way the
                    // player faces.
                    ClientSmokeTest.photonCheck = AnchoredFx.at(fx, mc.level, mc.player.position().add(0.0, 2.0, 3.0));
                    ClientSmokeTest.photonCheck.start();
                } else if (ClientSmokeTest.stageTicks >= PHOTON_CHECK_TICKS && ClientSmokeTest.photonCheck != null) {
                    photonResult(ClientSmokeTest.checkPhotonObjects(mc, ClientSmokeTest.photonCheck));
                    ClientSmokeTest.photonCheck.stop();
                    ClientSmokeTest.photonCheck = null;
                    enter(Stage.SHOT_SETUP);
                }
            }
            case SHOT_SETUP -> {
                Shot shot = SHOTS.get(ClientSmokeTest.shotIndex);
                UUID id = mc.player.getUUID();
                IntegratedServer server = mc.getSingleplayerServer();
                ClientSmokeTest.serverTask = server.submit(() -> ClientSmokeTest.applyShot(server, id, shot));
                // Readiness is reset so the previous shot's counts cannot trigger an early
                // capture.
                ClientSmokeTest.readyTicks = -1;
                ClientSmokeTest.readyFrames = 0;
                enter(Stage.SHOT_WAIT);
            }
            case SHOT_WAIT -> {
                Shot shot = SHOTS.get(ClientSmokeTest.shotIndex);
                // After the first success serverTask is null, so later ticks skip the task check
                // and go straight to framing.
                if (ClientSmokeTest.serverTask != null && !serverTaskDone(shot.file())) {
                    return;
                }
                ClientSmokeTest.serverTask = null;
                // The framing is applied on every tick, so a screen that opens, or a camera or
                // facing change, is undone before the capture.
                frame(mc, shot);
                if (ClientSmokeTest.readyTicks >= 0) {
                    ClientSmokeTest.readyTicks++;
                } else if (visibleOnClient(mc, shot)) {
                    ClientSmokeTest.readyTicks = 0;
                    ClientSmokeTest.readyFrames = 0;
                } else if (ClientSmokeTest.stageTicks > STATE_TIMEOUT_TICKS) {
                    finish(false, shot.file() + ": the client never saw the " + shot.gear()
                            + " state at day time " + shot.dayTime() + " ("
                            + describeClientState(mc) + ")");
                }
            }
            case ARMOUR_ON -> {
                if (ClientSmokeTest.serverTask != null && !serverTaskDone("Scale Mail on")) {
                    return;
                }
                ClientSmokeTest.serverTask = null;
                var learned = BoostedGearSkill.instanceOf(mc.player);
                boolean transformed = learned.map(BreakerState::transformedForDisplay).orElse(false);
                if (transformed) {
                    // Open the pause screen over the Scale Mail.
                    mc.pauseGame(false);
                    enter(Stage.ARMOUR_PAUSED);
                } else if (ClientSmokeTest.stageTicks > STATE_TIMEOUT_TICKS) {
                    finish(false, "breaker_pause: the client never saw the Scale Mail");
                }
            }
            case ARMOUR_PAUSED -> {
                // sawPause only goes into the report line. It never decides the verdict.
                sawPause |= mc.isPaused();
                if (ClientSmokeTest.stageTicks >= SCREEN_TICKS) {
                    mc.setScreen(null);
                    enter(Stage.ARMOUR_RESUMED);
                }
            }
            case ARMOUR_RESUMED -> {
                if (ClientSmokeTest.stageTicks >= AFTER_SCREEN_TICKS) {
                    mc.setScreen(new BookViewScreen(
                            new BookViewScreen.BookAccess(
                                    List.of(Component.literal("The Words of the Past Hosts")))));
                    enter(Stage.ARMOUR_BOOK);
                }
            }
            case ARMOUR_BOOK -> {
                sawPause |= mc.isPaused();
                if (ClientSmokeTest.stageTicks >= SCREEN_TICKS) {
                    mc.setScreen(null);
                    enter(Stage.ARMOUR_CHECK);
                }
            }
            case ARMOUR_CHECK -> {
                // The check is submitted on exactly one tick, 40 ticks after the book closes. The
                // later ticks only poll it.
                if (ClientSmokeTest.stageTicks == AFTER_SCREEN_TICKS) {
                    UUID id = mc.player.getUUID();
                    IntegratedServer server = mc.getSingleplayerServer();
                    ClientSmokeTest.serverTask = server.submit(() -> ClientSmokeTest.checkScaleMail(server, id));
                } else if (ClientSmokeTest.stageTicks > AFTER_SCREEN_TICKS && serverTaskDone("Scale Mail check")) {
                    mc.setScreen(new ModelStyleScreen());
                    enter(Stage.MODEL_STYLE);
                }
            }
            case MODEL_STYLE -> {
                if (ClientSmokeTest.stageTicks >= SCREEN_TICKS) {
                    // The model style screenshot is only saved. No colours are checked for it.
                    try {
                        Path dir = mc.gameDirectory.toPath().resolve("screenshots");
                        Files.createDirectories(dir);
                        try (NativeImage image = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
                            image.writeToFile(dir.resolve("model_style.png"));
                        }
                    } catch (IOException e) {
                        finish(false, "model_style.png: " + e);
                        return;
                    }
                    mc.setScreen(null);
                    enter(Stage.DONE);
                    finish(ClientSmokeTest.allChecksPassed, ClientSmokeTest.allChecksPassed
                            ? "all shots captured and checked"
                            : "a capture, Scale Mail or Photon check failed");
                }
            }
            // DONE, and stages whose work happens in the render handler, do nothing here.
            default -> {
            }
        }
    }

    /**
     * True once the current server task finished without an error. A task that returned an error
     * or threw, or one that takes too long, fails the run.
     */
    private static boolean serverTaskDone(String what) {
        CompletableFuture<String> task = ClientSmokeTest.serverTask;
        // A task that is missing or still running waits. Only STATE_TIMEOUT_TICKS, counted from
        // entering the stage, turns the wait into a failure.
        if (task == null || !task.isDone()) {
            if (ClientSmokeTest.stageTicks > STATE_TIMEOUT_TICKS) {
                finish(false, what + ": the integrated server task did not finish");
            }
            return false;
        }
        String error;
        try {
            // If the task threw, join rethrows, and the throwable's text becomes the error.
            error = task.join();
        } catch (Throwable t) {
            DxDTensura.LOGGER.error("[dxdtensura] CLIENT SMOKE server task '{}' threw", what, t);
            error = "threw " + t;
        }
        // An empty string is the success result of every server task. Any other text is the error
        // and fails the run.
        if (!error.isEmpty()) {
            finish(false, what + ": " + error);
            // finish has already set finished, so no later tick gets past onClientTick.
            return false;
        }
        return true;
    }

    /// Checks that every particle of the burst is in the client level and close to its transform.
    private static String checkPhotonObjects(Minecraft mc, AnchoredFx effect) {
        int checked = 0;
        var wrong = new ArrayList<String>();
        for (IFXObject object : effect.objects()) {
            // Objects that are not particles are skipped and are not counted in checked.
            if (!(object instanceof Particle particle)) {
                continue;
            }
            checked++;
            var particleAccessor = (ParticleAccessor) (Object) particle;
            Vector3f at = object.transform().position();
            // Straight-line distance. For example, offsets of 0.3, 0.4 and 0 give 0.5, which still
            // passes because only more than PHOTON_POSITION_SLACK fails.
            double off = Math.sqrt(Math.pow(particleAccessor.dxdtensura$x() - at.x, 2)
                    + Math.pow(particleAccessor.dxdtensura$y() - at.y, 2)
                    + Math.pow(particleAccessor.dxdtensura$z() - at.z, 2));
            // A particle in another level is reported for that alone, whatever its distance.
            if (particleAccessor.dxdtensura$level() != mc.level) {
                wrong.add(object.getName() + " has no world");
            } else if (off > PHOTON_POSITION_SLACK) {
                wrong.add(object.getName() + " is " + String.format(Locale.ROOT, "%.1f", off) + " blocks from its transform");
            }
        }
        // An empty burst fails rather than passing with zero wrong objects.
        if (checked == 0) {
            return "FAIL, the burst has no objects";
        }
        return wrong.isEmpty()
                ? "OK, " + checked + " objects"
                : "FAIL, " + String.join("; ", wrong);
    }

    private static void photonResult(String result) {
        String line = "photon_world: " + result;
        // Only a result starting with "OK" keeps the verdict passing.
        ClientSmokeTest.allChecksPassed &= result.startsWith("OK");
        synchronized (ClientSmokeTest.report) {
            ClientSmokeTest.report.add(line);
        }
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE {}", line);
    }

    /** Opens the fixed world, creating it as a flat creative world first when it is not there yet. */
    private static void openWorld(Minecraft mc) {
        // An existing world of this name is reused as it is. WORLD_SEED and the flat preset apply
        // only when it is created.
        if (mc.getLevelSource().levelExists(WORLD_NAME)) {
            mc.createWorldOpenFlows().openWorld(WORLD_NAME,
                    () -> finish(false, "could not open world " + WORLD_NAME));
            return;
        }
        LevelSettings settings = new LevelSettings(
                WORLD_NAME,
                GameType.CREATIVE,
                false,                    // hardcore
                Difficulty.PEACEFUL,
                true,                     // allow commands
                new GameRules(),
                WorldDataConfiguration.DEFAULT
        );
        mc.createWorldOpenFlows().createFreshLevel(
                WORLD_NAME,
                settings,
                new WorldOptions(WORLD_SEED, false, false), // no structures, no bonus chest
                registries -> registries.registryOrThrow(Registries.WORLD_PRESET)
                        .getHolderOrThrow(WorldPresets.FLAT)
                        .value()
                        .createWorldDimensions(),
                mc.screen
        );
    }

    /** Closes any screen and sets up the camera, GUI and player facing for the coming frames. */
    private static void frame(Minecraft mc, Shot shot) {
        closeScreens(mc);
        DdraigSpeechBox.clear();
        mc.options.setCameraType(shot.camera());
        mc.options.hideGui = shot.hideGui();
        ClientSmokeTest.activeOrbit = shot.orbit();
        face(mc.player, PLAYER_YAW);
    }

    /** Points the player one way in every rotation the renderer reads, with a level pitch. */
    private static void face(LocalPlayer player, float yaw) {
        // The previous-tick values are set too, so interpolation between the two ticks cannot
        // blend in an older rotation.
        player.setYRot(yaw);
        player.yRotO = yaw;
        player.setXRot(0.0f);
        player.xRotO = 0.0f;
        player.yHeadRot = yaw;
        player.yHeadRotO = yaw;
        player.yBodyRot = yaw;
        player.yBodyRotO = yaw;
    }

    /** Closes any open screen; a container screen is closed through the player. */
    private static void closeScreens(Minecraft mc) {
        if (mc.screen == null) {
            return;
        }
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE closing screen {}", mc.screen.getClass().getName());
        // A container screen is closed through the player, so its menu closes along with the
        // screen.
        if (mc.screen instanceof AbstractContainerScreen<?> && mc.player != null) {
            mc.player.closeContainer();
        } else {
            mc.setScreen(null);
        }
    }

    /**
     * True once the client shows the state the shot films. The client's day time is reduced to
     * the time within the day before it is compared.
     */
    private static boolean visibleOnClient(Minecraft mc, Shot shot) {
        // The day time can run past one day, so it is reduced into 0 to 23,999 first; for example
        // 30,000 becomes 6,000, which matches NOON.
        if (Math.floorMod(mc.level.getDayTime(), 24000L) != shot.dayTime()) {
            return false;
        }
        Optional<ManasSkillInstance> learned = BoostedGearSkill.instanceOf(mc.player);
        if (learned.isEmpty()) {
            return false;
        }
        ManasSkillInstance instance = learned.get();
        // A null active gauntlet means the gauntlet is not summoned.
        boolean summoned = GauntletState.active(mc.player) != null;
        return switch (shot.gear()) {
            // Charging must not be exploding, so a leftover explosion cannot pass as a charging
            // shot.
            case CHARGING -> summoned && BoostState.boosting(instance) && BoostState.stacks(instance) > 0
                    && !BoostState.exploding(instance);
            case EXPLODING -> summoned && BoostState.exploding(instance) && BoostState.stacks(instance) > 0;
            case DISMISSED -> !summoned;
            case DEVIL_LOW -> devilFlying(mc, DevilClass.LOW);
            case DEVIL_SATAN -> devilFlying(mc, DevilClass.SATAN);
        };
    }

    private static boolean devilFlying(Minecraft mc, DevilClass devilClass) {
        // All three are needed: the right Devil class, wings out, and flying.
        return Devils.classOf(mc.player).filter(c -> c == devilClass).isPresent()
                && DevilWings.out(mc.player)
                && mc.player.getAbilities().flying;
    }

    /** The client state that decides whether a shot is visible, for the report. */
    private static String describeClientState(Minecraft mc) {
        Optional<ManasSkillInstance> learned = BoostedGearSkill.instanceOf(mc.player);
        return "dayTime=" + Math.floorMod(mc.level.getDayTime(), 24000L)
                + " learned=" + learned.isPresent()
                + learned.map(i -> " summoned=" + (GauntletState.active(mc.player) != null)
                + " boosting=" + BoostState.boosting(i)
                + " exploding=" + BoostState.exploding(i)
                + " stacks=" + BoostState.stacks(i)).orElse("")
                + " race=" + RaceAPI.getRaceFrom(mc.player).getRace()
                .map(r -> r.getRace().getRegistryName().toString()).orElse("none")
                + " devil=" + Devils.is(mc.player)
                + " wingsOut=" + DevilWings.out(mc.player)
                + " flying=" + mc.player.getAbilities().flying;
    }

    /// Prepares the world and teaches the player Boosted Gear. Runs on the integrated server thread.
    private static String setUpWorld(MinecraftServer server, UUID playerId) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player == null) {
            return "the integrated server has no player " + playerId;
        }
        GameRules rules = server.getGameRules();
        // Fixed time and weather, no mob spawning.
        rules.getRule(GameRules.RULE_DAYLIGHT).set(false, server);
        rules.getRule(GameRules.RULE_WEATHER_CYCLE).set(false, server);
        rules.getRule(GameRules.RULE_DOMOBSPAWNING).set(false, server);
        // Clear weather for 1,000,000 ticks, with no rain or thunder, keeps the lighting the same
        // across shots.
        player.serverLevel().setWeatherParameters(1_000_000, 0, false, false);

        // Give the player a race if it has none, and clear its reset progress.
        Races races = RaceAPI.getRaceFrom(player);
        // An existing race is kept; only a player with no race gets Human.
        if (races.getRace().isEmpty()) {
            races.setRace(TensuraRaces.HUMAN.get(), /* forceChange */ false);
        }
        TensuraStorages.getPlayerDataFrom(player).setInResetProgress(0);

        // A reused world can hold open menus and items from an earlier run, so both are cleared
        // before the shots.
        player.closeContainer();
        player.getInventory().clearContent();

        SkillAPI.getSkillsFrom(player).updateSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance(), true);
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE world set up for {} at {}", player.getName().getString(), player.blockPosition());
        return "";
    }

    /// Applies one shot's server-side state: the day time, then the Boosted Gear or Devil state.
    /// Runs on the integrated server thread.
    private static String applyShot(MinecraftServer server, UUID playerId, Shot shot) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player == null) {
            return "the integrated server has no player " + playerId;
        }
        Optional<ManasSkillInstance> learned = BoostedGearSkill.instanceOf(player);
        if (learned.isEmpty()) {
            return "the player has not learned Boosted Gear";
        }
        // The day time is set before the gear state so both reach the client with the same task.
        player.serverLevel().setDayTime(shot.dayTime());
        ManasSkillInstance instance = learned.get();
        // This is game time, which keeps running while the day time is pinned, so stack and
        // explosion ticks are measured against it.
        long now = player.level().getGameTime();
        switch (shot.gear()) {
            case DEVIL_LOW, DEVIL_SATAN -> {
                // Devil shots dismiss the gauntlet, so the wings are filmed without it.
                BoostState.setSummoned(instance, false);
                BoostState.reset(instance);
                DevilClass devilClass = shot.gear() == Gear.DEVIL_LOW ? DevilClass.LOW : DevilClass.SATAN;
                RaceAPI.getRaceFrom(player).setRace(DxDRaces.raceOf(devilClass).get(), /* forceChange */ false);
                // Lift the player three blocks before opening the wings.
                player.teleportTo(player.getX(), player.getY() + 3, player.getZ());
                DevilWings.open(player);
            }
            case DISMISSED -> {
                BoostState.setSummoned(instance, false);
                BoostState.reset(instance);
            }
            default -> {
                BoostState.setSummoned(instance, true);
                BoostState.reset(instance);
                // Boost and stacks are dated STACK_AGE_TICKS back.
                long stackTick = now - STACK_AGE_TICKS;
                BoostState.startBoosting(instance, stackTick);
                for (int i = 0; i < STACKS; i++) {
                    BoostState.addStack(instance, stackTick);
                }
                if (shot.gear() == Gear.EXPLODING) {
                    // 36,000 ticks at 20 ticks a second is 30 minutes, longer than the 25 minute
                    // watchdog, so the explosion cannot end during a run.
                    BoostState.startExplosion(instance, now, EXPLOSION_TICKS);
                }
            }
        }
        // The instance is marked after every change above, so the client sees the finished state
        // rather than part of it.
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        SkillAPI.getSkillsFrom(player).markDirty();
        return "";
    }

    /** Puts on the Scale Mail through Balance Breaker. Runs on the integrated server thread. */
    private static String putOnScaleMail(MinecraftServer server, UUID playerId) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        Optional<ManasSkillInstance> learned = player == null ? Optional.empty() : BoostedGearSkill.instanceOf(player);
        if (learned.isEmpty()) {
            return "no player with Boosted Gear";
        }
        ManasSkillInstance instance = learned.get();
        // A devil from the last shots closes its wings and goes back to human first.
        if (Devils.is(player)) {
            DevilWings.close(player);
            RaceAPI.getRaceFrom(player).setRace(TensuraRaces.HUMAN.get(), /* forceChange */ false);
        }
        BoostState.setSummoned(instance, true);
        BoostState.reset(instance);
        // If Balance Breaker does not activate, that is returned as a task error and fails the
        // run.
        if (!BalanceBreaker.activate(instance, player, false)) {
            return "Balance Breaker did not activate";
        }
        SkillAPI.getSkillsFrom(player).markDirty();
        return "";
    }

    /**
     * Checks on the server player that the Scale Mail is still on after the paused and book
     * stages, and adds the result to the report. Runs on the integrated server thread.
     */
    private static String checkScaleMail(MinecraftServer server, UUID playerId) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        Optional<ManasSkillInstance> learned = player == null ? Optional.empty() : BoostedGearSkill.instanceOf(player);
        if (learned.isEmpty()) {
            return "no player with Boosted Gear";
        }
        ManasSkillInstance instance = learned.get();
        // For example, a start tick of 9,000 at game time 9,300 reports 300 ticks worn.
        long worn = player.level().getGameTime() - BreakerState.startTick(instance);
        boolean on = BreakerState.transformed(instance, player.level().getGameTime());
        String line = "breaker_pause: " + (on ? "OK" : "FAIL, the Scale Mail ended")
                + " [phase=" + BreakerState.phase(instance)
                + ", worn " + worn + " ticks, paused while a screen was open=" + sawPause + "]";
        // Only whether the Scale Mail is still on decides this check.
        allChecksPassed &= on;
        synchronized (report) {
            report.add(line);
        }
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE {}", line);
        return "";
    }

    /** Pixel counts over the right part of a screenshot, from 36% of its width onwards. */
    private record Colours(int crimson, int litPlates, int gemShine, int gemBlaze, int black) {
        /**
         * A pixel can land in several counts. Every crimson pixel with red at most PLATE_MAX_RED
         * is also a lit plate, and every blazing pixel also passes the shining test.
         */
        static Colours of(NativeImage image) {
            int crimson = 0;
            int litPlates = 0;
            int gemShine = 0;
            int gemBlaze = 0;
            int black = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                // For example a 1,920 pixel wide image is scanned from x = 691, so the left 691
                // columns never count.
                for (int x = image.getWidth() * 36 / 100; x < image.getWidth(); x++) {
                    // The red channel is the low byte, so r, g and b are read in reverse of the
                    // usual ARGB order.
                    int abgr = image.getPixelRGBA(x, y); // NativeImage stores ABGR
                    int r = abgr & 0xFF;
                    int g = (abgr >> 8) & 0xFF;
                    int b = (abgr >> 16) & 0xFF;
                    // Crimson: red at least 2.2 times green and blue.
                    if (r >= 70 && r * 10 >= g * 22 && r * 10 >= b * 22) {
                        // For example r = 100 and g = 45 count, since 1,000 >= 990, but g = 46
                        // does not, since 1,012 > 1,000.
                        crimson++;
                        if (r <= PLATE_MAX_RED) {
                            litPlates++;
                        }
                    }
                    // Shining: clearly green.
                    if (g >= 95 && g >= r + 40 && g >= b + 30) {
                        gemShine++;
                    }
                    // Blazing: bright green, well above red and blue.
                    if (g >= 200 && g >= r + 60 && g >= b + 50) {
                        gemBlaze++;
                    }
                    // Near-black.
                    if (r <= 40 && g <= 30 && b <= 30) {
                        black++;
                    }
                }
            }
            return new Colours(crimson, litPlates, gemShine, gemBlaze, black);
        }
    }

    /** Captures one shot to {@code screenshots/}, checks its colours and adds the result to the report. */
    private static void capture(Minecraft mc, Shot shot) throws IOException {
        Path dir = mc.gameDirectory.toPath().resolve("screenshots");
        Files.createDirectories(dir);
        Path file = dir.resolve(shot.file());
        Colours colours;
        try (NativeImage image = Screenshot.takeScreenshot(mc.getMainRenderTarget())) {
            colours = Colours.of(image);
            // The colours are counted from the same image that is written to disk, before the
            // image is closed.
            image.writeToFile(file);
        }
        String problem = switch (shot.check()) {
            case GAUNTLET_VISIBLE -> colours.crimson() >= MIN_CRIMSON
                    ? null : "expected the crimson gauntlet (>= " + MIN_CRIMSON + " crimson pixels)";
            // The shining check also requires the gauntlet, so green pixels from elsewhere cannot
            // pass on their own.
            case GEMS_SHINING -> colours.crimson() < MIN_CRIMSON
                    ? "expected the crimson gauntlet (>= " + MIN_CRIMSON + " crimson pixels)"
                    : colours.gemShine() >= MIN_GEM_SHINE
                            ? null : "expected the gems to shine (>= " + MIN_GEM_SHINE + " shining green pixels)";
            // The night shot checks only the blaze, not the crimson count.
            case GEMS_BLAZING -> colours.gemBlaze() >= MIN_GEM_BLAZE
                    ? null : "expected the gems to blaze (>= " + MIN_GEM_BLAZE + " blazing green pixels)";
            // The day explosion also requires lit plates, counted against MIN_CRIMSON.
            case GEMS_BLAZING_PLATES_LIT -> colours.gemBlaze() < MIN_GEM_BLAZE
                    ? "expected the gems to blaze (>= " + MIN_GEM_BLAZE + " blazing green pixels)"
                    : colours.litPlates() >= MIN_CRIMSON
                            ? null : "expected the plates to stay normally lit crimson, not glow (>= "
                                    + MIN_CRIMSON + " crimson pixels with red <= " + PLATE_MAX_RED + ")";
            case NO_GAUNTLET -> colours.crimson() <= MAX_CRIMSON_WITHOUT_GAUNTLET
                    ? null : "expected no gauntlet (<= " + MAX_CRIMSON_WITHOUT_GAUNTLET + " crimson pixels)";
            case DEVIL_WINGS -> colours.black() >= MIN_WING_BLACK
                    ? null : "expected the black wings (>= " + MIN_WING_BLACK + " near-black pixels)";
        };
        String line = shot.file() + ": " + (problem == null ? "OK" : "FAIL, " + problem)
                + " [" + shot.gear() + ", " + shot.camera() + ", dayTime " + shot.dayTime()
                + ", crimson=" + colours.crimson() + ", litPlates=" + colours.litPlates()
                + ", gemShine=" + colours.gemShine() + ", gemBlaze=" + colours.gemBlaze()
                + ", black=" + colours.black()
                + ", " + describeClientState(mc) + "]";
        allChecksPassed &= problem == null;
        synchronized (report) {
            report.add(line);
        }
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE {}", line);
    }

    /** Writes the report, logs the verdict, and halts the game. Safe to reach from any thread. */
    private static synchronized void finish(boolean ok, String reason) {
        if (finished) {
            return;
        }
        // This is set before anything else so the tick handler and the render handler stop at
        // their next call, whichever thread called finish.
        finished = true;
        StringBuilder text = new StringBuilder(ok ? "OK" : "FAIL").append('\n').append(reason).append('\n');
        synchronized (report) {
            report.forEach(line -> text.append(line).append('\n'));
        }
        DxDTensura.LOGGER.info("[dxdtensura] CLIENT SMOKE {}: {}", ok ? "OK" : "FAIL", reason);
        Path marker = Minecraft.getInstance().gameDirectory.toPath().resolve(MARKER_FILE);
        try {
            Files.writeString(marker, text);
        } catch (IOException e) {
            DxDTensura.LOGGER.error("[dxdtensura] could not write {}", marker, e);
            // A report that could not be written turns even a passing run into exit code 1.
            ok = false;
        }
        // halt ends the JVM at once without shutdown hooks or a world save. The exit code is 0
        // only when the checks passed and the report was written.
        Runtime.getRuntime().halt(ok ? 0 : 1);
    }
}
