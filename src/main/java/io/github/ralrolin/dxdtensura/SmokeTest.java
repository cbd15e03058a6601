package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.effect.BalanceBreakerEffect;
import io.github.ralrolin.dxdtensura.effect.TransferredBoostEffect;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.event.BoostTickHandler;
import io.github.ralrolin.dxdtensura.event.OwnHits;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.BodyStrain;
import io.github.ralrolin.dxdtensura.skill.BoostMath;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.DragonShotAction;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.ralrolin.dxdtensura.skill.MasteryAwards;
import io.github.ralrolin.dxdtensura.skill.ReincarnationPool;
import io.github.ralrolin.dxdtensura.skill.TransferAction;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.data.TensuraSkillTags;
import io.github.manasmods.tensura.data.TensuraTags;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.menu.ReincarnationMenu;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Smoke checks run against the live server once it has started, enabled by launching with
 * {@code -Ddxdtensura.smokeTest=true}. The run ends by writing {@code dxdtensura-smoke.txt}
 * (OK or FAIL) to the game directory and halting the JVM.
 */
public final class SmokeTest {

    private static final String ENABLED_PROPERTY = "dxdtensura.smokeTest";
    private static final String MARKER_FILE = "dxdtensura-smoke.txt";
    /** The whole run must finish inside this, or the JVM is force-killed with FAIL. */
    private static final long WATCHDOG_MINUTES = 15;

    /** A smoke check: a human name (shows up in the log) and the check itself. */
    record Check(String name, Supplier<Boolean> check) {}

    private static final String BOOSTED_GEAR_POOL_ID = DxDSkills.BOOSTED_GEAR_ID.toString();

    /** Extra checks from other content files, run after the built-ins; see {@link #addCheck}. */
    private static final List<Check> CHECKS = new CopyOnWriteArrayList<>();

    /** Makes the finish idempotent: the watchdog and the server-started handler can both try. */
    private static boolean finished;

    private SmokeTest() {}

