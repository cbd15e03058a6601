/*
 * Drives the client through a cutscene that the server marks as running on a player's gear. Each
 * client tick, onClientTick first fires timed moments for every player in the level. If the local
 * player is being filmed, it saves the camera type and HUD flag on the first filmed tick, keeps
 * the view in third person with the HUD hidden, and sends one skip request on a fresh sneak press.
 * Once filming stops, it puts the saved view back. The input, turn and interaction handlers check
 * filming on each event and suppress the player's own control while it holds. clear resets the
 * shared static state.
 */
package io.github.ralrolin.dxdtensura.client.cutscene;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.divine.DivideFlash;
import io.github.ralrolin.dxdtensura.client.fx.GearCallouts;
import io.github.ralrolin.dxdtensura.client.fx.GearFxPlayer;
import io.github.ralrolin.dxdtensura.network.CutsceneSkipPayload;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;
import io.github.ralrolin.dxdtensura.skill.CutsceneState;
import io.github.ralrolin.dxdtensura.skill.HeavenlyDragons;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Client side of a running cutscene: while the local player is filmed, the camera is held in third
 * person, the HUD is hidden, input is locked and sneaking asks the server to skip. Timed effects are
 * played for every player running a cutscene.
 */
public final class CutsceneClient {
    /**
     * Per player, index 0 is the start time of the run being tracked and index 1 is a bit set of
     * moments already handled, with bit n standing for the Moment of ordinal n. Weak keys let an
     * entry go once its player object is no longer referenced elsewhere.
     */
    private static final Map<Player, long[]> MOMENTS = new WeakHashMap<>();
    /**
     * How far past its tick a moment may still play. With 10, a moment at tick 36 first reached at
     * tick 46 plays, while one first reached at tick 47 is only marked seen.
     */
    static final int LATE_TICKS = 10;

    private CutsceneClient() {
    }

    /**
     * Only the local player's own running cutscene is filmed. Other players' cutscenes still get
     * their moments but do not move this camera.
     */
    public static boolean films(boolean holderIsLocalPlayer, boolean running) {
        return holderIsLocalPlayer && running;
    }

    /**
     * Falls back to first person when no camera type was saved.
     */
    public static CameraType restoreTo(@Nullable CameraType before) {
        return before == null ? CameraType.FIRST_PERSON : before;
    }

    /**
     * Returns the running kind only when player is the client's own player; it returns null for
     * other players, for null, or when nothing runs.
     */
    @Nullable
    public static CutsceneMath.Kind filming(@Nullable Player player) {
        Minecraft mc = Minecraft.getInstance();
        CutsceneMath.Kind kind = running(player);
        return player != null && films(player == mc.player, kind != null) ? kind : null;
    }

    /**
     * Reads the kind from the player's gear skill; it is null when the player has no gear or no
     * cutscene runs on it.
     */
    @Nullable
    public static CutsceneMath.Kind running(@Nullable Player player) {
        if (player == null) return null;
        return HeavenlyDragons.gearOf(player)
                .map(CutsceneState::running)
                .orElse(null);
    }

    /**
     * Gives ticks since the run started plus partialTick for smooth rendering, clamped so it is
     * never negative. For example, a start at game time 1000, a current time of 1036 and
     * partialTick 0.5 give 36.5. Returns 0 when nothing runs.
     */
    public static float age(Player player, float partialTick) {
        ManasSkillInstance gear = HeavenlyDragons.gearOf(player).orElse(null);
        if (gear == null || CutsceneState.running(gear) == null) return 0f;
        return Math.max(0f, player.level().getGameTime() - CutsceneState.started(gear) + partialTick);
    }

    /** Camera type from before the cutscene; null while nothing is being filmed. */
    @Nullable
    private static CameraType savedCameraType;
    /**
     * The hideGui value from before filming, put back when filming ends.
     */
    private static boolean guiWasHidden;
    /**
     * Keeps skip to one packet per filmed run; it is reset on the first filmed tick and by clear.
     */
    private static boolean skipSent;
    /**
     * Sneak state of the previous tick, so only a press edge asks to skip, not holding the key.
     */
    private static boolean wasSneaking;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // No player means no session, so the saved view and all tracked moments are dropped.
        if (mc.player == null) {
            clear();
            return;
        }

        // Moments are handled for all players, whether or not the local player is filmed.
        moments(mc);

