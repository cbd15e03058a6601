/*
 * Holds the boss's flying move control, its prey chooser and four AI goals. Circle and Dive feed
 * waypoints to Move through setWantedPosition, and Move turns them into velocity and facing each
 * tick. Every goal reads shared boss state: its phase, its target, the diving flag and cooldown
 * stamps. Dive sets that diving flag in start and clears it in stop, and Orbs holds back while it
 * is set. Powers times its cooldowns with level game time, while Circle, Orbs and Dive count the
 * boss's tickCount.
 */
package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Goals and controls for {@link WhiteDragonEmperor}, kept out of the entity class. */
public final class EmperorGoals {
    private EmperorGoals() {}

    /**
     * Flying move control: accelerates toward the wanted position, stops once within the boss's
     * own size of it, and faces the target (or its motion when there is none).
     */
    public static final class Move extends MoveControl {
        private final WhiteDragonEmperor boss;

        public Move(WhiteDragonEmperor boss) {
            super(boss);
            this.boss = boss;
        }

        @Override
        public void tick() {
            // Acts only while a move is requested; once it switches to WAIT below, later ticks do
            // nothing until someone calls setWantedPosition again.
            if (operation != Operation.MOVE_TO) return;
            Vec3 to = new Vec3(
                    wantedX - boss.getX(), wantedY - boss.getY(), wantedZ - boss.getZ());
            double distance = to.length();
            // The arrival threshold is the box's mean edge length, so a 2×3×2 box stops within
            // about 2.33 blocks; halving the velocity brakes the boss instead of stopping it dead.
            if (distance < boss.getBoundingBox().getSize()) {
                operation = Operation.WAIT;
                boss.setDeltaMovement(boss.getDeltaMovement().scale(0.5));
                return;
            }
            double speed = speedModifier * boss.flyingSpeed();
            // Dividing by distance makes the direction a unit vector, so each tick adds a fixed
            // speed * 0.08 to velocity; with a speedModifier of 1.0 and a flyingSpeed of 0.5 that
            // is 0.04 blocks per tick.
            boss.setDeltaMovement(boss.getDeltaMovement().add(to.scale(speed * 0.08 / distance)));
            LivingEntity target = boss.getTarget();
            Vec3 face = target != null
                    ? target.position().subtract(boss.position())
                    : boss.getDeltaMovement();
            // Negated atan2(x, z) in degrees gives yaw in the game's convention; facing (1, 0, 0)
            // gives -90, which looks toward +X.
            boss.setYRot(-(float) Mth.atan2(face.x, face.z) * (180F / Mth.PI));
            boss.yBodyRot = boss.getYRot();
        }
    }

    /**
     * Picks the prey: the summoner first, then whoever last hurt the boss, then the current target,
     * then the nearest fightable player.
     */
    public static final class ChooseTarget {
        private ChooseTarget() {}

        /**
         * Returns null on the client; the checks run in priority order and the first prey still
         * fighting wins.
         */
        static @Nullable LivingEntity choose(WhiteDragonEmperor boss) {
            if (!(boss.level() instanceof ServerLevel level)) return null;
            UUID summoner = boss.summoner();
            // getPlayerByUUID on this level finds only players in the same level, so a summoner
            // elsewhere or offline falls through to the next choice.
            if (summoner != null
                    && level.getPlayerByUUID(summoner) instanceof ServerPlayer player
                    && stillFighting(boss, player)) {
                return player;
            }
            // Only a player attacker counts here; mobs that hurt the boss are ignored.
            if (boss.getLastHurtByMob() instanceof Player attacker && stillFighting(boss, attacker)) {
                return attacker;
            }
            LivingEntity current = boss.getTarget();
            if (current != null && stillFighting(boss, current)) return current;
            // Nobody else: the nearest fightable player is the one being hunted.
            Player nearest = null;
            double best = Double.MAX_VALUE;
            // Keeps the player with the least squared distance among those still fighting; stays
            // null when none qualify.
            for (ServerPlayer player : level.players()) {
                double d = player.distanceToSqr(boss);
                if (stillFighting(boss, player) && d < best) {
                    best = d;
                    nearest = player;
                }
            }
            return nearest;
        }

        static boolean stillFighting(WhiteDragonEmperor boss, LivingEntity target) {
            // Checks aliveness, removal and same level first, so a target in another dimension is
            // dropped before any distance is measured.
            if (target.isRemoved() || !target.isAlive() || target.level() != boss.level()) {
                return false;
            }
            if (target instanceof Player player && !WhiteDragonEmperor.fightable(player)) {
                return false;
            }
            // Hunt only within reach of the altar, or of the boss itself when there is none.
            BlockPos centre = boss.altar() != null ? boss.altar() : boss.blockPosition();
            double radius = EmperorMath.ARENA_RADIUS;
            // Compares squared distances against the block's horizontal centre; Y is the block's
            // bottom.
            return target.distanceToSqr(
                            centre.getX() + 0.5, centre.getY(), centre.getZ() + 0.5)
                    <= radius * radius;
        }
    }