    public static void register() {
        // Boolean.getBoolean is true only when the property holds "true", in any case. If it is
        // absent or holds anything else, no listener and no watchdog are installed, and the server
        // runs normally.
        if (!Boolean.getBoolean(ENABLED_PROPERTY)) {
            return;
        }
        NeoForge.EVENT_BUS.addListener(SmokeTest::onServerStarted);

        // A broken startup can leave the server thread blocked forever, and then nothing else
        // ever finishes the run. This watchdog keeps running regardless, so it is what
        // guarantees the run terminates.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(TimeUnit.MINUTES.toMillis(WATCHDOG_MINUTES));
            } catch (InterruptedException ignored) {
                return;
            }
            DxDTensura.LOGGER.error("[dxdtensura] SMOKE timed out after {} min: the server never finished starting or the checks never finished", WATCHDOG_MINUTES);
            finish(false);
        }, "dxdtensura-smoke-watchdog");
        // As a daemon, the watchdog never keeps the JVM alive by itself. If the server stops some
        // other way first, the sleeping watchdog does not hold up the exit.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * Registers a check that runs against the live server once it has started, after the built-in
     * checks. A handler supplies a true/false supplier; every check's result is logged, and the
     * run writes the overall FAIL marker if any check fails. A check that throws is caught, logged,
     * and counted as a failure, so one bad check cannot crash the run or hang it.
     */
    public static void addCheck(String name, Supplier<Boolean> check) {
        CHECKS.add(new Check(name, check));
    }

    private static void onServerStarted(ServerStartedEvent event) {
        boolean ok = false;
        try {
            ok = runChecks(event.getServer());
        } catch (Throwable t) {
            // Keep going: finish() must run and write the marker.
            DxDTensura.LOGGER.error("[dxdtensura] smoke run threw outside a check", t);
        } finally {
            finish(ok);
        }
    }

    /**
     * Runs the built-in checks, then those added through {@link #addCheck}. A check that throws
     * is counted as a failure, never a crash.
     */
    private static boolean runChecks(MinecraftServer server) {
        // Built-ins run first, then the added ones. addAll copies the copy-on-write list as it
        // stands now, so a check added after this point is not run.
        List<Check> checks = new ArrayList<>(builtInChecks(server));
        checks.addAll(CHECKS);
        boolean ok = true;
        for (Check c : checks) {
            boolean result;
            try {
                // A check that returns null counts as a failure here instead of throwing on
                // unboxing.
                result = Boolean.TRUE.equals(c.check().get());
            } catch (Throwable t) {
                DxDTensura.LOGGER.error("[dxdtensura] smoke check '{}' threw", c.name(), t);
                result = false;
            }
            DxDTensura.LOGGER.info("[dxdtensura] SMOKE {}={}", c.name(), result);
            // The non-short-circuit &= keeps running and logging every check after the first
            // failure, so a single run shows every broken check.
            ok &= result;
        }
        return ok;
    }

    /**
     * Logs the SMOKE line, writes the marker, then halts the JVM. {@code halt} runs no shutdown
     * hooks, so it still exits if something has deadlocked the server thread. Called from exactly
     * two places — real completion and the watchdog — and only the first call does anything.
     */
    private static synchronized void finish(boolean ok) {
        // The watchdog thread and the server thread can both reach here. synchronized plus this
        // flag means only the first caller writes the marker and picks the exit code. A late
        // second caller returns at once, though the JVM is normally already gone by then.
        if (finished) {
            return;
        }
        finished = true;
        try {
            DxDTensura.LOGGER.info("[dxdtensura] SMOKE {}", ok ? "OK" : "FAIL");
            Path marker = FMLPaths.GAMEDIR.get().resolve(MARKER_FILE);
            try {
                // With the default open options this creates the file or truncates an existing
                // one, so a marker left by an earlier run is always replaced by this run's result.
                Files.writeString(marker, ok ? "OK" : "FAIL");
            } catch (IOException e) {
                DxDTensura.LOGGER.error("[dxdtensura] could not write {}", marker, e);
                // A result that could not be recorded is reported as a failing exit code, even
                // when every check passed.
                ok = false;
            }
        } catch (Throwable t) {
            // Logging can be broken during a deadlock; nothing here may stop the exit below.
            t.printStackTrace();
            ok = false;
        } finally {
            // Exit status 0 for OK and 1 for anything else. It sits in the finally so the JVM goes
            // down even if building the marker path or logging throws. halt skips shutdown hooks,
            // so no world save or normal server stop happens after a smoke run.
            Runtime.getRuntime().halt(ok ? 0 : 1);
        }
    }

    /**
     * Content checks run in this fixed order after the base checks. They share one fake player and
     * one overworld, so a check that leaves state behind can affect the ones after it.
     */
    private static List<Check> builtInChecks(MinecraftServer server) {
        List<Check> checks = new ArrayList<>(baseChecks(server));
        // Every content-specific check lives in its own file.
        checks.addAll(BreakerSmokeChecks.checks(server));
        checks.addAll(DdraigSmokeChecks.checks(server));
        checks.addAll(BargainSmokeChecks.checks(server));
        checks.addAll(AscalonSmokeChecks.checks(server));
        checks.addAll(JuggernautSmokeChecks.checks(server));
        checks.addAll(DivineSmokeChecks.checks(server));
        checks.addAll(DivineBreakerSmokeChecks.checks(server));
        checks.addAll(AlbionHostSmokeChecks.checks(server));
        checks.addAll(EmperorSmokeChecks.checks(server));
        checks.addAll(CutsceneSmokeChecks.checks(server));
        checks.addAll(DividingGearSmokeChecks.checks(server));
        checks.addAll(EasterEggSmokeChecks.checks(server));
        checks.addAll(PenetrateSmokeChecks.checks(server));
        checks.addAll(DevilSmokeChecks.checks(server));
        return checks;
    }

    // Core checks: the skill registry, sounds, effects, entities, config wiring and the
    // shared Boosted Gear mechanics. Other content brings its own *SmokeChecks file.
    private static List<Check> baseChecks(MinecraftServer server) {
        return List.of(
        new Check("registered", () -> SkillAPI.getSkillRegistry().get(DxDSkills.BOOSTED_GEAR_ID) instanceof BoostedGearSkill),
        new Check("unique tag", () -> boostedGearHasTag(server, true)),
        new Check("no_plundering tag", () -> boostedGearHasTag(server, false)),
        new Check("sounds registered", () -> DxDSounds.SOUNDS.getEntries().size() == 67
                && DxDSounds.SOUNDS.getEntries().stream().allMatch(h -> BuiltInRegistries.SOUND_EVENT.containsKey(h.getId()))),
        new Check("transferred_boost effect registered", () -> BuiltInRegistries.MOB_EFFECT.get(DxDEffects.TRANSFERRED_BOOST.getId()) instanceof TransferredBoostEffect),
        new Check("balance_breaker effect registered, a Tensura transformation, incurable by milk", () -> BuiltInRegistries.MOB_EFFECT.get(DxDEffects.BALANCE_BREAKER.getId()) instanceof BalanceBreakerEffect
                && DxDEffects.BALANCE_BREAKER.is(TensuraTags.MobEffects.TRANSFORMATION)
                && DxDEffects.BALANCE_BREAKER.is(TensuraTags.MobEffects.INCURABLE_BY_MILK)),
        new Check("dragon_shot entity registered", () -> BuiltInRegistries.ENTITY_TYPE.containsKey(DxDEntities.DRAGON_SHOT.getId())
                && BuiltInRegistries.ENTITY_TYPE.get(DxDEntities.DRAGON_SHOT.getId()) == DxDEntities.DRAGON_SHOT.get()),
        new Check("reincarnation pool", () -> ReincarnationMenu.getSkillPool().contains(DxDSkills.BOOSTED_GEAR.get())),
        new Check("reincarnation pool survives a config sync", SmokeTest::reincarnationPoolSurvivesSync),
        // Stale in-memory config values must neither reach the file nor survive in memory.
        new Check("reincarnation pool ignores stale in-memory config", SmokeTest::reincarnationPoolIgnoresStaleMemory),
        new Check("reincarnation pool reports what it changed", SmokeTest::reincarnationPoolOutcomes),
        new Check("cooldown rule and End-exit respawn", SmokeTest::cooldownAndRespawnRules),
        new Check("tick lowers stacks above the cap while not boosting", () -> tickClampsStacks(server)),
        new Check("boost press phases; melee boost only while exploding", () -> boostPressAndMeleeBoost(server)),
        // The melee bonus is time-bounded, not flag-bounded: a hit landing after the explosion's
        // end tick must get nothing, even before the same tick's reset has had a chance to run.
        new Check("melee boost ends at the explosion's end tick, before the reset runs", () -> meleeBoostEndsOnTime(server)),
        new Check("a clone's copy of an exploding boosted gear starts idle and boosts nothing", () -> cloneCopyStartsIdle(server)),
        new Check("explosion timeout resets and starts the boost cooldown", () -> explosionTimeoutResets(server)),
        new Check("dragon shot starts the boost cooldown only when it spends stacks", () -> dragonShotReleases(server)),
        new Check("transfer starts the boost cooldown", () -> transferReleases(server)),
        new Check("dismiss/death/respawn release only while exploding", () -> dismissAndDeathRelease(server)),
        new Check("summon/dismiss mode toggles the gauntlet", () -> gauntletModeSummonsAndDismisses(server)),
        // A mode the form has not reached must not act.
        new Check("a locked mode's press only explains; a dismissed gauntlet is still summoned", () -> lockedModePressOnlyExplains(server)),
        new Check("toggling the passive never summons or dismisses the gauntlet", () -> passiveToggleLeavesTheGauntletAlone(server)),
        new Check("an explosion earns mastery for its first explosionMasteryHitCap hits only", () -> explosionMasteryIsCapped(server)),
        new Check("the stack cap follows the form under the maxStacks ceiling", () -> capFollowsMastery(server)),
        new Check("held stacks lower max health and a release gives it back", () -> strainFollowsHeldStacks(server)),
        // A hit with a held weapon gets no explosion boost and earns no mastery.
        new Check("the explosion boosts the bare fist, never a held weapon", () -> weaponGetsNoExplosionBoost(server)),
        // The shot must still land and deal its damage after the entity that fired it is gone.
        new Check("dragon shot lands after its owner is gone", () -> {
            ShotResult shot = fireDragonShotAtPig(server, false);
            return shot.onCrosshairLine() && shot.ownerGone() && shot.stacksUsed() == 3
                    && shot.removed() && shot.damageTaken() == 1.0F;
        }),
        new Check("dragon shot impact effects sit at a struck entity's centre", () -> {
            ServerLevel level = server.overworld();
            Pig pig = EntityType.PIG.create(level);
            pig.moveTo(0.5, 100.0, 0.5, 0.0F, 0.0F);
            // For an entity hit, the impact point is the centre of its bounding box, above its
            // feet. For a block hit it is the hit location unchanged.
            Vec3 entityImpact = DragonShotProjectile.impactPoint(new EntityHitResult(pig));
            Vec3 wall = new Vec3(3.0, 101.25, 0.5);
            Vec3 blockImpact = DragonShotProjectile.impactPoint(
                    new BlockHitResult(wall, Direction.WEST, BlockPos.containing(wall), false));
            DxDTensura.LOGGER.info(
                    "[dxdtensura] dragon shot impact: pig feet={} entityImpact={} centre={} blockImpact={}",
                    pig.position(), entityImpact, pig.getBoundingBox().getCenter(), blockImpact);
            return entityImpact.distanceToSqr(pig.getBoundingBox().getCenter()) < 1.0e-9
                    && entityImpact.y > pig.getY()
                    && blockImpact.equals(wall);
        }),
        new Check("dragon shot's block-breaking explosion adds no damage or knockback to its target", () -> {
            ShotResult plain = fireDragonShotAtPig(server, false);
            ShotResult exploding = fireDragonShotAtPig(server, true);
            // The exploding shot must leave the target with the same velocity as the plain one,
            // within rounding.
            boolean sameMotion = exploding.motion().distanceToSqr(plain.motion()) < 1.0e-8;
            DxDTensura.LOGGER.info(
                    "[dxdtensura] dragon shot knockback: plain={} exploding={}",
                    plain.motion(), exploding.motion());
            return exploding.onCrosshairLine()
                    && exploding.ownerGone()
                    && exploding.removed()
                    && exploding.damageTaken() == 1.0F
                    && sameMotion;
        }),
        new Check("dragon shot blast hurts what stands near the impact, never its holder", () -> dragonShotBlastHurtsBystanders(server)),
        new Check("this addon's hits are left out of other mods' biggest-hit records", () -> ownHitsAreRecognised(server))
        );
    }

    /**
     * The config data synced to clients must carry the skill's entry, and the roll pool must
     * hold the skill.
     */
    private static boolean reincarnationPoolSurvivesSync() {
        String synced = ConfigRegistry.getConfigSyncData().get(ReincarnationConfig.class.getSimpleName());
        // The synced data is matched as text, with the id inside double quotes. This relies on the
        // sync payload writing list entries as quoted strings.
        boolean sent = synced != null && synced.contains("\"" + DxDSkills.BOOSTED_GEAR_ID + "\"");
        boolean rolled = ReincarnationMenu.getSkillPool().contains(DxDSkills.BOOSTED_GEAR.get());
        DxDTensura.LOGGER.info("[dxdtensura] reincarnation pool after config sync: sentToClients={} inRollPool={}",
                sent, rolled);
        return sent && rolled;
    }

    /**
     * Foreign values planted in the in-memory config before a write must not reach the file,
     * and must be gone from memory afterwards, while the skill's own entry is written.
     */
    private static boolean reincarnationPoolIgnoresStaleMemory() {
        ReincarnationConfig config = ConfigRegistry.getConfig(ReincarnationConfig.class);
        String id = DxDSkills.BOOSTED_GEAR_ID.toString();
        String foreignSkill = "remote_only:skill";
        int foreignSkillNumber = 4242;
        boolean ok = true;
        try {
            // Once with the foreign list already holding the entry, once without it.
            for (boolean foreignListHasEntry : new boolean[] {true, false}) {
                // The entry is removed first so the add below really has something to do and must
                // write the file. With foreign values planted in between, that write shows whether
                // it takes the memory copy as its source.
                ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, false);
                config.Skills.skillNumber = foreignSkillNumber;
                config.Skills.startingSkills = foreignListHasEntry ? List.of(foreignSkill, id) : List.of(foreignSkill);
                ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, true);

                String file = Files.readString(config.getConfigPath());
                boolean entryOnDisk = file.contains("\"" + id + "\"");
                boolean foreignOnDisk = file.contains(foreignSkill)
                        || file.contains("skillNumber = " + foreignSkillNumber);
                boolean memoryRepaired = config.Skills.skillNumber != foreignSkillNumber
                        && config.Skills.startingSkills.contains(id)
                        && !config.Skills.startingSkills.contains(foreignSkill);
                DxDTensura.LOGGER.info(
                        "[dxdtensura] stale config (foreign list holds entry={}): entryOnDisk={} foreignValuesOnDisk={} memoryRepaired={}",
                        foreignListHasEntry, entryOnDisk, foreignOnDisk, memoryRepaired);
                ok &= entryOnDisk && !foreignOnDisk && memoryRepaired;
            }
        } catch (IOException e) {
            DxDTensura.LOGGER.error("[dxdtensura] could not read the reincarnation config", e);
            ok = false;
        } finally {
            // Leave the pool as configured.
            ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, DxDConfig.addToReincarnationPool());
        }
        return ok;
    }

    /**
     * Each apply must report what it actually did: removed, already absent, added, already present.
     */
    private static boolean reincarnationPoolOutcomes() {
        try {
            // The first removal is expected to report REMOVED, so this check assumes the skill is
            // in the pool when it starts. That holds only when the config adds it, and the plain
            // "reincarnation pool" check needs the same.
            ReincarnationPool.Outcome removed = ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, false);
            ReincarnationPool.Outcome removedAgain = ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, false);
            ReincarnationPool.Outcome added = ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, true);
            ReincarnationPool.Outcome addedAgain = ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, true);
            DxDTensura.LOGGER.info("[dxdtensura] reincarnation pool outcomes: remove={} removeAgain={} add={} addAgain={}",
                    removed, removedAgain, added, addedAgain);
            return removed == ReincarnationPool.Outcome.REMOVED
                    && removedAgain == ReincarnationPool.Outcome.ALREADY_ABSENT
                    && added == ReincarnationPool.Outcome.ADDED
                    && addedAgain == ReincarnationPool.Outcome.ALREADY_PRESENT;
        } finally {
            // Restores the configured pool, since the last call above always leaves the entry
            // added.
            ReincarnationPool.apply(BOOSTED_GEAR_POOL_ID, DxDConfig.addToReincarnationPool());
        }
    }

    /**
     * A dismissed gauntlet may ignore the cooldown, a summoned one must honour it; an End-exit
     * respawn keeps the boost state, any other respawn resets it.
     */
    private static boolean cooldownAndRespawnRules() {
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        ManasSkillInstance instance = skill.createDefaultInstance();

        BoostState.setSummoned(instance, false);
        // Mode 2 is passed with a null entity, so for this mode the cooldown rule must be decided
        // by the summoned flag alone, without touching the entity.
        boolean dismissedIgnoresCooldown = skill.canIgnoreCoolDown(instance, null, 2);
        BoostState.setSummoned(instance, true);
        boolean summonedHonoursCooldown = !skill.canIgnoreCoolDown(instance, null, 2);

        BoostState.startBoosting(instance, 0);
        BoostState.addStack(instance, 0);
        // A true third argument is the End-exit respawn. The stack added at tick 0 and the
        // boosting flag must both survive it.
        skill.onRespawn(instance, null, true);
        boolean endExitKeepsState = BoostState.stacks(instance) == 1 && BoostState.boosting(instance);
        skill.onRespawn(instance, null, false);
        boolean respawnResets = BoostState.stacks(instance) == 0 && !BoostState.boosting(instance);

        DxDTensura.LOGGER.info(
                "[dxdtensura] cooldown/respawn: dismissedIgnoresCooldown={} summonedHonoursCooldown={} endExitKeepsState={} respawnResets={}",
                dismissedIgnoresCooldown, summonedHonoursCooldown, endExitKeepsState, respawnResets);
        return dismissedIgnoresCooldown && summonedHonoursCooldown && endExitKeepsState && respawnResets;
    }

    private static boolean tickClampsStacks(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        ManasSkillInstance instance = freshInstance(fake);
        BoostState.setSummoned(instance, false);
        int cap = BoostedGearSkill.stackCap(instance);
        // Push the stacks past the cap directly.
        for (int i = 0; i < cap + 3; i++)
            BoostState.addStack(instance, 0);
        boolean notBoosting = !BoostState.boosting(instance);

        int before = BoostState.stacks(instance);
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
        // The handler must lower a non-boosting gear's stacks to exactly the cap, not to zero.
        int after = BoostState.stacks(BoostedGearSkill.instanceOf(fake).orElseThrow());
        DxDTensura.LOGGER.info("[dxdtensura] tick clamp: cap={} notBoosting={} before={} after={}",
                cap, notBoosting, before, after);
        return notBoosting && before == cap + 3 && after == cap;
    }

    /** The fake player every check acts through. */
    static FakePlayer smokePlayer(MinecraftServer server) {
        // nameUUIDFromBytes gives the same UUID for the same bytes, so every check gets the same
        // fake player. State left on it by one check is seen by the next, which is why each check
        // starts with freshInstance and restores anything it changes.
        return FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("dxdtensura-smoke".getBytes()), "[dxdtensura-smoke]"));
    }

    /** Gives the fake player a new default Boosted Gear, summoned, at the base form's mastery threshold. */
    static ManasSkillInstance freshInstance(FakePlayer fake) {
        // This replaces whatever Boosted Gear the shared fake player already holds with a default
        // instance, wiping stacks, flags and cooldowns left by the previous check.
        SkillAPI.getSkillsFrom(fake)
                .updateSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance(), false);
        ManasSkillInstance instance = BoostedGearSkill.instanceOf(fake).orElseThrow();
        BoostState.setSummoned(instance, true);
        // Mastery is set to the base form's threshold, so stackCap in the checks below is that of
        // the base form unless a check sets mastery itself. No display is written, so the mode
        // rules are those of the initial form until a check writes one.
        instance.setMastery(GearForm.baseThreshold(instance.getMaxMastery(), DxDConfig.baseFormMasteryPercent()));
        return instance;
    }

    /** Starts charging at {@code now} and adds the given number of stacks. */
    static void charge(ManasSkillInstance instance, long now, int stacks) {
        BoostState.startBoosting(instance, now);
        for (int i = 0; i < stacks; i++) {
            BoostState.addStack(instance, now);
        }
    }

    /** A one-line description of the boost state, for the log. */
    static String phase(ManasSkillInstance instance) {
        // Exploding is tested before boosting, so a state with both flags set prints as EXPLODING.
        return (BoostState.exploding(instance) ? "EXPLODING" : BoostState.boosting(instance) ? "CHARGING" : "IDLE")
                + " stacks=" + BoostState.stacks(instance) + " boostCooldown=" + instance.getCoolDown(0);
    }

    // A press from idle starts charging; a press with nothing held stops it; a press with stacks
    // held explodes; a press while exploding is ignored. Only the explosion boosts melee.
    private static boolean boostPressAndMeleeBoost(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        DamageSource melee = fake.damageSources().playerAttack(fake);
        long now = fake.level().getGameTime();
        // Mode indices double as cooldown slots: 0 is the boost, and the same number reads its
        // cooldown through onCoolDown and getCoolDown.
        int boost = 0;

        ManasSkillInstance instance = freshInstance(fake);
        skill.onPressed(instance, fake, 0, boost);
        // A press from idle records the press tick as the last stack tick, so charging starts
        // counting from now.
        boolean idleStartsCharging = BoostState.boosting(instance) && BoostState.lastStackTick(instance) == now;

        // Press again with nothing held: ends the charge without starting the shared cooldown.
        skill.onPressed(instance, fake, 0, boost);
        // Stopping an empty charge must leave the shared boost cooldown untouched.
        boolean emptyPressStops = !BoostState.boosting(instance) && !BoostState.exploding(instance)
                && !instance.onCoolDown(boost);

        // (a) CHARGING: stacks are held, but a hit gets no boost.
        instance = freshInstance(fake);
        SmokeTest.charge(instance, now, 3);
        int chargingMelee = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);
        Changeable<Float> chargingHit = Changeable.of(2.0f);
        skill.onDamageEntity(instance, fake, fake, melee, chargingHit);

        // (b) EXPLODING: the press keeps the stacks, and a hit is boosted by them.
        skill.onPressed(instance, fake, 0, boost);
        // The explosion keeps all held stacks, clears charging, and starts no cooldown yet. The
        // cooldown starts only when the explosion ends or is released.
        boolean exploded = BoostState.exploding(instance)
                && !BoostState.boosting(instance)
                && BoostState.stacks(instance) == 3
                && BoostState.explosionEndTick(instance) == now + DxDConfig.explosionDurationTicks()
                && !instance.onCoolDown(boost);

        int explodingMelee = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);
        Changeable<Float> explodingHit = Changeable.of(2.0f);
        skill.onDamageEntity(instance, fake, fake, melee, explodingHit);

        // Pressing again while exploding changes nothing.
        long endTick = BoostState.explosionEndTick(instance);
        skill.onPressed(instance, fake, 0, boost);
        boolean pressWhileExplodingIgnored = BoostState.exploding(instance)
                && BoostState.stacks(instance) == 3
                && BoostState.explosionEndTick(instance) == endTick
                && !instance.onCoolDown(boost);

        DxDTensura.LOGGER.info("[dxdtensura] boost press: idleStartsCharging={} emptyPressStops={} "
                        + "(a) chargingMelee={} chargingHit 2->{} | exploded={} (b) explodingMelee={} "
                        + "explodingHit 2->{} pressWhileExplodingIgnored={} [{}]",
                idleStartsCharging, emptyPressStops,
                chargingMelee, chargingHit.get(),
                exploded, explodingMelee, explodingHit.get(),
                pressWhileExplodingIgnored, phase(instance));
        // The boosted hit doubles per stack. With 3 stacks, 2.0 becomes 2 × 2³ = 16.0, while a
        // charging hit stays 2.0 because only the explosion boosts.
        return idleStartsCharging && emptyPressStops
                && chargingMelee == 0 && chargingHit.get() == 2.0f
                && exploded
                && explodingMelee == 3 && explodingHit.get() == 16.0f
                && pressWhileExplodingIgnored;
    }

    /**
     * The melee bonus is bounded by the explosion's end tick, not by the state flag: a hit on or
     * after the end tick gets nothing, even while the reset has not run yet.
     */
    private static boolean meleeBoostEndsOnTime(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        DamageSource melee = fake.damageSources().playerAttack(fake);
        long now = fake.level().getGameTime();
        int duration = DxDConfig.explosionDurationTicks();

        ManasSkillInstance instance = freshInstance(fake);
        SmokeTest.charge(instance, now - duration, 3);
        // An explosion whose last active tick is this one.
        BoostState.startExplosion(instance, now - duration + 1, duration);
        int lastTick = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);

        // An explosion that ends exactly this tick.
        BoostState.startExplosion(instance, now - duration, duration);
        int endTick = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);

        // Well past due, and not yet reset either: still nothing.
        BoostState.startExplosion(instance, now - duration - 100, duration);
        int longOver = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);

        Changeable<Float> hit = Changeable.of(2.0f);
        DxDSkills.BOOSTED_GEAR.get()
                .onDamageEntity(instance, fake, fake, melee, hit);
        // Dead past its window, but the flag stands until the reset actually runs.
        boolean flagStillSet = BoostState.exploding(instance) && BoostState.stacks(instance) == 3;

        DxDTensura.LOGGER.info("[dxdtensura] melee boost end: lastTick={} endTick={} longOver={} hit 2->{} flagStillSet={}",
                lastTick, endTick, longOver, hit.get(), flagStillSet);
        return lastTick == 3 && endTick == 0 && longOver == 0 && hit.get() == 2.0f && flagStillSet;
    }

    /**
     * A clone's copy of an exploding gear must be summoned but idle, must boost none of the
     * clone's hits, and must leave the owner's explosion untouched.
     */
    private static boolean cloneCopyStartsIdle(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = fake.level().getGameTime();

        ManasSkillInstance instance = freshInstance(fake);
        SmokeTest.charge(instance, now, 3);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        // The owner's explosion is live, so its own melee gets all 3 stacks. That makes the copy's
        // 0 a real difference rather than a dead gear.
        int ownerMelee = BoostedGearSkill.meleeBoostStacks(instance, fake,
                fake.damageSources().playerAttack(fake));

        CloneEntity clone = new CloneEntity(HumanEntityTypes.CLONE.get(), server.overworld());
        try {
            clone.copyStatsAndSkills(fake, CloneEntity.CopySkill.ALL, true);
            ManasSkillInstance copy = BoostedGearSkill.instanceOf(clone).orElse(null);
            if (copy == null) {
                DxDTensura.LOGGER.error("[dxdtensura] clone copy: the clone did not learn Boosted Gear");
                return false;
            }
            DamageSource cloneMelee = clone.damageSources().mobAttack(clone);
            boolean copySummoned = BoostState.summoned(copy);
            boolean copyIdle = !BoostState.exploding(copy)
                    && !BoostState.boosting(copy)
                    && BoostState.stacks(copy) == 0;
            int copyMelee = BoostedGearSkill.meleeBoostStacks(copy, clone, cloneMelee);
            // A hit by the clone must not be boosted.
            Changeable<Float> cloneHit = Changeable.of(2.0f);
            skill.onDamageEntity(copy, clone, fake, cloneMelee, cloneHit);
            // On the real owner's object, through a fresh lookup rather than the `instance`
            // handle used above: a copy that still aliased it must show up here as well.
            ManasSkillInstance own = BoostedGearSkill.instanceOf(fake).orElseThrow();
            boolean ownerStillExploding = BoostState.exploding(own) && BoostState.stacks(own) == 3;

            DxDTensura.LOGGER.info("[dxdtensura] clone copy: ownerMelee={} copySummoned={} copyIdle={} copyMelee={} "
                            + "cloneHit 2->{} ownerStillExploding={} [copy {}]",
                    ownerMelee, copySummoned, copyIdle, copyMelee, cloneHit.get(),
                    ownerStillExploding, phase(copy));
            return ownerMelee == 3 && copySummoned && copyIdle && copyMelee == 0
                    && cloneHit.get() == 2.0f && ownerStillExploding;
        } finally {
            // The clone is never added to the level, but it is discarded anyway so nothing keeps
            // it alive past this check.
            clone.discard();
        }
    }

    private static boolean explosionTimeoutResets(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = fake.level().getGameTime();
        int boost = 0;

        ManasSkillInstance instance = freshInstance(fake);
        // An explosion that ends one tick from now.
        SmokeTest.charge(instance, now, 3);
        // A duration of 1 puts the end tick at now + 1, so the tick run below at now must leave
        // the explosion standing and start no cooldown.
        BoostState.startExplosion(instance, now, 1);
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
        // Every read after a tick goes through a fresh lookup on the player, so it sees the
        // instance the handler left stored, not a handle taken earlier.
        instance = BoostedGearSkill.instanceOf(fake).orElseThrow();

        boolean beforeEndStillExploding = BoostState.exploding(instance)
                && BoostState.stacks(instance) == 3
                && !instance.onCoolDown(boost);

        // Now exactly AT the end tick: this tick must resolve it.
        int duration = DxDConfig.explosionDurationTicks();
        // This moves the end tick back to exactly now, so this tick resolves it, matching the
        // melee rule above that the end tick itself is already over.
        BoostState.startExplosion(instance, now - duration, duration);
        boolean endTickIsNow = BoostState.explosionEndTick(instance) == now;
        BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
        instance = BoostedGearSkill.instanceOf(fake).orElseThrow();

        boolean reset = BoostState.stacks(instance) == 0
                && !BoostState.exploding(instance)
                && !BoostState.boosting(instance);
        boolean onCooldown = instance.onCoolDown(boost)
                && instance.getCoolDown(boost) == DxDConfig.resetCooldownSeconds();
        // Two different consumers of this value, both observable here: the gate refuses any
        // re-press, and the display decision keeps the countdown up while summoned.
        boolean boostPressRefused = instance.onCoolDown(boost) && !skill.canIgnoreCoolDown(instance, fake, boost);
        boolean badgeWhileSummoned = skill.shouldShowCoolDown(instance, fake, boost);

        // During that cooldown a dismissed gauntlet may still be summoned and still shows it,
        // and a respawn keeps it.
        BoostState.setSummoned(instance, false);
        boolean summonStillAllowed = skill.canIgnoreCoolDown(instance, fake, boost);
        boolean badgeWhileDismissed = skill.shouldShowCoolDown(instance, fake, boost);
        BoostState.setSummoned(instance, true);
        // A plain respawn resets the boost state, as checked earlier, but must leave this
        // already-running cooldown at its full value.
        skill.onRespawn(instance, fake, false);
        boolean respawnKeepsCooldown = instance.getCoolDown(boost) == DxDConfig.resetCooldownSeconds();

        DxDTensura.LOGGER.info("[dxdtensura] (c) explosion timeout: beforeEndStillExploding={} endTickIsNow={} "
                        + "reset={} onCooldown={} boostPressRefused={} summonStillAllowed={} badgeWhileSummoned={} badgeWhileDismissed={} respawnKeepsCooldown={} [{}]",
                beforeEndStillExploding, endTickIsNow, reset, onCooldown, boostPressRefused, summonStillAllowed, badgeWhileSummoned, badgeWhileDismissed, respawnKeepsCooldown, phase(instance));
        return beforeEndStillExploding && endTickIsNow && reset && onCooldown && boostPressRefused && summonStillAllowed
                && badgeWhileSummoned && badgeWhileDismissed && respawnKeepsCooldown;
    }

    /**
     * A shot fired while charging or exploding spends every stack and starts the boost cooldown;
     * a shot with no stacks leaves the boost alone. Every shot starts its own cooldown.
     */
    private static boolean dragonShotReleases(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        // Yaw −90 faces +x. The spot 16 below the build limit above spawn keeps the shot in open
        // air. Creative mode is switched on here and restored in the finally, so the shared fake
        // player leaves as it came.
        fake.moveTo(spawn.getX() + 0.5, level.getMaxBuildHeight() - 16, spawn.getZ() + 0.5, -90.0f, 0.0f);
        boolean wasCreative = fake.getAbilities().instabuild;
        fake.getAbilities().instabuild = true;
        long now = level.getGameTime();
        int boost = 0;
        // Mode 2 is the dragon shot. Its own cooldown slot must start on every shot, including one
        // with no stacks.
        int shot = 2;
        try {
            ManasSkillInstance instance = freshInstance(fake);
            charge(instance, now, 2);
            DragonShotAction.fire(instance, fake);
            int chargingShotStacks = takeDragonShots(fake);
            boolean chargingReleased = BoostState.stacks(instance) == 0
                    && !BoostState.boosting(instance)
                    && instance.getCoolDown(boost) == DxDConfig.resetCooldownSeconds()
                    && instance.onCoolDown(shot);
            String chargingPhase = phase(instance);

            instance = freshInstance(fake);
            charge(instance, now, 3);
            BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
            DragonShotAction.fire(instance, fake);
            int explodingShotStacks = takeDragonShots(fake);
            boolean explodingReleased = BoostState.stacks(instance) == 0
                    && !BoostState.exploding(instance)
                    && instance.getCoolDown(boost) == DxDConfig.resetCooldownSeconds()
                    && instance.onCoolDown(shot);

            instance = freshInstance(fake);
            BoostState.startBoosting(instance, now);
            DragonShotAction.fire(instance, fake);
            int zeroShotStacks = takeDragonShots(fake);
            // A shot with no stacks must leave charging on and the last stack tick unchanged,
            // starting only the shot's own cooldown.
            boolean zeroLeavesBoostAlone = BoostState.boosting(instance)
                    && BoostState.lastStackTick(instance) == now
                    && !instance.onCoolDown(boost)
                    && instance.onCoolDown(shot);

            DxDTensura.LOGGER.info("[dxdtensura] (d) dragon shot: charging n=2 shotStacks={} released={} [{}] | "
                            + "exploding n=3 shotStacks={} released={} | n=0 shotStacks={} leavesBoostAlone={} [{}]",
                    chargingShotStacks, chargingReleased, chargingPhase,
                    explodingShotStacks, explodingReleased,
                    zeroShotStacks, zeroLeavesBoostAlone, phase(instance));
            return chargingShotStacks == 2 && chargingReleased
                    && explodingShotStacks == 3 && explodingReleased
                    && zeroShotStacks == 0 && zeroLeavesBoostAlone;
        } finally {
            fake.getAbilities().instabuild = wasCreative;
        }
    }

    /**
     * Removes the shots near the fake player's eyes and returns the stacks the single shot used,
     * or -1 unless there was exactly one.
     */
    static int takeDragonShots(FakePlayer fake) {
        List<DragonShotProjectile> shots = fake.level().getEntitiesOfClass(DragonShotProjectile.class,
                new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(4.0));
        // Anything other than exactly one shot gives −1, so stray shots left by an earlier step
        // fail the count instead of being attributed.
        int stacks = shots.size() == 1 ? shots.get(0).stacksUsed() : -1;
        // All shots found are removed either way, so none fly on into later checks.
        shots.forEach(Entity::discard);
        return stacks;
    }

    /**
     * A transfer with nothing in sight keeps the stacks; a transfer onto a target hands them over
     * as the effect and starts the boost cooldown.
     */
    private static boolean transferReleases(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        double x = spawn.getX() + 0.5, y = level.getMaxBuildHeight() - 24, z = spawn.getZ() + 0.5;
        fake.moveTo(x, y, z, -90.0f, 0.0f);
        fake.setYHeadRot(-90.0f);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = level.getGameTime();
        int boost = 0;

        ManasSkillInstance instance = freshInstance(fake);
        charge(instance, now, 2);
        TransferAction.perform(instance, fake, skill);
        // With nothing in view, the transfer must be a no-op: stacks held, still charging, no
        // cooldown.
        boolean noTargetKeepsStacks = BoostState.stacks(instance) == 2
                && BoostState.boosting(instance)
                && !instance.onCoolDown(boost);

        // A target at eye level, straight along the view.
        Pig target = EntityType.PIG.create(level);
        // The pig is placed 3 blocks along +x with its eyes at the fake player's eye height, so
        // the straight view ray meets it.
        target.moveTo(x + 3.0, y + fake.getEyeHeight() - target.getEyeHeight(), z, 0.0f, 0.0f);
        target.setNoAi(true);
        target.setNoGravity(true);
        level.addFreshEntity(target);
        try {
            TransferAction.perform(instance, fake, skill);
            MobEffectInstance effect = target.getEffect(DxDEffects.TRANSFERRED_BOOST);
            // The effect's amplifier is zero-based, so 2 transferred stacks show as amplifier 1,
            // which is level 2 here.
            int transferredLevel = effect == null ? 0 : effect.getAmplifier() + 1;
            boolean released = BoostState.stacks(instance) == 0
                    && !BoostState.boosting(instance)
                    && instance.getCoolDown(boost) == DxDConfig.resetCooldownSeconds();
            DxDTensura.LOGGER.info("[dxdtensura] transfer: noTargetKeepsStacks={} transferredLevel={} released={} [{}]",
                    noTargetKeepsStacks, transferredLevel, released, phase(instance));
            return noTargetKeepsStacks && transferredLevel == 2 && released;
        } finally {
            target.discard();
        }
    }

    private static boolean gauntletModeSummonsAndDismisses(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = fake.level().getGameTime();
        int boost = 0;
        int gauntlet = 3;

        ManasSkillInstance instance = freshInstance(fake);
        // Mode numbering this test relies on: 0 boost, 1 transfer, 2 shot, 3 gauntlet, 4 balance
        // breaker, 7 in all. Forward from 2 goes to the gauntlet and then wraps to boost; backward
        // from boost goes to the gauntlet. Summoning or dismissing costs no magicules.
        boolean modes = skill.getModes(instance) == 7
                && "boosted_gear.gauntlet".equals(skill.getModeId(instance, gauntlet))
                && "boosted_gear.balance_breaker".equals(skill.getModeId(instance, 4))
                && skill.nextMode(fake, instance, 2, false) == gauntlet
                && skill.nextMode(fake, instance, gauntlet, false) == boost
                && skill.nextMode(fake, instance, boost, true) == gauntlet
                && skill.getMagiculeCost(fake, instance, gauntlet) == 0.0;

        // Dismissing while charging clears the stacks without any cooldown.
        charge(instance, now, 2);
        skill.onPressed(instance, fake, 0, gauntlet);
        boolean chargingDismissClears = !BoostState.summoned(instance)
                && BoostState.stacks(instance) == 0
                && !BoostState.boosting(instance)
                && !instance.onCoolDown(boost)
                && !instance.onCoolDown(gauntlet);

        // With the gauntlet dismissed, this second gauntlet press summons it again, and no
        // cooldown is recorded on the gauntlet slot.
        skill.onPressed(instance, fake, 0, gauntlet);
        boolean pressSummons = BoostState.summoned(instance)
                && !BoostState.boosting(instance)
                && !instance.onCoolDown(gauntlet);

        // With the gauntlet dismissed, a boost press only summons it.
        skill.onPressed(instance, fake, 0, gauntlet);
        // The gauntlet press just before this one dismissed it again, so this boost press meets a
        // dismissed gauntlet.
        skill.onPressed(instance, fake, 0, boost);
        boolean boostPressOnlySummons = BoostState.summoned(instance) && !BoostState.boosting(instance);

        // Dismissing while exploding releases and starts the boost cooldown.
        instance = freshInstance(fake);
        charge(instance, now, 2);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        skill.onPressed(instance, fake, 0, gauntlet);
        boolean explodingDismissReleases = !BoostState.summoned(instance)
                && BoostState.stacks(instance) == 0
                && !BoostState.exploding(instance)
                && instance.getCoolDown(boost) == DxDConfig.resetCooldownSeconds();

        DxDTensura.LOGGER.info("[dxdtensura] summon/dismiss mode: modes={} chargingDismissClears={} pressSummons={} "
                        + "boostPressOnlySummons={} explodingDismissReleases={}",
                modes, chargingDismissClears, pressSummons, boostPressOnlySummons, explodingDismissReleases);
        return modes && chargingDismissClears && pressSummons && boostPressOnlySummons && explodingDismissReleases;
    }

    private static boolean lockedModePressOnlyExplains(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        fake.moveTo(spawn.getX() + 0.5, level.getMaxBuildHeight() - 16, spawn.getZ() + 0.5, -90.0f, 0.0f);
        boolean wasCreative = fake.getAbilities().instabuild;
        fake.getAbilities().instabuild = true;
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = level.getGameTime();
        int boost = 0;
        int transfer = 1;
        int shot = 2;
        try {
            ManasSkillInstance instance = freshInstance(fake);
            charge(instance, now, 2);
            // The initial form shows, so the shot mode is locked. The press must fire nothing, spend no
            // stacks and start no cooldown, and any shot it did spawn is removed before the counts
            // are read.
            skill.onPressed(instance, fake, 0, shot);
            List<DragonShotProjectile> fired = level.getEntitiesOfClass(DragonShotProjectile.class,
                    new AABB(fake.getEyePosition(), fake.getEyePosition()).inflate(4.0));
            fired.forEach(Entity::discard);
            boolean shotRefused = fired.isEmpty()
                    && !instance.onCoolDown(shot)
                    && BoostState.stacks(instance) == 2
                    && BoostState.boosting(instance)
                    && BoostState.summoned(instance);

            skill.onPressed(instance, fake, 0, transfer);
            boolean transferRefused = BoostState.stacks(instance) == 2
                    && !instance.onCoolDown(boost)
                    && !instance.onCoolDown(transfer);

            // Dismiss, then press a locked mode: the gauntlet is still summoned.
            skill.onPressed(instance, fake, 0, 3);
            skill.onPressed(instance, fake, 0, transfer);
            boolean dismissedPressSummons = BoostState.summoned(instance);

            // With locked modes skipped, the cycle forward from boost jumps to the gauntlet while
            // the initial form shows. Once the Gift is written, transfer comes next.
            boolean initialCycle = skill.nextMode(fake, instance, boost, false) == 3;
            new GearDisplay(GearForm.GIFT, 5, 200, 300, 30, 400, 1000).write(instance);
            boolean giftCycle = skill.nextMode(fake, instance, boost, false) == transfer;

            DxDTensura.LOGGER.info("[dxdtensura] locked modes: shotRefused={} transferRefused={} dismissedPressSummons={} "
                            + "initialCycle={} giftCycle={} [{}]",
                    shotRefused, transferRefused, dismissedPressSummons, initialCycle, giftCycle, phase(instance));
            return shotRefused && transferRefused && dismissedPressSummons && initialCycle && giftCycle;
        } finally {
            fake.getAbilities().instabuild = wasCreative;
        }
    }

    private static boolean passiveToggleLeavesTheGauntletAlone(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = fake.level().getGameTime();

        ManasSkillInstance instance = freshInstance(fake);
        BoostState.setSummoned(instance, false);
        instance.setToggled(true);
        skill.onToggleOn(instance, fake);
        boolean onLeavesItAway = !BoostState.summoned(instance);

        BoostState.setSummoned(instance, true);
        charge(instance, now, 2);
        instance.setToggled(false);
        skill.onToggleOff(instance, fake);
        boolean offLeavesItOut = BoostState.summoned(instance)
                && BoostState.boosting(instance)
                && BoostState.stacks(instance) == 2;

        DxDTensura.LOGGER.info("[dxdtensura] passive toggle: onLeavesItAway={} offLeavesItOut={} [{}]",
                onLeavesItAway, offLeavesItOut, phase(instance));
        return onLeavesItAway && offLeavesItOut;
    }

    private static boolean explosionMasteryIsCapped(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        DamageSource melee = fake.damageSources().playerAttack(fake);
        long now = fake.level().getGameTime();
        int cap = DxDConfig.explosionMasteryHitCap();
        double perHit = MasteryAwards.amount(1, fake.getAttributeValue(TensuraAttributes.ABILITY_MASTERY_GAIN),
                DxDConfig.masteryGainMultiplier());

        ManasSkillInstance instance = freshInstance(fake);
        instance.setMastery(0.0);
        charge(instance, now, 2);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        // Hits past the cap are still boosted, they just earn nothing.
        boolean everyHitBoosted = true;
        for (int i = 0; i < cap + 5; i++) {
            Changeable<Float> hit = Changeable.of(2.0f);
            skill.onDamageEntity(instance, fake, fake, melee, hit);
            // Same doubling rule as the press check. With 2 stacks, 2.0 becomes 2 × 2² = 8.0, and
            // every hit past the mastery cap is still boosted.
            everyHitBoosted &= hit.get() == 8.0f;
        }
        double afterFirst = instance.getMastery();

        // A new explosion earns again.
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        Changeable<Float> nextExplosionHit = Changeable.of(2.0f);
        skill.onDamageEntity(instance, fake, fake, melee, nextExplosionHit);
        double afterSecond = instance.getMastery();

        DxDTensura.LOGGER.info("[dxdtensura] explosion mastery cap: cap={} perHit={} afterFirst={} afterSecond={} everyHitBoosted={}",
                cap, perHit, afterFirst, afterSecond, everyHitBoosted);
        // Mastery was set to 0 first, so after the first explosion it must equal exactly cap ×
        // perHit. The second explosion adds exactly one more perHit.
        return perHit > 0.0
                && Math.abs(afterFirst - cap * perHit) < 1.0e-9
                && Math.abs(afterSecond - (cap + 1) * perHit) < 1.0e-9
                && everyHitBoosted;
    }

    private static boolean capFollowsMastery(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        ManasSkillInstance instance = freshInstance(fake);
        int ceiling = DxDConfig.maxStacks();
        int max = instance.getMaxMastery();

        instance.setMastery(0.0);
        int initial = BoostedGearSkill.stackCap(instance);
        boolean initialDisplay = GearDisplay.compute(instance).maxStacks() == initial;

        instance.setMastery(GearForm.baseThreshold(max, DxDConfig.baseFormMasteryPercent()));
        int base = BoostedGearSkill.stackCap(instance);

        instance.setMastery(max);
        int gift = BoostedGearSkill.stackCap(instance);
        boolean giftDisplay = GearDisplay.compute(instance).maxStacks() == gift;

        DxDTensura.LOGGER.info("[dxdtensura] stack cap: ceiling={} initial={} base={} gift={} initialDisplay={} giftDisplay={}",
                ceiling, initial, base, gift, initialDisplay, giftDisplay);
        return initial == GearForm.INITIAL.stackCap(ceiling)
                && base == GearForm.BASE.stackCap(ceiling)
                && gift == GearForm.GIFT.stackCap(ceiling)
                && initial < base
                && initialDisplay && giftDisplay;
    }

    /**
     * Held stacks lower max health by the strain fraction; releasing them, or losing the skill,
     * gives it back.
     */
    private static boolean strainFollowsHeldStacks(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        long now = fake.level().getGameTime();
        // Any strain left by an earlier check is cleared first, so fullHealth is the unstrained
        // baseline that all restores are compared against.
        BodyStrain.update(fake, null);
        double fullHealth = fake.getMaxHealth();
        try {
            ManasSkillInstance instance = freshInstance(fake);
            charge(instance, now, 5);
            double expected = BodyStrain.strain(instance);
            double byHand = BoostMath.strainFraction(5,
                    BoostMath.strainPercentPerStack(instance.getMastery(), instance.getMaxMastery(),
                            DxDConfig.strainPercentPerStack(), DxDConfig.masteredStrainPercentPerStack()));
            BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
            AttributeModifier held = fake.getAttribute(Attributes.MAX_HEALTH).getModifier(BodyStrain.ID);
            double heldHealth = fake.getMaxHealth();
            // The modifier's amount is the negative strain fraction and scales the total, so max
            // health becomes full × (1 − strain). For example, 20 health at a 0.1 strain gives 18.
            boolean applied = held != null
                    && Math.abs(held.amount() + expected) < 1.0e-9
                    && Math.abs(expected - byHand) < 1.0e-9
                    && Math.abs(heldHealth - fullHealth * (1.0 - expected)) < 1.0e-4;

            // The release goes through a fresh lookup, and health is checked only after the next
            // tick, so it is the tick that gives the health back.
            BoostedGearSkill.release(BoostedGearSkill.instanceOf(fake).orElseThrow(), fake);
            BoostTickHandler.onPlayerTick(new PlayerTickEvent.Post(fake));
            boolean releasedRestores = Math.abs(fake.getMaxHealth() - fullHealth) < 1.0e-4;

            ManasSkillInstance again = BoostedGearSkill.instanceOf(fake).orElseThrow();
            charge(again, now, 2);
            BodyStrain.update(fake, again);
            boolean reapplied = fake.getMaxHealth() < fullHealth;
            // Passing null stands for the skill being gone, and must lift the strain without any
            // release.
            BodyStrain.update(fake, null);
            boolean skillGoneRestores = Math.abs(fake.getMaxHealth() - fullHealth) < 1.0e-4;

            DxDTensura.LOGGER.info("[dxdtensura] body strain: expected={} modifier={} maxHealth {}->{} "
                            + "releasedRestores={} reapplied={} skillGoneRestores={}",
                    expected, held == null ? null : held.amount(), fullHealth, heldHealth,
                    releasedRestores, reapplied, skillGoneRestores);
            return expected > 0.0 && applied && releasedRestores && reapplied && skillGoneRestores;
        } finally {
            // Runs even after a failure, so the shared fake player never keeps reduced max health
            // into later checks.
            BodyStrain.update(fake, null);
        }
    }

    private static boolean weaponGetsNoExplosionBoost(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        DamageSource melee = fake.damageSources().playerAttack(fake);
        long now = fake.level().getGameTime();
        // The held item is copied so the finally can put back exactly what the fake player carried
        // before.
        ItemStack before = fake.getMainHandItem().copy();
        try {
            ManasSkillInstance instance = freshInstance(fake);
            charge(instance, now, 3);
            BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
            double mastery = instance.getMastery();

            fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
            int armedStacks = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);
            Changeable<Float> armedHit = Changeable.of(2.0f);
            skill.onDamageEntity(instance, fake, fake, melee, armedHit);
            // An exact comparison: a weapon hit during an explosion must leave mastery unchanged
            // to the last bit.
            boolean armedEarnedNothing = instance.getMastery() == mastery;

            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            int bareStacks = BoostedGearSkill.meleeBoostStacks(instance, fake, melee);
            Changeable<Float> bareHit = Changeable.of(2.0f);
            skill.onDamageEntity(instance, fake, fake, melee, bareHit);

            DxDTensura.LOGGER.info("[dxdtensura] gauntlet only: armedStacks={} armedHit 2->{} armedEarnedNothing={} "
                            + "bareStacks={} bareHit 2->{}",
                    armedStacks, armedHit.get(), armedEarnedNothing, bareStacks, bareHit.get());
            // The bare fist with 3 stacks gets the full doubling, 2 × 2³ = 16.0.
            return armedStacks == 0 && armedHit.get() == 2.0f && armedEarnedNothing
                    && bareStacks == 3 && bareHit.get() == 16.0f;
        } finally {
            fake.setItemInHand(InteractionHand.MAIN_HAND, before);
        }
    }

    private static boolean dismissAndDeathRelease(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
        long now = fake.level().getGameTime();
        int boost = 0;
        int cooldown = DxDConfig.resetCooldownSeconds();

        // Dismiss.
        ManasSkillInstance instance = freshInstance(fake);
        charge(instance, now, 2);
        skill.onPressed(instance, fake, 0, 3);
        boolean chargingDismissClears = BoostState.stacks(instance) == 0
                && !BoostState.boosting(instance)
                && !instance.onCoolDown(boost);

        instance = freshInstance(fake);
        charge(instance, now, 2);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        skill.onPressed(instance, fake, 0, 3);
        boolean explodingDismissReleases = BoostState.stacks(instance) == 0
                && !BoostState.exploding(instance)
                && instance.getCoolDown(boost) == cooldown;

        // A second release must not restart the cooldown.
        instance.setCoolDown(cooldown - 1, boost);
        skill.onToggleOff(instance, fake);
        boolean secondToggleOffIdempotent = instance.getCoolDown(boost) == cooldown - 1
                && BoostState.stacks(instance) == 0
                && !BoostState.exploding(instance);

        // Death.
        DamageSource death = fake.damageSources().generic();
        instance = freshInstance(fake);
        charge(instance, now, 2);
        // onDeath returning true lets the death go ahead. Both the charging and the exploding
        // deaths must return true.
        boolean chargingDeathAllowed = skill.onDeath(instance, fake, death);
        boolean chargingDeathClears = BoostState.stacks(instance) == 0
                && !BoostState.boosting(instance)
                && !instance.onCoolDown(boost);

        instance = freshInstance(fake);
        charge(instance, now, 2);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        boolean explodingDeathAllowed = skill.onDeath(instance, fake, death);
        boolean explodingDeathReleases = BoostState.stacks(instance) == 0
                && !BoostState.exploding(instance)
                && instance.getCoolDown(boost) == cooldown;

        // Respawn: the End exit keeps the explosion, any other respawn releases it.
        instance = freshInstance(fake);
        charge(instance, now, 2);
        BoostState.startExplosion(instance, now, DxDConfig.explosionDurationTicks());
        // After the End exit the exploding gear is kept as it was: both stacks, and no cooldown.
        skill.onRespawn(instance, fake, true);
        boolean endExitKeepsExplosion = BoostState.exploding(instance)
                && BoostState.stacks(instance) == 2
                && !instance.onCoolDown(boost);
        skill.onRespawn(instance, fake, false);
        boolean explodingRespawnReleases = BoostState.stacks(instance) == 0
                && !BoostState.exploding(instance)
                && instance.getCoolDown(boost) == cooldown;

        DxDTensura.LOGGER.info("[dxdtensura] (e) dismiss/death/respawn: chargingDismissClears={} explodingDismissReleases={} "
                        + "secondToggleOffIdempotent={} chargingDeathClears={} explodingDeathReleases={} deathsAllowed={} "
                        + "endExitKeepsExplosion={} explodingRespawnReleases={}",
                chargingDismissClears, explodingDismissReleases, secondToggleOffIdempotent, chargingDeathClears,
                explodingDeathReleases, chargingDeathAllowed && explodingDeathAllowed,
                endExitKeepsExplosion, explodingRespawnReleases);
        return chargingDismissClears && explodingDismissReleases && secondToggleOffIdempotent
                && chargingDeathAllowed && chargingDeathClears
                && explodingDeathAllowed && explodingDeathReleases
                && endExitKeepsExplosion && explodingRespawnReleases;
    }

    /** What one dragon shot at a still pig left behind. */
    private record ShotResult(boolean onCrosshairLine, boolean ownerGone, boolean removed,
            int stacksUsed, float damageTaken, Vec3 motion) {}

    private static ShotResult fireDragonShotAtPig(MinecraftServer server, boolean breaksBlocks) {
        ServerLevel level = server.overworld();
        // High above spawn, in open air.
        BlockPos spawn = level.getSharedSpawnPos();
        double x = spawn.getX() + 0.5, y = level.getMaxBuildHeight() - 16, z = spawn.getZ() + 0.5;
        Pig shooter = EntityType.PIG.create(level);
        // The owner is a pig, not the fake player, so the shot's behaviour does not depend on
        // player-only code.
        shooter.moveTo(x, y, z, -90.0f, 0.0f); // facing +x, toward the target
        Pig target = EntityType.PIG.create(level);
        target.moveTo(x + 6, y, z, 0.0f, 0.0f);
        target.setNoAi(true);
        target.setNoGravity(true);
        level.addFreshEntity(target);

        // Three stacks at power 1.0 is the setup whose damage on the pig is expected to be exactly
        // 1.0.
        DragonShotProjectile shot = DragonShotProjectile.fire(shooter, 1.0f, 3, breaksBlocks);
        // The shot starts half a block along the view from the shooter's eyes.
        boolean onCrosshairLine = shot.position()
                .distanceToSqr(shooter.getEyePosition().add(shooter.getLookAngle().scale(0.5))) < 1.0e-9;
        // The owner is gone before the shot lands.
        shooter.discard();
        boolean ownerGone = shot.getOwner() == null;
        // Ten ticks are enough to cover the 6 blocks. A shot still alive after them leaves removed
        // false and fails the check.
        for (int i = 0; i < 10 && !shot.isRemoved(); i++) {
            shot.tick();
        }
        ShotResult result = new ShotResult(onCrosshairLine, ownerGone, shot.isRemoved(),
                shot.stacksUsed(), target.getMaxHealth() - target.getHealth(), target.getDeltaMovement());
        DxDTensura.LOGGER.info("[dxdtensura] dragon shot (breaksBlocks={}): {}", breaksBlocks, result);

        shot.discard();
        target.discard();
        return result;
    }

    /**
     * The struck pig takes the hit, a pig beside it takes part of the blast, and a pig farther
     * off and the shooter take nothing.
     */
    private static boolean dragonShotBlastHurtsBystanders(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        // This check stands 40 blocks off along z from the other shot checks, so leftovers or
        // blasts from those do not reach these pigs.
        double x = spawn.getX() + 0.5, y = level.getMaxBuildHeight() - 16, z = spawn.getZ() + 40.5;

        Pig shooter = still(level, x, y, z, -90.0f);
        Pig target = still(level, x + 2.5, y, z, 0.0f);
        // Standing 1.5 blocks from the struck pig, this one must take part of the blast, between
        // 0.25 and 0.5.
        Pig near = still(level, x + 2.5, y, z + 1.5, 0.0f);
        // At 5 blocks this pig is outside the blast and must take exactly nothing.
        Pig far = still(level, x + 2.5, y, z + 5.0, 0.0f);

        DragonShotProjectile shot = DragonShotProjectile.fire(shooter, 1.0f, 3, false);
        for (int i = 0; i < 10 && !shot.isRemoved(); i++) {
            shot.tick();
        }

        float struck = target.getMaxHealth() - target.getHealth();
        float nearTaken = near.getMaxHealth() - near.getHealth();
        float farTaken = far.getMaxHealth() - far.getHealth();
        float shooterTaken = shooter.getMaxHealth() - shooter.getHealth();
        DxDTensura.LOGGER.info("[dxdtensura] dragon shot blast: struck={} near={} far={} shooter={}",
                struck, nearTaken, farTaken, shooterTaken);

        for (Entity e : List.of(shot, shooter, target, near, far)) {
            e.discard();
        }
        return struck == 1.0f && nearTaken > 0.25f && nearTaken < 0.5f
                && farTaken == 0.0f && shooterTaken == 0.0f;
    }

    private static Pig still(ServerLevel level, double x, double y, double z, float yaw) {
        Pig pig = EntityType.PIG.create(level);
        pig.moveTo(x, y, z, yaw, 0.0f);
        pig.setNoAi(true);
        pig.setNoGravity(true);
        level.addFreshEntity(pig);
        return pig;
    }

    /** Whether the registered skill carries the unique-skills or the no-plundering tag. */
    private static boolean boostedGearHasTag(MinecraftServer server, boolean unique) {
        return server.registryAccess()
                .registryOrThrow(SkillAPI.getSkillRegistryKey())
                .getHolder(DxDSkills.BOOSTED_GEAR_ID)
                .map(h -> h.is(unique ? TensuraSkillTags.UNIQUE_SKILLS : TensuraSkillTags.NO_PLUNDERING))
                .orElse(false);
    }

    /**
     * A plain punch is not ours; a dragon shot's source, a source of the addon's own damage type,
     * and a boosted punch against the target it boosted are.
     */
    private static boolean ownHitsAreRecognised(MinecraftServer server) {
        FakePlayer fake = smokePlayer(server);
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getSharedSpawnPos();
        // Placed another 40 blocks along z, apart from the blast check's pigs.
        double x = spawn.getX() + 0.5, y = level.getMaxBuildHeight() - 16, z = spawn.getZ() + 80.5;

        Pig plainTarget = still(level, x, y, z, 0.0f);
        Pig boostedTarget = still(level, x + 3.0, y, z, 0.0f);
        Pig shooter = still(level, x + 6.0, y, z, 0.0f);

        DamageSource punch = fake.damageSources().playerAttack(fake);
        // A zero-stack shot fired by a pig is used here only as the direct damager in a damage
        // source, with the fake player as the attacker.
        DragonShotProjectile shot = DragonShotProjectile.fire(shooter, 1.0f, 0, false);
        try {
            boolean plainPunch = !OwnHits.ours(plainTarget, punch);
            // Tensura's indirect magic source, with the fake player as attacker and the shot as direct damager.
            boolean dragonShot = OwnHits.ours(plainTarget, TensuraDamageTypes.getIndirectEntityDamageSource(
                    level, TensuraDamageTypes.MAGIC_GENERIC, fake, shot));
            // A source of the addon's own damage type.
            boolean smasher = OwnHits.ours(plainTarget, new DamageSource(
                    level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                            .getHolderOrThrow(DxDDamageTypes.LONGINUS_SMASHER), fake, fake));

            // A boosted punch hits harder and counts as ours, but only against the target it boosted.
            ManasSkillInstance instance = freshInstance(fake);
            charge(instance, fake.level().getGameTime(), 3);
            BoostedGearSkill skill = DxDSkills.BOOSTED_GEAR.get();
            // With stacks held while charging, a boost press explodes, so the next punch is
            // boosted.
            skill.onPressed(instance, fake, 0, 0);
            Changeable<Float> hit = Changeable.of(2.0f);
            skill.onDamageEntity(instance, fake, boostedTarget, punch, hit);
            // The boosted punch counts as the addon's hit only against the target it boosted. The
            // same punch source against another entity must not count.
            boolean boosted = hit.get() > 2.0f && OwnHits.ours(boostedTarget, punch)
                    && !OwnHits.ours(plainTarget, punch);
            // The shared fake player's gear is left idle, not exploding, for the checks after this
            // one.
            BoostState.reset(instance);

            DxDTensura.LOGGER.info("[dxdtensura] SMOKE own hits: plainPunch={} dragonShot={} smasher={} boosted={}",
                    plainPunch, dragonShot, smasher, boosted);
            return plainPunch && dragonShot && smasher && boosted;
        } finally {
            for (Entity e : List.of(shot, plainTarget, boostedTarget, shooter)) {
                e.discard();
            }
        }
    }

}