        boolean sneaking = mc.options.keyShift.isDown();
        if (filming(mc.player) != null) {
            // savedCameraType being null marks the first filmed tick.
            if (savedCameraType == null) {
                savedCameraType = mc.options.getCameraType();
                guiWasHidden = mc.options.hideGui;
                skipSent = false;
                // Seeding this with the current key state keeps a sneak already held when filming
                // begins from counting as a press.
                wasSneaking = sneaking;
                // Cutscenes turned off: ask the server to skip right away.
                if (!DxDClientConfig.cutscenes()) skip();
            }
            if (sneaking && !wasSneaking) skip();
            // Forced each tick, so a perspective switch during the cutscene is undone on the next
            // tick.
            if (mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK) {
                mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            }
            mc.options.hideGui = true;
        } else if (savedCameraType != null) {
            mc.options.setCameraType(restoreTo(savedCameraType));
            mc.options.hideGui = guiWasHidden;
            savedCameraType = null;
        }
        // Updated every tick, filmed or not, so the edge test always sees the real previous state.
        wasSneaking = sneaking;
    }

    /**
     * Plays each cutscene's timed moments once per run, for every player in the level. A moment that
     * is more than LATE_TICKS past due is marked as seen but not played.
     */
    private static void moments(Minecraft mc) {
        // Without a level there are no players to track.
        if (mc.level == null) {
            MOMENTS.clear();
            return;
        }
        for (Player player : mc.level.players()) {
            ManasSkillInstance gear = HeavenlyDragons.gearOf(player).orElse(null);
            CutsceneMath.Kind kind = gear == null ? null : CutsceneState.running(gear);
            // A holder with no running cutscene loses its record, so its next run starts with an
            // empty bit set.
            if (kind == null) {
                MOMENTS.remove(player);
                continue;
            }
            long startedAt = CutsceneState.started(gear);
            long[] seen = MOMENTS.computeIfAbsent(player, p -> new long[]{startedAt, 0L});
            if (seen[0] != startedAt) { // A new run for the same holder.
                seen[0] = startedAt;
                seen[1] = 0L;
            }
            // Whole ticks only, since moments are checked once per client tick.
            float tick = age(player, 0);
            int bit = 0;
            for (Moment moment : Moment.values()) {
                // A moment is due once the age reaches its tick and its bit is still clear. Bits
                // follow declaration order, so one long covers at most 64 moments.
                if (moment.kind == kind && tick >= moment.tick && (seen[1] & 1L << bit) == 0) {
                    // The bit is set even when the moment turns out too late, so it is not
                    // reconsidered during this run.
                    seen[1] |= 1L << bit;
                    if (tick <= moment.tick + LATE_TICKS) moment.play(player, player == mc.player);
                }
                bit++;
            }
        }
    }

    /**
     * Each constant pairs a cutscene kind with the tick it fires at and the effect it plays. local
     * is true only for the client's own player; the flash and impact frame play only then, while
     * sounds, callouts and gear effects play for any holder.
     */
    private enum Moment {
        JEWEL_BLAZE(CutsceneMath.Kind.BB_FULL, 0) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.jewelBlaze(holder);
                sound(holder, DxDSounds.CUTSCENE_JEWEL_BLAZE.get());
            }
        },
        WELSH_DRAGON(CutsceneMath.Kind.BB_FULL, 36) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.WELSH_DRAGON);
                sound(holder, DxDSounds.CUTSCENE_POWER_RUSH.get());
            }
        },
        FLASH(CutsceneMath.Kind.BB_FULL, 84) {
            @Override
            void play(Player holder, boolean local) {
                if (local) DivideFlash.flash();
            }
        },
        MASS(CutsceneMath.Kind.JD_FULL, 0) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.juggernautMass(holder);
            }
        },
        JUGGERNAUT_DRIVE(CutsceneMath.Kind.JD_FULL, 100) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.JUGGERNAUT_DRIVE);
            }
        },
        // The short gets its title immediately.
        JUGGERNAUT_DRIVE_SHORT(CutsceneMath.Kind.JD_SHORT, 0) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.JUGGERNAUT_DRIVE);
            }
        },
        DIVINE_CLIP(CutsceneMath.Kind.DBB_FULL, 0) {
            @Override
            void play(Player holder, boolean local) {
                sound(holder, DxDSounds.DIVINE_BALANCE_BREAKER.get());
                GearCallouts.add(holder, GearCallouts.Callout.VANISHING_DRAGON);
            }
        },
        JEWEL(CutsceneMath.Kind.DBB_FULL, 24) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.divineJewelBlaze(holder);
            }
        },
        LIGHT_COLUMN(CutsceneMath.Kind.DBB_FULL, 52) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.lightColumn(holder);
            }
        },
        /**
         * Fires at the tick DBB_FULL reports as its climax.
         */
        BALANCE(CutsceneMath.Kind.DBB_FULL, CutsceneMath.Kind.DBB_FULL.climax()) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.BALANCE);
            }
        },
        BREAKER(CutsceneMath.Kind.DBB_FULL, 124) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.BREAKER);
                if (local) ImpactFrame.show(4);
            }
        },
        IMPACT_FLASH(CutsceneMath.Kind.DBB_FULL, 128) {
            @Override
            void play(Player holder, boolean local) {
                if (local) DivideFlash.flash();
            }
        },
        SCALE_MAIL(CutsceneMath.Kind.DBB_FULL, 158) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.SCALE_MAIL);
            }
        },
        DIVINE_CLIP_SHORT(CutsceneMath.Kind.DBB_SHORT, 0) {
            @Override
            void play(Player holder, boolean local) {
                sound(holder, DxDSounds.DIVINE_BALANCE_BREAKER_SHORT.get());
                GearCallouts.add(holder, GearCallouts.Callout.VANISHING_DRAGON);
            }
        },
        BALANCE_SHORT(CutsceneMath.Kind.DBB_SHORT, 26) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.BALANCE);
            }
        },
        BREAKER_SHORT(CutsceneMath.Kind.DBB_SHORT, 52) {
            @Override
            void play(Player holder, boolean local) {
                GearCallouts.add(holder, GearCallouts.Callout.BREAKER);
            }
        },
        TAKEN_JEWEL(CutsceneMath.Kind.TAKEN, 0) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.takenJewel(holder);
            }
        },
        TAKEN_SMASH(CutsceneMath.Kind.TAKEN, 24) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.takenSmash(holder);
            }
        },
        TAKEN_DOME(CutsceneMath.Kind.TAKEN, 44) {
            @Override
            void play(Player holder, boolean local) {
                GearFxPlayer.takenDome(holder);
            }
        };

        final CutsceneMath.Kind kind;
        final int tick;

        Moment(CutsceneMath.Kind kind, int tick) {
            this.kind = kind;
            this.tick = tick;
        }

        abstract void play(Player holder, boolean local);

        /**
         * Plays the cue at the holder's position on the players channel, at volume 1.5 and normal
         * pitch with no distance delay, heard only on this client.
         */
        static void sound(Player holder, SoundEvent cue) {
            holder.level().playLocalSound(
                    holder.getX(), holder.getY(), holder.getZ(),
                    cue, SoundSource.PLAYERS, 1.5f, 1.0f, false);
        }
    }

    /**
     * Clears movement, jump and sneak from the computed input so the filmed player stays in place.
     * onClientTick reads sneaking from the key mapping itself, which keeps skipping possible.
     */
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (filming(event.getEntity()) == null) return;
        // No input may move the player while filmed.
        Input input = event.getInput();
        input.forwardImpulse = 0;
        input.leftImpulse = 0;
        input.up = input.down = input.left = input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    /** Mouse sensitivity that stops the mouse from turning the player while filmed. */
    private static final double CINEMATIC_SENSITIVITY = -0.33333332505491076;

    /**
     * Changes the sensitivity only while filming; otherwise the event is left as it is.
     */
    public static void onPlayerTurn(CalculatePlayerTurnEvent event) {
        if (filming(Minecraft.getInstance().player) != null) {
            event.setMouseSensitivity(CINEMATIC_SENSITIVITY);
        }
    }

    /**
     * While filming, cancels attack, use and pick key actions and suppresses the hand swing they
     * would show.
     */
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (filming(Minecraft.getInstance().player) != null) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    /** Restores the view and forgets all cutscene state. */
    public static void clear() {
        // Also reached from onClientTick whenever there is no player. If options is null,
        // restoring is skipped, but the saved state is still cleared.
        Minecraft mc = Minecraft.getInstance();
        if (savedCameraType != null && mc.options != null) {
            mc.options.setCameraType(restoreTo(savedCameraType));
            mc.options.hideGui = guiWasHidden;
        }
        savedCameraType = null;
        skipSent = false;
        MOMENTS.clear();
    }

    /**
     * Sends the skip request at most once until skipSent is reset.
     */
    private static void skip() {
        if (!skipSent) {
            PacketDistributor.sendToServer(CutsceneSkipPayload.INSTANCE);
            skipSent = true;
        }
    }
}