    /** Circles the prey at altitude, or hovers over the altar when there is none. */
    public static final class Circle extends Goal {
        private final WhiteDragonEmperor boss;

        /**
         * Orbit angle in radians, advanced at each new waypoint; nextPointAt is the tick when the
         * next waypoint may be picked.
         */
        private float angle;
        private int nextPointAt;

        public Circle(WhiteDragonEmperor boss) {
            this.boss = boss;
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // Always usable, because it also handles the no-target and phase-change cases by
            // hovering.
            return true;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            BlockPos altar = boss.altar() != null ? boss.altar() : boss.blockPosition();
            EmperorPhase phase = boss.phase();
            if (phase.change()) {
                // During a phase change hold over the altar; when departing, climb higher as it goes.
                double rise = phase == EmperorPhase.DEPARTING
                        ? 4 + 6 * boss.departing()
                        : 4;
                // With departing() at 0.5 the rise is 4 + 3 = 7 blocks above the altar.
                boss.getMoveControl().setWantedPosition(altar.getX() + 0.5, altar.getY() + rise, altar.getZ() + 0.5, 0.6);
                return;
            }
            LivingEntity target = boss.getTarget();
            if (target == null) {
                boss.getMoveControl().setWantedPosition(altar.getX() + 0.5, altar.getY() + 6, altar.getZ() + 0.5, 0.5);
                return;
            }
            boss.getLookControl().setLookAt(target, 30.0F, 30.0F);
            // A waypoint is kept for 40 ticks, but Move switches to WAIT on arrival, so hasWanted
            // turns false and a new point is picked early.
            if (boss.tickCount < nextPointAt && boss.getMoveControl().hasWanted()) return;
            // Each step advances 0.6 to 1.2 radians; radius falls between CIRCLE_MIN and
            // CIRCLE_MAX, and height is 4 to 8 blocks above the altar's Y, not the target's.
            angle += 0.6F + boss.getRandom().nextFloat() * 0.6F;
            double radius = EmperorMath.CIRCLE_MIN + boss.getRandom().nextDouble() * (EmperorMath.CIRCLE_MAX - EmperorMath.CIRCLE_MIN);
            double height = 4 + boss.getRandom().nextDouble() * 4;
            double x = target.getX() + Math.cos(angle) * radius;
            double z = target.getZ() + Math.sin(angle) * radius;
            boss.getMoveControl().setWantedPosition(x, altar.getY() + height, z, 1.0);
            nextPointAt = boss.tickCount + 40;
        }
    }

    /** Throws orbs at the prey from range, more often in the Scale Mail phase. */
    public static final class Orbs extends Goal {
        private final WhiteDragonEmperor boss;
        private int nextAt;

        public Orbs(WhiteDragonEmperor boss) {
            this.boss = boss;
        }

        @Override
        public boolean canUse() {
            // No flags are set on this goal, so it can run beside the movement goals; it stands
            // down during dives.
            if (boss.getTarget() == null || boss.phase().change() || boss.diving()) return false;
            return true;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = boss.getTarget();
            if (target == null) return;
            if (boss.tickCount < nextAt) return;
            EmperorPhase phase = boss.phase();
            // The cooldown restarts before the checks below, so a blocked throw still waits a full
            // 40 or 60 ticks.
            nextAt = boss.tickCount + (phase == EmperorPhase.SCALE_MAIL ? 40 : 60);
            // Orbs only from beyond melee range and with line of sight.
            if (!phase.orbs() || boss.distanceTo(target) <= 6 || !boss.hasLineOfSight(target)) {
                // A missed throw in the Broken phase still counts a beat.
                if (phase == EmperorPhase.BROKEN) boss.countBeat();
                return;
            }
            boss.throwOrb(target);
        }
    }

    /**
     * The Emperor's powers, in priority order: Half Dimension when due and worth it, then
     * compression, then a single Divide. Plain calls in one goal, so they cannot contend.
     */
    public static final class Powers extends Goal {
        private final WhiteDragonEmperor boss;

        public Powers(WhiteDragonEmperor boss) {
            this.boss = boss;
        }

