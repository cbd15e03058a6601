/*
 * A flying boss monster that runs a phased fight around an altar block and drives every phase
 * change from its own server tick. `begin` records the altar and summoner, sets health from config
 * and starts the WINGS phase. After that, `serverTick` moves between phases in three ways: timed
 * "change" phases advance after their tick length, fighting phases advance when health reaches the
 * phase's floor fraction, and BROKEN departs once the flee time passes. The same tick then runs
 * target choice, divide bookkeeping, compression steps, the alone and away-from-home timers, and
 * the boss bar. Phase and phase start live in synced entity data so clients can read them, and
 * save data stores times as elapsed ticks that are rebuilt on load.
 */
package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.DivideAction;
import io.github.ralrolin.dxdtensura.skill.GearEffect;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class WhiteDragonEmperor extends Monster {

    /**
     * Phase id as a byte, read back through `EmperorPhase.byId` in `phase()`.
     */
    private static final EntityDataAccessor<Byte> DATA_PHASE =
            SynchedEntityData.defineId(WhiteDragonEmperor.class, EntityDataSerializers.BYTE);
    /**
     * Game time at which the current phase began; phase ages and timers are measured from it.
     */
    private static final EntityDataAccessor<Long> DATA_PHASE_START =
            SynchedEntityData.defineId(WhiteDragonEmperor.class, EntityDataSerializers.LONG);
    /**
     * True only while the phase is BROKEN; `startPhase` and `readAdditionalSaveData` both set it
     * that way.
     */
    private static final EntityDataAccessor<Boolean> DATA_FLICKER =
            SynchedEntityData.defineId(WhiteDragonEmperor.class, EntityDataSerializers.BOOLEAN);

    /**
     * NBT keys; the keys ending in FOR hold elapsed ticks rather than absolute game times.
     */
    private static final String PHASE = "phase";
    private static final String PHASE_AGE = "phaseAge";
    private static final String ALTAR = "altar";
    private static final String SUMMONER = "summoner";
    private static final String ALONE_FOR = "aloneFor";
    private static final String FAR_FOR = "farFor";
    private static final String DIVIDE_FOR = "divideFor";
    private static final String HALF_DIMENSION_FOR = "halfDimensionFor";
    private static final String COMPRESSION_FOR = "compressionFor";
    private static final String WAITING = "waiting";
    private static final String DIVIDES = "divides";

    /**
     * Boss bar whose viewers are added and removed by distance in `updateBar`; it is emptied
     * whenever the entity is removed or discarded.
     */
    private final ServerBossEvent bar = new ServerBossEvent(
            Component.translatable("entity.dxdtensura.white_dragon_emperor"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);

    @Nullable
    private BlockPos altar;
    @Nullable
    private UUID summoner;

    /**
     * Game time seen by the latest `serverTick`; while it is still MIN_VALUE, `clock()` falls back
     * to the level's game time.
     */
    private long lastNow = Long.MIN_VALUE;
    /**
     * MIN_VALUE means the timer is not running; otherwise it holds the tick at which the boss was
     * first found alone or away from home.
     */
    private long aloneSince = Long.MIN_VALUE;
    private long farSince = Long.MIN_VALUE;
    /**
     * Set by `begin`; if it is still false at the first server tick, the boss begins at its own
     * block position with no summoner.
     */
    private boolean begun;
    /**
     * Incremented by both `throwOrb` and `countBeat`, and zeroed only by `resetBeats`.
     */
    private int orbsSinceDive;
    private boolean diving;
    private boolean jewelDropped;

    /**
     * UUIDs of targets the boss is waiting on; `tickWaiting` drops those no longer loaded as
     * living entities or no longer waiting per `EmperorMath.stillWaiting`.
     */
    private final Set<UUID> waiting = new HashSet<>();
    /**
     * Divide levels this boss applied, each with an absolute expiry tick.
     */
    private final Map<UUID, Count> ownDivides = new HashMap<>();
    /**
     * Tick at or after which `tickTarget` picks a target again, pushed 10 ticks ahead after each
     * pick.
     */
    private long nextTargetAt = Long.MIN_VALUE;

    /**
     * Uses the custom move control, no gravity and persistence; `xpReward` is zeroed while the
     * experience comes from `getBaseExperienceReward`.
     */
    public WhiteDragonEmperor(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.moveControl = new EmperorGoals.Move(this);
        this.xpReward = 0;
        this.setNoGravity(true);
        this.setPersistenceRequired();
        this.bar.setVisible(true);
    }

    /**
     * Starting values only: `begin` replaces max health from config, and `applyPhaseStats`
     * overwrites attack, armour, knockback resistance and both speeds for each phase.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 3000.0)
                .add(Attributes.ATTACK_DAMAGE, 40.0)
                .add(Attributes.ARMOR, 20.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FLYING_SPEED, 0.7)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A freshly created entity reports WINGS with start tick 0 until `begin` or a load sets
        // real values.
        builder.define(DATA_PHASE, EmperorPhase.WINGS.id());
        builder.define(DATA_PHASE_START, 0L);
        builder.define(DATA_FLICKER, false);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals conflict; Orbs and Powers share priority 3.
        this.goalSelector.addGoal(1, new EmperorGoals.Dive(this));
        this.goalSelector.addGoal(2, new EmperorGoals.Circle(this));
        this.goalSelector.addGoal(3, new EmperorGoals.Orbs(this));
        this.goalSelector.addGoal(3, new EmperorGoals.Powers(this));
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Flying navigation that cannot open doors but may path through them and float.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    /**
     * The max-health base is set before `setHealth`, so the boss starts at the full configured
     * value rather than at 3000.
     */
    public void begin(BlockPos altar, @Nullable ServerPlayer summoner) {
        this.altar = altar.immutable();
        this.summoner = summoner == null ? null : summoner.getUUID();
        AttributeInstance hp = this.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(DxDConfig.emperorMaxHealth());
        this.setHealth(this.getMaxHealth());
        this.begun = true;
        startPhase(EmperorPhase.WINGS, level().getGameTime());
        // The summoner becomes the first target only if it is alive and not in spectator or
        // creative mode.
        if (summoner != null && fightable(summoner)) this.setTarget(summoner);
        EmperorLines.say(this, "called");
        EmperorLines.greetOldHosts(this);
    }

    public EmperorPhase phase() {
        return EmperorPhase.byId(this.entityData.get(DATA_PHASE));
    }

    public long phaseStart() {
        return this.entityData.get(DATA_PHASE_START);
    }

    public boolean flicker() {
        return this.entityData.get(DATA_FLICKER);
    }

    @Nullable
    public BlockPos altar() {
        return altar;
    }

    @Nullable
    public UUID summoner() {
        return summoner;
    }

    public double flyingSpeed() {
        return this.getAttributeValue(Attributes.FLYING_SPEED);
    }

    /**
     * Returns the fraction of the DEPARTING phase that has passed, capped at 1, and 0 in any other
     * phase; for example, with a 40-tick change length and 10 ticks elapsed it returns 0.25.
     */
    public float departing() {
        return phase() == EmperorPhase.DEPARTING
                ? Math.min(1F, (float) (level().getGameTime() - phaseStart()) / EmperorPhase.DEPARTING.changeTicks())
                : 0F;
    }

    public int orbsSinceDive() {
        return orbsSinceDive;
    }

    /**
     * A thrown orb counts toward `orbsSinceDive` just as `countBeat` does.
     */
    public void throwOrb(LivingEntity target) {
        EmperorOrb.throwAt(this, target);
        this.swing(InteractionHand.MAIN_HAND);
        orbsSinceDive++;
    }

    public void countBeat() {
        orbsSinceDive++;
    }

    public void resetBeats() {
        orbsSinceDive = 0;
    }

    public boolean diving() {
        return diving;
    }

    public void setDiving(boolean diving) {
        this.diving = diving;
    }

    public boolean waitingOn(LivingEntity target) {
        return waiting.contains(target.getUUID());
    }

    public void waitOn(LivingEntity target) {
        waiting.add(target.getUUID());
    }

    /**
     * Returns the higher of the target's own divide level and this boss's recorded level while it
     * is unexpired. For example, with a record of 3 until tick 1200, a clock of 1100 and
     * `DivideAction` giving 1, it returns 3; at tick 1200 it returns 1.
     */
    public int divides(LivingEntity target) {
        Count own = ownDivides.get(target.getUUID());
        int have = own != null && clock() < own.until() ? own.level() : 0;
        return Math.max(DivideAction.level(target), have);
    }

    /**
     * Overwrites any earlier entry for the target; the expiry is `dividedSeconds` converted to
     * ticks, so 30 seconds lands 600 ticks after `clock()`.
     */
    public void countDivide(LivingEntity target, int level) {
        ownDivides.put(target.getUUID(), new Count(level,
                clock() + DxDConfig.dividedSeconds() * 20L));
    }

    /**
     * Last-use ticks for each power; MIN_VALUE means never used, and each is saved as an age only
     * when it is set.
     */
    private long lastDivideAt = Long.MIN_VALUE;
    private long lastHalfDimensionAt = Long.MIN_VALUE;
    private long lastCompressionAt = Long.MIN_VALUE;

    public long lastDivideAt() {
        return lastDivideAt;
    }

    public void dividedAt(long now) {
        lastDivideAt = now;
    }

    public long lastHalfDimensionAt() {
        return lastHalfDimensionAt;
    }

    public void halfDimensionAt(long now) {
        lastHalfDimensionAt = now;
    }

    public long lastCompressionAt() {
        return lastCompressionAt;
    }

    /**
     * UUID of the compression target, null when no compression runs; `compressNextAt` is the next
     * step tick, and `compressOffHand` alternates the hand passed to each divide.
     */
    @Nullable
    private UUID compressing;
    private long compressNextAt = Long.MIN_VALUE;
    private boolean compressOffHand;

    public boolean compressing() {
        return compressing != null;
    }

    /**
     * Setting the next step to `now` makes the first divide happen on the next `tickCompression`
     * call.
     */
    public void startCompression(LivingEntity target, long now) {
        compressing = target.getUUID();
        compressNextAt = now;
        compressOffHand = false;
        lastCompressionAt = now;
    }

    /**
     * Performs one divide every 10 ticks, alternating hands. It stops when the phase is no longer
     * SCALE_MAIL, the target is not a loaded living entity, the divide fails, or the target has
     * reached the cap. The cap is checked after the divide, so the step that reaches it still
     * lands before compression ends.
     */
    private void tickCompression(long now) {
        if (compressing == null || now < compressNextAt) return;
        if (!(level() instanceof ServerLevel level)) return;
        if (phase() != EmperorPhase.SCALE_MAIL
                || !(level.getEntity(compressing) instanceof LivingEntity target)
                || !EmperorDivide.divide(this, target, false, compressOffHand)
                || divides(target) >= DxDConfig.emperorDivideCap()) {
            compressing = null;
            return;
        }
        compressOffHand = !compressOffHand;
        compressNextAt = now + 10L;
    }

    /**
     * A recorded divide level and the absolute tick at which it expires.
     */
    private record Count(int level, long until) {
    }

    /**
     * Expires old counts first, so the `divides()` calls in the waiting check see only current
     * records.
     */
    private void tickWaiting() {
        long now = clock();
        ownDivides.values().removeIf(count -> now >= count.until());
        if (waiting.isEmpty() || !(level() instanceof ServerLevel level)) return;
        waiting.removeIf(uuid -> {
            Entity entity = level.getEntity(uuid);
            return !(entity instanceof LivingEntity target)
                    || !EmperorMath.stillWaiting(divides(target), true);
        });
    }

    /**
     * Ticks remaining in a timed change phase, clamped at 0, and 0 in fighting phases; for
     * example, a 100-tick change started 30 ticks ago leaves 70.
     */
    public int changeTicksLeft(long now) {
        EmperorPhase phase = phase();
        if (!phase.change()) return 0;
        return (int) Math.max(0, phase.changeTicks() - (now - phaseStart()));
    }

    /**
     * The shatter line and the jewel fire only when entering SHATTERING from another phase.
     * `jewelDropped` is saved, so the jewel drops at most once per boss.
     */
    public void startPhase(EmperorPhase phase, long now) {
        if (phase == EmperorPhase.SHATTERING && phase() != EmperorPhase.SHATTERING) {
            EmperorLines.say(this, "shatter");
            if (!jewelDropped && !level().isClientSide()) {
                jewelDropped = true;
                AlbionJewel.drop(this);
            }
        }
        // The old phase is read before the overwrite, so `moments` plays only on a real change,
        // while stats are reapplied even when the phase is the same.
        EmperorPhase from = phase();
        this.entityData.set(DATA_PHASE, phase.id());
        this.entityData.set(DATA_PHASE_START, now);
        this.entityData.set(DATA_FLICKER, phase == EmperorPhase.BROKEN);
        applyPhaseStats(phase);
        if (!level().isClientSide() && phase != from) moments(phase);
    }

    /**
     * Server-side sounds and effects played once on entering BREAKING_LIMIT, SHATTERING or
     * DEPARTING; other phases play nothing.
     */
    private void moments(EmperorPhase phase) {
        switch (phase) {
            case BREAKING_LIMIT -> DxDSounds.playAt(this, DxDSounds.DIVINE_BALANCE_BREAKER, 2F);
            case SHATTERING -> {
                GearEffect.EMPEROR_SHATTER.playOn(this);
                DxDSounds.playAt(this, DxDSounds.DIVINE_OVERLOAD, 2F);
            }
            case DEPARTING -> {
                if (level() instanceof ServerLevel s)
                    GearEffect.EMPEROR_FADE.playAt(s, position(), 0F);
                DxDSounds.playAt(this, DxDSounds.EMPEROR_FADE, 1.5F);
            }
            default -> {
            }
        }
    }

    /**
     * Each check is an exact equality on the phase age, so each effect fires on a single tick, 124
     * and 158 ticks into BREAKING_LIMIT.
     */
    private void breakerBeats(long now) {
        long age = now - phaseStart();
        if (age == 124L) GearEffect.EMPEROR_BREAKER.playOn(this);
        else if (age == 158L) GearEffect.DIVINE_ARMOUR_FORM.playOn(this);
    }

    /**
     * BREAKING_LIMIT counts as armoured even when its own flag does not. The speed factor scales
     * both speeds: SCALE_MAIL's 1.25 gives flying 0.875 and movement 0.375, while BROKEN's 0.75
     * gives 0.525 and 0.225.
     */
    private void applyPhaseStats(EmperorPhase phase) {
        boolean armoured = phase.armoured() || phase == EmperorPhase.BREAKING_LIMIT;
        int attack = switch (phase) {
            case SHATTERING, SCALE_MAIL -> DxDConfig.emperorAttackScaleMail();
            case DEPARTING, BROKEN -> DxDConfig.emperorAttackBroken();
            default -> DxDConfig.emperorAttackWings();
        };
        setBase(Attributes.ATTACK_DAMAGE, attack);
        setBase(Attributes.ARMOR, armoured
                ? DxDConfig.emperorArmorScaleMail() : DxDConfig.emperorArmorWings());
        setBase(Attributes.KNOCKBACK_RESISTANCE, armoured ? 1.0 : 0.8);
        double speed = phase == EmperorPhase.SCALE_MAIL ? 1.25
                : phase == EmperorPhase.BROKEN ? 0.75 : 1.0;
        setBase(Attributes.FLYING_SPEED, 0.7 * speed);
        setBase(Attributes.MOVEMENT_SPEED, 0.3 * speed);
    }

    /**
     * Silently skips attributes the entity lacks.
     */
    private void setBase(Holder<Attribute> attr,
                         double value) {
        AttributeInstance instance = this.getAttribute(attr);
        if (instance != null) instance.setBaseValue(value);
    }

    /**
     * Damage that may land from one hit: nothing during change phases, otherwise the result of
     * `EmperorMath.landed` given current and max health, the configured cap percent and the phase
     * floor.
     */
    public float hitCapLanded(float amount) {
        if (phase().change()) return 0F;
        return EmperorMath.landed(this.getHealth(), this.getMaxHealth(), amount,
                DxDConfig.emperorHitCapPercent(), phase().floorFraction());
    }

    public boolean fightOver() {
        return isRemoved() || !isAlive() || phase() == EmperorPhase.DEPARTING;
    }

    /**
     * `healFirst` is true when the arena empties (full heal, "fade" line) and false when BROKEN
     * runs out of time ("flee" line).
     */
    public void depart(boolean healFirst, long now) {
        EmperorLines.say(this, healFirst ? "fade" : "flee");
        if (healFirst) this.setHealth(this.getMaxHealth());
        startPhase(EmperorPhase.DEPARTING, now);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // During change phases only sources that `EmperorEvents.uncapped` accepts can hurt the
        // boss.
        if (phase().change() && !EmperorEvents.uncapped(source)) return true;
        return super.isInvulnerableTo(source);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) serverTick(level().getGameTime());
    }

    public void serverTick(long now) {
        // Recorded first so every `clock()` call later in this tick returns this same tick.
        this.lastNow = now;
        if (isRemoved()) return;
        if (!begun) begin(blockPosition(), null);

        tickTarget(now);

        EmperorPhase phase = phase();
        if (phase == EmperorPhase.BREAKING_LIMIT) breakerBeats(now);
        // A finished DEPARTING phase ends the entity: the bar is cleared and the method returns
        // before any other per-tick work.
        if (phase.change()) {
            if (now - phaseStart() >= phase.changeTicks()) {
                if (phase == EmperorPhase.DEPARTING) {
                    bar.removeAllPlayers();
                    discard();
                    return;
                }
                startPhase(phase.next(), now);
            }
        } else if (phase != EmperorPhase.BROKEN
                && EmperorMath.atFloor(this.getHealth(), this.getMaxHealth(), phase.floorFraction())) {
            startPhase(phase.next(), now);
        } else if (phase == EmperorPhase.BROKEN
                && now - phaseStart() >= DxDConfig.emperorFleeSeconds() * 20L) {
            depart(false, now);
        }

        tickWaiting();
        tickCompression(now);
        tickAlone(now);
        tickHome(now);

        // The bar refreshes only on game times divisible by 10.
        if (now % 10 == 0) updateBar(now);
    }

    /**
     * Picks again immediately when the current target has dropped out of the fight, and otherwise
     * every 10 ticks.
     */
    private void tickTarget(long now) {
        LivingEntity current = getTarget();
        boolean lost = current != null && !EmperorGoals.ChooseTarget.stillFighting(this, current);
        if (lost || now >= nextTargetAt) {
            nextTargetAt = now + 10L;
            setTarget(EmperorGoals.ChooseTarget.choose(this));
        }
    }

    /**
     * Starts a timer on the first tick with no fightable player in the arena and resets it when
     * one appears. After `emperorAloneSeconds`, for example 30 seconds or 600 ticks, the boss
     * departs fully healed.
     */
    private void tickAlone(long now) {
        if (phase() == EmperorPhase.DEPARTING) return;
        if (anyoneToFight()) {
            aloneSince = Long.MIN_VALUE;
        } else if (aloneSince == Long.MIN_VALUE) {
            aloneSince = now;
        } else if (now - aloneSince >= DxDConfig.emperorAloneSeconds() * 20L) {
            aloneSince = Long.MIN_VALUE;
            depart(true, now);
        }
    }

    /**
     * Distance is measured to the altar block's horizontal centre. After `HOME_TELEPORT_TICKS`
     * spent outside `HOME_RADIUS`, the boss is teleported to 4 blocks above the altar and the
     * timer restarts.
     */
    private void tickHome(long now) {
        if (altar == null) return;
        double max = EmperorMath.HOME_RADIUS;
        if (distanceToSqr(altar.getX() + 0.5, altar.getY(), altar.getZ() + 0.5) <= max * max) {
            farSince = Long.MIN_VALUE;
        } else if (farSince == Long.MIN_VALUE) {
            farSince = now;
        } else if (now - farSince >= EmperorMath.HOME_TELEPORT_TICKS) { // 10 s
            farSince = Long.MIN_VALUE;
            teleportTo(altar.getX() + 0.5, altar.getY() + 4, altar.getZ() + 0.5);
        }
    }

    /**
     * Centres the arena on the altar, or on the boss itself when no altar is set, and compares
     * squared distances with the squared radius.
     */
    public boolean anyoneToFight() {
        if (!(level() instanceof ServerLevel level)) return false;
        BlockPos centre = altar != null ? altar : blockPosition();
        double max = EmperorMath.ARENA_RADIUS;
        for (ServerPlayer player : level.players()) {
            if (!fightable(player)) continue;
            if (player.distanceToSqr(centre.getX() + 0.5, centre.getY(), centre.getZ() + 0.5)
                    <= max * max) {
                return true;
            }
        }
        return false;
    }

    public static boolean fightable(Player player) {
        return player.isAlive() && !player.isSpectator() && !player.isCreative();
    }

    /**
     * Progress is health over max health, clamped to the range 0 to 1. In BROKEN the title shows
     * the seconds left until the boss flees.
     */
    private void updateBar(long now) {
        bar.setProgress(Math.max(0F, Math.min(1F, this.getHealth() / this.getMaxHealth())));
        if (phase() == EmperorPhase.BROKEN) {
            long fleesAt = phaseStart() + DxDConfig.emperorFleeSeconds() * 20L;
            bar.setName(Component.translatable("boss.dxdtensura.emperor_flees",
                    EmperorMath.secondsLeft(now, fleesAt)));
        } else {
            bar.setName(getDisplayName());
        }
        if (!(level() instanceof ServerLevel level)) return;
        double max = EmperorMath.BAR_RANGE;
        // Players now in another level are removed first, because the loop below visits only this
        // level's players.
        bar.getPlayers().stream().filter(p -> p.level() != level).toList().forEach(bar::removePlayer);
        for (ServerPlayer player : level.players()) {
            boolean near = player.distanceToSqr(this) <= max * max;
            if (near && !bar.getPlayers().contains(player)) bar.addPlayer(player);
            else if (!near && bar.getPlayers().contains(player)) bar.removePlayer(player);
        }
    }

    @Override
    public void die(DamageSource source) {
        // The death line and effects run on the server only once, while the boss is not yet dead
        // or removed.
        if (!level().isClientSide() && !isRemoved() && !dead) {
            EmperorLines.say(this, "death");
            GearEffect.EMPEROR_DEATH.playOn(this);
            DxDSounds.playAt(this, DxDSounds.EMPEROR_FADE, 2F);
        }
        super.die(source);
    }

    @Override
    public void remove(RemovalReason reason) {
        bar.removeAllPlayers();
        super.remove(reason);
    }

    @Override
    protected int getBaseExperienceReward() {
        return DxDConfig.emperorXp();
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier,
                                   DamageSource source) {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    protected boolean canRide(Entity vehicle) {
        return false;
    }

    @Override
    public boolean canUsePortal(boolean allowPassengers) {
        return false;
    }

    @Override
    protected boolean shouldDespawnInPeaceful() {
        return true;
    }

    /**
     * Game time of the last server tick, or the level's time before any tick has run; used to
     * stamp divide records and save data.
     */
    public long clock() {
        return lastNow == Long.MIN_VALUE ? level().getGameTime() : lastNow;
    }

    /**
     * Stores elapsed ticks rather than the absolute tick, and `since` rebuilds it; for example, a
     * use at 900 saved at tick 1000 stores 100, and loading at tick 5000 restores 4900.
     */
    private static void putSince(CompoundTag tag, String key, long now, long at) {
        if (at != Long.MIN_VALUE) tag.putLong(key, now - at);
    }

    private static long since(CompoundTag tag, String key, long now) {
        return tag.contains(key) ? now - tag.getLong(key) : Long.MIN_VALUE;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // All times are written relative to one clock value, so their ages stay consistent with
        // each other.
        long now = clock();
        tag.putByte(PHASE, phase().id());
        tag.putLong(PHASE_AGE, now - phaseStart());
        tag.putBoolean("begun", begun);
        tag.putBoolean("jewelDropped", jewelDropped);
        if (altar != null) tag.put(ALTAR, NbtUtils.writeBlockPos(altar));
        if (summoner != null) tag.putUUID(SUMMONER, summoner);
        if (aloneSince != Long.MIN_VALUE) tag.putLong(ALONE_FOR, now - aloneSince);
        if (farSince != Long.MIN_VALUE) tag.putLong(FAR_FOR, now - farSince);
        putSince(tag, DIVIDE_FOR, now, lastDivideAt);
        putSince(tag, HALF_DIMENSION_FOR, now, lastHalfDimensionAt);
        putSince(tag, COMPRESSION_FOR, now, lastCompressionAt);
        ListTag waits = new ListTag();
        waiting.forEach(uuid -> waits.add(NbtUtils.createUUID(uuid)));
        tag.put(WAITING, waits);
        ListTag divides = new ListTag();
        ownDivides.forEach((uuid, count) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", uuid);
            entry.putInt("level", count.level());
            // Saved as ticks remaining, which may be negative for a record that expired but has
            // not yet been pruned.
            entry.putLong("left", count.until() - now);
            divides.add(entry);
        });
        tag.put(DIVIDES, divides);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Absolute times are rebuilt from the current game time; for example, a saved phase age of
        // 40 loaded at tick 5000 gives a phase start of 4960.
        long now = level().getGameTime();
        this.begun = tag.getBoolean("begun");
        this.jewelDropped = tag.getBoolean("jewelDropped");
        this.altar = NbtUtils.readBlockPos(tag, ALTAR).orElse(null);
        this.summoner = tag.hasUUID(SUMMONER) ? tag.getUUID(SUMMONER) : null;
        EmperorPhase phase = EmperorPhase.byId(tag.getByte(PHASE));
        // Entity data is written directly rather than through `startPhase`, so loading replays no
        // lines, no jewel drop and no phase moments.
        this.entityData.set(DATA_PHASE, phase.id());
        this.entityData.set(DATA_PHASE_START, now - tag.getLong(PHASE_AGE));
        this.entityData.set(DATA_FLICKER, phase == EmperorPhase.BROKEN);
        applyPhaseStats(phase);
        this.aloneSince = tag.contains(ALONE_FOR) ? now - tag.getLong(ALONE_FOR) : Long.MIN_VALUE;
        this.farSince = tag.contains(FAR_FOR) ? now - tag.getLong(FAR_FOR) : Long.MIN_VALUE;
        this.lastDivideAt = since(tag, DIVIDE_FOR, now);
        this.lastHalfDimensionAt = since(tag, HALF_DIMENSION_FOR, now);
        this.lastCompressionAt = since(tag, COMPRESSION_FOR, now);
        waiting.clear();
        // `NbtUtils.createUUID` writes each UUID as an int array, so only int-array entries are
        // read back.
        for (Tag uuid : tag.getList(WAITING, Tag.TAG_INT_ARRAY)) {
            waiting.add(NbtUtils.loadUUID(uuid));
        }
        ownDivides.clear();
        for (Tag entry : tag.getList(DIVIDES, Tag.TAG_COMPOUND)) {
            CompoundTag count = (CompoundTag) entry;
            ownDivides.put(count.getUUID("id"), new Count(count.getInt("level"),
                    now + count.getLong("left")));
        }
        // Restores a custom name to the bar; otherwise the next `updateBar` sets the name.
        if (hasCustomName()) bar.setName(getDisplayName());
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        // Keeps the bar title in step with any rename.
        super.setCustomName(name);
        bar.setName(getDisplayName());
    }
}
