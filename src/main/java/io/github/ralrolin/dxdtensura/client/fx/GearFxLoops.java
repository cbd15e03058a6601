package io.github.ralrolin.dxdtensura.client.fx;

import com.lowdragmc.photon.client.fx.FX;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.ascalon.AscalonClientState;
import io.github.ralrolin.dxdtensura.client.cutscene.CutsceneClient;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.AscalonState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.Cutscene;
import io.github.ralrolin.dxdtensura.skill.DemonicPowerSkill;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.ralrolin.dxdtensura.skill.MagicCircle;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * State-driven looping FX around players, started and stopped as their states change rather than
 * respawned each tick: every client tick the desired set of loops is diffed against {@code RUNNING}.
 * Also keeps effects that stop after a fixed time ({@link #addTimed}) and the trails behind flying
 * dragon shots.
 */
public final class GearFxLoops {
    /** running loops per player. weak-keyed so an unloaded/dead player's entry drops itself. */
    private static final Map<Entity, Map<FxFile, AnchoredFx>> RUNNING = new WeakHashMap<>();
    /** Already-fired countdown second for each player so the SFX/burst does not repeat every tick. */
    private static final Map<Entity, Long> LAST_COUNTDOWN_SECOND = new WeakHashMap<>();
    /** flying dragon shots, to hang a trail off each. weak-keyed so a despawned shot drops itself. */
    private static final Map<Entity, AnchoredFx> TRAILS = new WeakHashMap<>();
    /** Effects to stop after a fixed number of game ticks. */
    private static final List<Timed> TIMED = new ArrayList<>();

    /**
     * Static utility holding only shared client state; never instantiated.
     */
    private GearFxLoops() {
    }

    /**
     * untilTick is an absolute game time, compared against the level's game time each tick.
     */
    private record Timed(Entity entity, long untilTick, AnchoredFx fx) {
    }

    /**
     * Plays {@code file} on {@code entity} for {@code ticks} game ticks, then stops it (earlier if the
     * entity dies or the effect finishes). Only plays when gear effects are set to ALL.
     */
    public static void addTimed(Entity entity, FxFile file, int ticks) {
        // With gear effects below ALL nothing is started or recorded, so no timed entry exists to
        // clean up.
        if (DxDClientConfig.gearEffects() != DxDClientConfig.GearEffects.ALL) return;
        AnchoredFx fx = GearFxPlayer.start(file, loaded -> AnchoredFx.feet(loaded, entity));
        if (fx != null && entity.level() instanceof ClientLevel level) {
            // Example: 40 ticks at game time 1000 gives untilTick 1040, so the effect is stopped
            // on the first tick whose game time is 1040 or later. Only an effect that actually
            // started is tracked.
            TIMED.add(new Timed(entity, level.getGameTime() + ticks, fx));
        }
    }

    /**
     * Runs after every client tick. Order matters: loops are diffed first, then stale players,
     * timed effects and trails are cleaned up.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // No world loaded, so there are no players or entities to drive effects from.
        if (level == null) return;
        long now = level.getGameTime();
        // Outside ALL the loops are still derived every tick so held poses and countdown pulses stay
        // current, but the desired set is emptied, so running loops are stopped by the diff.
        boolean auras = DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.ALL;
        for (Player p : level.players()) {
            Set<FxFile> want = desired(p, now);
            // Cleared after desired() rather than skipped, because desired() also holds poses and
            // fires countdown sounds, which must keep running at every setting.
            if (!auras) want.clear();
            // demonic power's magic circle: shown while it is active unless gear effects are OFF,
            // started/stopped via the same loop diff as the other loops.
            if (DxDClientConfig.gearEffects() != DxDClientConfig.GearEffects.OFF && !p.isSpectator()
                    && DemonicPowerSkill.instanceOf(p).map(MagicCircle::active).orElse(false)) {
                want.add(FxFile.MAGIC_CIRCLE);
            }
            // Called for every player, even with an empty set, so loops that are no longer wanted
            // get stopped.
            update(p, want);
        }

        // drop loops for players who left / despawned / changed dimension.
        RUNNING.entrySet().removeIf(e -> {
            // A player whose level differs from the current one has changed dimension. Its loops
            // are stopped before the entry is dropped, so none keeps playing unanchored.
            if (e.getKey().isRemoved() || e.getKey().level() != level) {
                e.getValue().values().forEach(AnchoredFx::stop);
                return true;
            }
            return false;
        });

        // stop any fixed-duration effect whose time is up, whose entity died or which finished.
        var timed = TIMED.iterator();
        while (timed.hasNext()) {
            Timed t = timed.next();
            // The time limit, the entity's death and the effect ending on its own all stop and
            // untrack it here, so nothing outlives its entity.
            if (now >= t.untilTick || !t.entity.isAlive() || t.fx.finished()) {
                t.fx.stop();
                timed.remove();
            }
        }

        // start a trail on each living dragon shot that has none yet.
        for (Entity e : level.entitiesForRendering()) {
            // The containsKey check gives each shot at most one trail. A dead shot that still has
            // an entry is not restarted.
            if (e instanceof DragonShotProjectile shot && !TRAILS.containsKey(e) && shot.isAlive()) {
                // A failed start returns null and is not recorded, so it is retried on the next
                // tick.
                AnchoredFx fx = GearFxPlayer.start(FxFile.DRAGON_SHOT_TRAIL, t -> AnchoredFx.centre(t, e));
                if (fx != null) TRAILS.put(e, fx);
            }
        }
        // drop the trail entry only once the shot is gone AND its trail has finished, so a trail is
        // never restarted on the same shot.
        TRAILS.entrySet().removeIf(e -> !e.getKey().isAlive() && e.getValue().finished());
    }

    /** Loops {@code p} should currently be showing; also refreshes the held pose and countdown pulses. */
    private static Set<FxFile> desired(Player p, long now) {
        // A mutable EnumSet, because the caller may still clear it or add the magic circle.
        Set<FxFile> want = EnumSet.noneOf(FxFile.class);
        Optional<ManasSkillInstance> boostedOpt = BoostedGearSkill.instanceOf(p);
        if (boostedOpt.isEmpty() || p.isSpectator()) {
            // without the gear (or as a spectator) only the cutscene pose is held; a spectator gets
            // null so any pose left over is cleared.
            if (p instanceof AbstractClientPlayer acp)
                GearPoses.hold(acp, p.isSpectator() ? null : cutscenePose(p));
            // a Divine Dividing countdown still plays its heartbeat sound once per second.
            var whiteOpt = p.isSpectator() ? Optional.<ManasSkillInstance>empty()
                    : DivineDividingSkill.instanceOf(p);
            // With no Divine Dividing instance the phase maps to null, which never equals
            // COUNTDOWN, so the else branch resets the counter.
            if (whiteOpt.map(BreakerState::phase).orElse(null)
                    == BreakerState.Phase.COUNTDOWN) {
                countdownHeartbeat(p, whiteOpt.get(), now);
            } else {
                // Without this reset, a new countdown that began on the same second value would
                // skip its first heartbeat.
                LAST_COUNTDOWN_SECOND.remove(p);
            }
            return want;
        }
        ManasSkillInstance boosted = boostedOpt.get();
        boolean transformed = BreakerState.transformedForDisplay(boosted);
        boolean bursting = BreakerState.bursting(boosted);
        boolean countdown = BreakerState.phase(boosted) == BreakerState.Phase.COUNTDOWN;
        // The pose is refreshed before any early return, so it stays current even inside the
        // dragon.
        if (p instanceof AbstractClientPlayer acp) GearPoses.hold(acp, heldPose(p, boosted, countdown, now));
        JuggernautState.Phase jp = JuggernautState.phase(boosted);
        // chant orbs plus the strongest charge aura through the takeover, the chant and the primed
        // hold, only once the cutscene is shipped.
        if (Cutscene.shipped()
                && (jp == JuggernautState.Phase.TAKEOVER || jp == JuggernautState.Phase.CHANTING
                        || jp == JuggernautState.Phase.PRIMED)) {
            want.add(FxFile.CHANT_ORBS);
            want.add(FxFile.CHARGE_AURA_3);
        }
        if (countdown) {
            want.add(FxFile.COUNTDOWN_AURA);   // continuous loop while counting down
            countdownPulse(p, boosted, now);   // burst + sound once per second
        } else {
            LAST_COUNTDOWN_SECOND.remove(p);   // reset so the next countdown starts fresh
        }
        if (bursting) want.add(FxFile.RAGE_AURA);
        // PRIMED_AURA needs both the transformed display and the PRIMED phase.
        if (transformed && JuggernautState.phase(boosted) == JuggernautState.Phase.PRIMED) {
            want.add(FxFile.PRIMED_AURA);
        }
        if (JuggernautDrive.inDragon(boosted)) {
            // the body-worn auras are left out in the player's own first-person view.
            if (!ownFirstPerson(p)) want.add(FxFile.JUGGERNAUT_AURA);
            // The charge effect still shows in first person; only the body-centred core is left
            // out.
            if (JuggernautState.charging(boosted)) {
                want.add(FxFile.SMASHER_CHARGE);
                if (!ownFirstPerson(p)) want.add(FxFile.SMASHER_CORE);
            }
            return want;          // no summon aura/blade loops while in the dragon
        }
        // the charged Ascalon blade: needs the gear summoned, a charge left and the blade extended.
        if (BoostState.summoned(boosted)
                && AscalonState.charge(boosted, now) > 0 && AscalonClientState.extend(p, 1f) > 0f) {
            want.add(FxFile.BLADE_CHARGED);
        }
        // boost auras while the gear is summoned or the player is transformed.
        if (BoostState.summoned(boosted) || transformed) {
            // Example: 3 stacks gives CHARGE_AURA_2 and 5 stacks gives CHARGE_AURA_3. A
            // transformed or bursting player gets no charge aura here.
            int stacks = BoostState.stacks(boosted);
            if (BoostState.exploding(boosted)) {
                want.add(FxFile.EXPLODING_AURA);
            } else if (BoostState.boosting(boosted) && stacks > 0 && !transformed && !bursting) {
                // charge aura by stack count: 1 up to 2 stacks, 2 up to 4, 3 above.
                want.add(stacks <= 2 ? FxFile.CHARGE_AURA_1 : stacks <= 4 ? FxFile.CHARGE_AURA_2 : FxFile.CHARGE_AURA_3);
            }
        }
        return want;
    }

    private static GearPoses.Pose heldPose(Player p, ManasSkillInstance boosted, boolean countdown,
                                           long now) {
        // now - endedAt is the number of ticks since the juggernaut state ended.
        return GearPoses.heldPose(countdown, JuggernautDrive.inDragon(boosted),
                now - JuggernautState.endedAt(boosted), cutscenePose(p));
    }

    private static GearPoses.Pose cutscenePose(Player p) {
        return GearPoses.cutscenePose(CutsceneClient.running(p),
                CutsceneClient.age(p, 0f));
    }

    /** Heartbeat sound on each countdown second rollover, without the burst. */
    private static void countdownHeartbeat(Player p, ManasSkillInstance whiteState, long now) {
        // Remaining ticks are rounded up to whole seconds: 41 ticks gives 3, 40 gives 2, and 1
        // gives 1. Once past the end, the value is clamped to 0.
        long s = Math.max(0L, (BreakerState.countdownEnd(whiteState) - now + 19L) / 20L);
        // put returns the previous second, and the new one is stored even when it is 0.
        Long last = LAST_COUNTDOWN_SECOND.put(p, s);
        // No sound at second 0, and none when the second is the same as last tick, so it fires
        // once per rollover.
        if (s <= 0L || last != null && last == s) return;
        p.level().playLocalSound(p.getX(), p.getY(), p.getZ(),
                DxDSounds.COUNTDOWN_PULSE.get(), SoundSource.PLAYERS, 0.9F, 1.0F, false);
    }


    /** Timed countdown burst + heartbeat sound on each second rollover. */
    private static void countdownPulse(Player p, ManasSkillInstance boosted, long now) {
        // Same rounding up to whole seconds as countdownHeartbeat: 41 ticks left gives 3.
        long s = Math.max(0, (BreakerState.countdownEnd(boosted) - now + 19) / 20);
        Long last = LAST_COUNTDOWN_SECOND.put(p, s);
        if (s > 0 && (last == null || last != s)) {
            // This burst is not kept in RUNNING or TIMED, so nothing here stops it.
            GearFxPlayer.start(FxFile.COUNTDOWN_PULSE, t -> AnchoredFx.feet(t, p));
            p.level().playLocalSound(p.getX(), p.getY(), p.getZ(), DxDSounds.COUNTDOWN_PULSE.get(),
                    SoundSource.PLAYERS, 0.9F, 1.0F, false);
        }
    }

    /** Starts any desired loop that isn't running yet and stops any that isn't desired anymore. */
    private static void update(Player p, Set<FxFile> desired) {
        // A player who has never wanted a loop gets no map at all.
        Map<FxFile, AnchoredFx> running = RUNNING.get(p);
        if (running == null) {
            if (desired.isEmpty()) {
                return;
            }
            running = new EnumMap<>(FxFile.class);
            RUNNING.put(p, running);
        }

        // The explicit iterator allows removal while walking the map.
        var it = running.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (!desired.contains(e.getKey())) {
                e.getValue().stop();
                it.remove();
            } else if (e.getValue().finished()) {
                // A loop that is still desired but has finished is removed here, so the loop below
                // starts it again in the same tick.
                it.remove();                            // finished on its own; restarted below
            }
        }
        for (FxFile file : desired) {
            if (!running.containsKey(file)) {
                // A start that returns null leaves the file absent, so it is retried on the next
                // tick.
                AnchoredFx fx = GearFxPlayer.start(file, t -> place(file, t, p));
                if (fx != null) {
                    running.put(file, fx);
                }
            }
        }
    }

    /** True when {@code p} is the local player viewed in first person. */
    private static boolean ownFirstPerson(Player p) {
        var mc = Minecraft.getInstance();
        // Identity comparison, so only the local player's own entity qualifies.
        return p == mc.player && mc.options.getCameraType().isFirstPerson();
    }

    /** Anchors a loop per its kind (feet aura vs chest charge vs the weapon blade). */
    private static AnchoredFx place(FxFile file, FX fx, Player p) {
        return switch (file) {
            case BLADE_CHARGED -> AnchoredFx.blade(fx, p);
            // sized to the player at factor 4, like the juggernaut aura.
            case SMASHER_CHARGE -> AnchoredFx.chest(fx, p).sizedTo(p, 4f);
            // scaled by the player's size and the core glow of the charge.
            case SMASHER_CORE -> AnchoredFx.chest(fx, p)
                    .sizedBy(pt -> (p.getScale() / 4f) * JuggernautClientState.coreGlow(p, pt));
            // Every other loop is anchored at the feet. Only the juggernaut aura is scaled at
            // factor 4.
            default -> file == FxFile.JUGGERNAUT_AURA
                    ? AnchoredFx.feet(fx, p).sizedTo(p, 4f) : AnchoredFx.feet(fx, p);
        };
    }

    /** Stops every effect and forgets all state. */
    public static void clear() {
        // Effects are stopped before the maps are emptied, because once they are cleared nothing
        // references them to stop.
        RUNNING.values().forEach(m -> m.values().forEach(AnchoredFx::stop));
        RUNNING.clear();
        TIMED.forEach(t -> t.fx.stop());
        TIMED.clear();
        TRAILS.values().forEach(AnchoredFx::stop);
        TRAILS.clear();
        LAST_COUNTDOWN_SECOND.clear();
    }
}