        @Override
        public boolean canUse() {
            // Needs no target, since Half Dimension can fire on nearby entities alone.
            return !boss.phase().change();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            EmperorPhase phase = boss.phase();
            // The last*At stamps are compared against game time, and config seconds are turned
            // into ticks by multiplying by 20.
            long now = boss.level().getGameTime();
            LivingEntity target = boss.getTarget();
            if (phase.powers()
                    && EmperorMath.due(
                            now, boss.lastHalfDimensionAt(), DxDConfig.emperorHalfDimensionSeconds() * 20)
                    && halfDimensionWorthIt(target)) {
                // Stamps the cast before running it, so it is not due again until the full
                // cooldown passes.
                boss.halfDimensionAt(now);
                EmperorDivide.halfDimension(boss);
                return;
            }
            // Compression and single Divide both need a target within 24 blocks and in sight, and
            // no compression already running.
            if (target == null || boss.compressing() || boss.distanceTo(target) > 24 || !boss.hasLineOfSight(target)) {
                return;
            }
            // Compression starts only when the target is not being waited on and sits below the
            // divide cap.
            if (phase.powers() && !boss.waitingOn(target)
                    && EmperorMath.due(
                            now, boss.lastCompressionAt(), DxDConfig.emperorCompressionSeconds() * 20)
                    && boss.divides(target) < DxDConfig.emperorDivideCap()) {
                boss.startCompression(target, now);
                return;
            }
            int seconds = phase == EmperorPhase.SCALE_MAIL
                    ? DxDConfig.emperorDivideSecondsScaleMail()
                    : DxDConfig.emperorDivideSecondsWings();
            // The stamp is set only when the cut lands, so a refused Divide is retried on the next
            // tick.
            if (EmperorMath.due(now, boss.lastDivideAt(), seconds * 20)
                    && EmperorDivide.divide(boss, target, false, false)) {
                boss.dividedAt(now);
            }
        }

        /**
         * Worth casting when the target is within reach, or when at least two other living things
         * are.
         */
        private boolean halfDimensionWorthIt(@Nullable LivingEntity target) {
            double reach = EmperorMath.HALF_DIMENSION_RADIUS;
            // A target inside reach is enough on its own; otherwise at least two living things
            // other than the boss must be within the sphere.
            if (target != null && boss.distanceToSqr(target) <= reach * reach) return true;
            var nearby = boss.level()
                    .getEntitiesOfClass(
                            LivingEntity.class,
                            boss.getBoundingBox().inflate(reach),
                            e -> e != boss && e.distanceToSqr(boss) <= reach * reach);
            return nearby.size() >= 2;
        }
    }

    /** Dives at the prey, strikes on contact, then climbs back above it. */
    public static final class Dive extends Goal {
        private final WhiteDragonEmperor boss;

        /**
         * Zero means the boss is still diving; a positive value is the tick at which the climb
         * ends.
         */
        private int climbUntil;
        private int startedAt;
        /** As if the last dive ended 40 ticks before the boss existed. */
        private int endedAt = -EmperorMath.DIVE_REST_TICKS;

        public Dive(WhiteDragonEmperor boss) {
            this.boss = boss;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = boss.getTarget();
            if (target == null || boss.phase().change()) return false;
            if (!EmperorMath.shouldDive(boss.orbsSinceDive(), boss.distanceTo(target))) return false;
            // The rest time is tickCount minus endedAt, cast to long.
            return EmperorMath.mayStartDive(boss.hasLineOfSight(target), (long) boss.tickCount - endedAt);
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = boss.getTarget();
            if (boss.phase().change() || target == null || !target.isAlive()) return false;
            // While diving, keepDiving decides from elapsed ticks and sight; while climbing, the
            // goal ends once tickCount reaches climbUntil.
            return climbUntil == 0
                    ? EmperorMath.keepDiving(boss.tickCount - startedAt, boss.hasLineOfSight(target))
                    : boss.tickCount < climbUntil;
        }

        @Override
        public void start() {
            // The goal object is reused, so the climb marker must be cleared for each new dive.
            climbUntil = 0;
            startedAt = boss.tickCount;
            boss.setDiving(true);
        }

        @Override
        public void stop() {
            // Recording the end tick lets canUse enforce the rest before the next dive.
            endedAt = boss.tickCount;
            boss.setDiving(false);
            // A dive resets the beat count.
            boss.resetBeats();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = boss.getTarget();
            if (target == null) return;
            if (climbUntil > 0) {
                // After the strike, climb back above the target.
                boss.getMoveControl().setWantedPosition(boss.getX(), target.getY() + 6, boss.getZ(), 1.0);
                return;
            }
            Vec3 at = target.getBoundingBox().getCenter();
            boss.getMoveControl().setWantedPosition(at.x, at.y, at.z, 1.6);
            // A squared distance of 4 means within 2 blocks, measured between positions rather
            // than boxes; a strike switches the goal to climbing for 20 ticks.
            if (boss.distanceToSqr(target) <= 4) {
                boss.swing(InteractionHand.MAIN_HAND);
                boss.doHurtTarget(target);
                climbUntil = boss.tickCount + 20;
            }
        }
    }
}
