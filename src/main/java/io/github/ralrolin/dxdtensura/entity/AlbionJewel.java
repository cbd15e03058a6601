package io.github.ralrolin.dxdtensura.entity;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.Albion;
import io.github.ralrolin.dxdtensura.skill.AlbionLine;
import io.github.ralrolin.dxdtensura.skill.Ddraig;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.DividingGear;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.ralrolin.dxdtensura.skill.JewelRules;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The dropped white jewel - an entity with no physics - arced on its own
 * timer toward a point near the altar when the White Emperor dies. A player
 * close by channels it; each tick of channel packets counts one channel
 * tick. A channel that lapses stops, and the progress unwinds while nobody
 * holds it.
 *
 * <p>When the channel completes, {@link #finish} runs the {@link JewelRules}
 * decision: the offer is taken and the jewel is discarded, or refused and the
 * channel rewound. Once the fight is over the jewel lingers for a configured
 * time, after which it fades on its own in {@link #serverTick}.
 */
public class AlbionJewel extends Entity
{
    /**
     * Channel progress as a fraction from 0 to 1, synced so clients can draw it. channelTicks is
     * rebuilt from this value whenever a channel resumes or unwinds.
     */
    private static final EntityDataAccessor<Float> DATA_PROGRESS = SynchedEntityData.defineId(AlbionJewel.class, EntityDataSerializers.FLOAT);
    /** Entity id of {@link #channeler}, or {@code -1} - client-readable for the overlay. */
    private static final EntityDataAccessor<Integer> DATA_CHANNELER = SynchedEntityData.defineId(AlbionJewel.class, EntityDataSerializers.INT);

    /** Reach of a channel. */
    public static final double REACH = 4.0;
    /** Length of the look ray that must hit the jewel. */
    private static final double SIGHT = 4.5;
    /** Ticks the drop spends arcing to the ground before it can be channelled. */
    public static final int FLIGHT_TICKS = 20;
    /** Ticks after the last payload before the channel counts as lapsed. */
    private static final int LET_GO_TICKS = 5;
    /**
     * NBT keys. Only the emperor and the lingering window are saved; channel state and progress
     * start fresh after a reload.
     */
    private static final String EMPEROR = "emperor";
    private static final String ENDED_FOR = "endedFor";

    /** The White Emperor the relic was torn from. */
    @Nullable
    private UUID emperor;
    /**
     * Game tick the fight ended (boss gone or done) - the start of the
     * lingering window; {@link Long#MIN_VALUE} while it stands.
     */
    private long fightEndedAt = Long.MIN_VALUE;

    /**
     * Endpoints of the arc. They are only read while flightTicks is below FLIGHT_TICKS and are
     * never saved.
     */
    private Vec3 flightFrom = Vec3.ZERO;
    private Vec3 flightTo = Vec3.ZERO;
    /** Ticks spent in arcing flight - not synced; {@link #FLIGHT_TICKS} once landed. */
    private int flightTicks = FLIGHT_TICKS;

    /** The player holding the channel, or {@code null}. */
    @Nullable
    private UUID channeler;
    /** Game tick of the last held-channel packet - the let-go watchdog's clock. */
    private long lastPayloadAt = Long.MIN_VALUE;
    /** Game tick already counted - so several packets in one tick count once. */
    private long countedAt = Long.MIN_VALUE;
    /**
     * Counted channel ticks, compared against neededTicks().
     */
    private int channelTicks;

    /** Per-jewel refusal cooldown - stops a refused player spamming chat. */
    private long refusedAt = Long.MIN_VALUE;

    /**
     * Outcome of the last completed channel; null until one completes.
     */
    @Nullable
    private JewelRules.Outcome lastOutcome;

    public AlbionJewel(EntityType<? extends AlbionJewel> type, Level level)
    {
        super(type, level);
        // No physics and no gravity, so the jewel hangs where it is put: mid-arc by setPos, then
        // 1.4 blocks above the ground.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** Places a landed jewel at {@code at}, no flight. */
    public static AlbionJewel restingAt(Level level, Vec3 at, @Nullable UUID emperor)
    {
        AlbionJewel jewel = new AlbionJewel(DxDEntities.ALBION_JEWEL.get(), level);
        jewel.emperor = emperor;
        jewel.moveTo(at.x, at.y, at.z, 0.0F, 0.0F);
        level.addFreshEntity(jewel);
        return jewel;
    }

    /**
     * Tears the jewel from the dying White Emperor: it is born at the
     * emperor's chest and arcs, on its own short flight timer, to the ground
     * at a random spot 3 to 8 blocks from the altar.
     */
    public static AlbionJewel drop(WhiteDragonEmperor boss)
    {
        AlbionJewel jewel = new AlbionJewel(DxDEntities.ALBION_JEWEL.get(), boss.level());
        // Roughly chest height: 60% of the boss's bounding-box height above its feet.
        Vec3 from = boss.position().add(0.0, boss.getBbHeight() * 0.6, 0.0);
        // Without an altar, the landing is centred on the boss itself.
        BlockPos altar = boss.altar() != null ? boss.altar() : boss.blockPosition();
        double angle = boss.getRandom().nextDouble() * Math.PI * 2.0;
        // The distance is uniform in [3, 8) blocks around the block centre, in a random direction.
        double distance = 3.0 + boss.getRandom().nextDouble() * 5.0;
        Vec3 landing = landing(boss.level(),
            altar.getX() + 0.5 + Math.cos(angle) * distance,
            altar.getY(),
            altar.getZ() + 0.5 + Math.sin(angle) * distance);
        jewel.emperor = boss.getUUID();
        jewel.flightFrom = from;
        jewel.flightTo = landing;
        jewel.flightTicks = 0;
        jewel.moveTo(from.x, from.y, from.z, 0.0F, 0.0F);
        boss.level().addFreshEntity(jewel);
        return jewel;
    }

    /** Ground at {@code (x, z)} within a few blocks of {@code fromY}, 1.4 blocks above it. */
    private static Vec3 landing(Level level, double x, int fromY, double z)
    {
        // Scans from 3 blocks above down to 6 below, so the highest standable surface wins. For
        // fromY 64 it tries y 67 down to 58.
        for (int dy = 3; dy >= -6; dy--)
        {
            BlockPos pos = BlockPos.containing(x, fromY + dy, z);
            // Needs a block with a collision shape and an empty block above it, so the jewel never
            // lands inside a block.
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() && level.isEmptyBlock(pos.above()))
            {
                return new Vec3(x, pos.getY() + 1.4, z);
            }
        }

        // No ground in range: float 1.4 above the altar's height.
        return new Vec3(x, fromY + 1.4, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        builder.define(DATA_PROGRESS, 0.0F);
        builder.define(DATA_CHANNELER, -1);
    }

    public float progress()
    {
        return this.entityData.get(DATA_PROGRESS);
    }

    /** Client-readable channeler entity id, or {@code -1}. */
    public int channelerId()
    {
        return this.entityData.get(DATA_CHANNELER);
    }

    /** Sets the synced progress value. */
    public void showProgress(float progress)
    {
        this.entityData.set(DATA_PROGRESS, progress);
    }

    @Nullable
    public JewelRules.Outcome lastOutcome()
    {
        return this.lastOutcome;
    }

    public long fightEndedAt()
    {
        return this.fightEndedAt;
    }

    /** Starts the lingering window; later calls keep the first time. */
    public void fightEnded(long at)
    {
        // Idempotent. A later end signal never pushes back the fade.
        if (this.fightEndedAt == Long.MIN_VALUE)
        {
            this.fightEndedAt = at;
        }
    }

    private static int neededTicks()
    {
        // The channel length is set in seconds, at 20 ticks per second. For example, 5 s needs 100
        // counted ticks.
        return DxDConfig.jewelChannelSeconds() * 20;
    }

    /**
     * Reach and actual sight of {@code player} on the jewel - the look ray
     * must hit its bounding box. Looking at it through a wall close by must
     * not count as holding the relic.
     */
    public boolean inReach(Player player)
    {
        // Squared comparison: 4 blocks of reach means a squared distance of 16.
        if (player.distanceToSqr(this) > REACH * REACH)
        {
            return false;
        }

        Vec3 eyes = player.getEyePosition();
        Vec3 end = eyes.add(player.getLookAngle().scale(SIGHT));
        // A slightly widened box so a near-miss look still counts.
        AABB box = this.getBoundingBox().inflate(0.3);
        // Eyes already inside the box count at once. Otherwise the ray must hit the box and
        // nothing may block the line of sight.
        return box.contains(eyes) || (box.clip(eyes, end).isPresent() && player.hasLineOfSight(this));
    }

    /**
     * One channel packet from {@code player}; may arrive several times per
     * tick - hence the once-per-tick guard. A completed channel hands over
     * to {@link #finish}.
     */
    public void channel(ServerPlayer player, long now)
    {
        // Ignored while removed or still arcing.
        if (this.isRemoved() || this.flightTicks < FLIGHT_TICKS)
        {
            return;
        }

        // Another holder blocks this player only while their last packet is at most LET_GO_TICKS
        // old. After that, anyone can take over before serverTick clears the holder.
        boolean someoneElse = this.channeler != null
            && !this.channeler.equals(player.getUUID())
            && now - this.lastPayloadAt <= LET_GO_TICKS;
        if (someoneElse)
        {
            return;
        }

        // A player out of reach ends the channel only if they are the holder. Anyone else is
        // simply ignored.
        if (!player.isAlive() || !this.inReach(player))
        {
            if (player.getUUID().equals(this.channeler))
            {
                this.stopChannel();
            }
            return;
        }

        if (!player.getUUID().equals(this.channeler))
        {
            // New channeler - decided upfront, so a hopeless grab never
            // starts charging the ring.
            JewelRules.Outcome outcome = JewelRules.decide(JewelRules.of(player));
            if (!outcome.takes())
            {
                this.refuse(player, outcome, now);
                return;
            }

            this.channeler = player.getUUID();
            this.entityData.set(DATA_CHANNELER, player.getId());
            DxDSounds.playAt(this, DxDSounds.JEWEL_CHANNEL);
            // Resume from the current progress, not from zero.
            this.channelTicks = Math.round(this.progress() * neededTicks());
        }

        this.lastPayloadAt = now;
        // The first packet of a tick counts; the rest only refresh lastPayloadAt.
        if (this.countedAt != now)
        {
            this.countedAt = now;
            this.channelTicks++;
            // Clamped at 1 so the synced fraction never overshoots.
            this.entityData.set(DATA_PROGRESS, Math.min(1.0F, this.channelTicks / (float) neededTicks()));
        }

        if (this.channelTicks >= neededTicks())
        {
            this.finish(player);
        }
    }

    public void stopChannel()
    {
        this.channeler = null;
        this.lastPayloadAt = Long.MIN_VALUE;
        // Progress is left where it stands; serverTick unwinds it while
        // nobody channels.
        this.entityData.set(DATA_CHANNELER, -1);
    }

    public boolean channelledBy(Player player)
    {
        return player.getUUID().equals(this.channeler);
    }

    /** Channel complete: apply the decided outcome, discard on success, else rewind. */
    private void finish(ServerPlayer player)
    {
        // Decided again at completion, because the player's state may have changed since the
        // channel began.
        JewelRules.Outcome outcome = JewelRules.decide(JewelRules.of(player));
        this.lastOutcome = outcome;

        // True only when the skill is actually learned or absorb reports success. Every other
        // outcome leaves the jewel.
        boolean given = switch (outcome)
        {
            case GRANT_GEAR ->
            {
                boolean learned = SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.DIVINE_DIVIDING.get());
                if (learned)
                {
                    Albion.say(player, AlbionLine.CHOSEN);
                }
                yield learned;
            }
            case BOOSTED_DIVIDE -> DividingGear.absorb(player);
            default -> false;
        };

        if (given)
        {
            // Effects play before discard, while the player is the anchor.
            this.absorbed(player);
            this.discard();
        }
        else
        {
            // Not taken: the jewel stays; only the channel rewinds.
            this.refuse(player, outcome, this.level().getGameTime());
            // Progress is zeroed as well. Otherwise serverTick would only slowly unwind it and the
            // next channel would resume near full.
            this.stopChannel();
            this.channelTicks = 0;
            this.entityData.set(DATA_PROGRESS, 0.0F);
        }
    }

    /** The moment the jewel enters the player: effect and sound on the absorber. Overridable. */
    protected void absorbed(ServerPlayer player)
    {
        GearEffect.JEWEL_ABSORBED.playOn(player);
        DxDSounds.playAt(player, DxDSounds.JEWEL_ABSORB, 1.5F);
    }

    /** Tells the player why the jewel will not go to them. */
    private void refuse(ServerPlayer player, JewelRules.Outcome outcome, long now)
    {
        // 20-tick (one second) message cooldown. The first refusal always shows, because refusedAt
        // starts at MIN_VALUE.
        if (this.refusedAt != Long.MIN_VALUE && now - this.refusedAt < 20L)
        {
            return;
        }
        this.refusedAt = now;
        switch (outcome)
        {
            case HOST_TAKEN -> player.displayClientMessage(
                Component.translatable("message.dxdtensura.jewel.host_taken"), true);
            case NEED_BREAKER -> Ddraig.say(player, DdraigLine.JEWEL_NEEDS_BREAKER);
            case ALREADY_HAS_POWER -> player.displayClientMessage(
                Component.translatable("message.dxdtensura.jewel.has_power"), true);
            case ALREADY_OURS -> Albion.say(player, AlbionLine.ALREADY_OURS);
            default -> player.displayClientMessage(
                Component.translatable("message.dxdtensura.jewel.refused"), true);
        }
    }

    @Override
    public void tick()
    {
        super.tick();
        if (this.level().isClientSide())
        {
            return;
        }
        this.serverTick(this.level().getGameTime());
    }

    /** The server tick - game-time clock passed in. */
    public void serverTick(long now)
    {
        if (this.flightTicks < FLIGHT_TICKS)
        {
            this.flightTicks++;
            // t runs from 1/20 to 1. The sine lift peaks at 3 blocks at t = 0.5 and is 0 at t = 1,
            // so the flight ends exactly on flightTo.
            double t = this.flightTicks / (double) FLIGHT_TICKS;
            Vec3 at = this.flightFrom.lerp(this.flightTo, t)
                .add(0.0, Math.sin(Math.PI * t) * 3.0, 0.0); // the arc
            this.setPos(at.x, at.y, at.z);
        }

        // Let-go watchdog: more than 5 ticks without a packet drops the holder.
        if (this.channeler != null && now - this.lastPayloadAt > LET_GO_TICKS)
        {
            this.stopChannel();
        }

        // With nobody channelling, the progress unwinds.
        if (this.channeler == null && this.progress() > 0.0F)
        {
            // 0.02 per tick, so full progress drains in 50 ticks. channelTicks follows it so a
            // resume starts from the drained value.
            float left = Math.max(0.0F, this.progress() - 0.02F); // 2% per tick
            this.entityData.set(DATA_PROGRESS, left);
            this.channelTicks = Math.round(left * neededTicks());
        }

        // The fight counts as over once the emperor is unknown, not loaded,
        // or done fighting.
        if (this.fightEndedAt == Long.MIN_VALUE
            && this.level() instanceof ServerLevel server
            && (this.emperor == null
                || !(server.getEntity(this.emperor) instanceof WhiteDragonEmperor boss)
                || boss.fightOver()))
        {
            this.fightEnded(now);
        }

        // Lingering window over: the jewel fades.
        if (this.fightEndedAt != Long.MIN_VALUE
            && now - this.fightEndedAt >= DxDConfig.jewelLingerSeconds() * 20L)
        {
            if (this.level() instanceof ServerLevel server)
            {
                GearEffect.EMPEROR_FADE.playAt(server, this.position().subtract(0.0, 0.8, 0.0), 0.0F);
            }
            DxDSounds.playAt(this, DxDSounds.EMPEROR_FADE, 0.6F);
            this.discard();
        }
    }

    @Override
    public boolean isPickable()
    {
        return true; // the interaction entity of a channel - targeting needs it
    }

    @Override
    public boolean isPushable()
    {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount)
    {
        return false; // a glowing relic cannot be killed
    }

    @Override
    public boolean isAttackable()
    {
        // Off the punch path: a left-click must not destroy the relic.
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand)
    {
        // Channelling runs through channel(); the interaction is swallowed
        // so the relic does not read as inert.
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag)
    {
        if (this.emperor != null)
        {
            tag.putUUID(EMPEROR, this.emperor);
        }
        if (this.fightEndedAt != Long.MIN_VALUE)
        {
            // Relative, not absolute: stored as ticks elapsed since the end.
            tag.putLong(ENDED_FOR, this.level().getGameTime() - this.fightEndedAt);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag)
    {
        this.emperor = tag.hasUUID(EMPEROR) ? tag.getUUID(EMPEROR) : null;
        this.fightEndedAt = tag.contains(ENDED_FOR)
            ? this.level().getGameTime() - tag.getLong(ENDED_FOR)
            : Long.MIN_VALUE;
        // flightFrom and flightTo are not saved, so an arc cannot be resumed.
        this.flightTicks = FLIGHT_TICKS; // a reloaded drop is landed, not arcing
    }

    /** Jewels within {@code radius} of {@code entity}. */
    public static List<AlbionJewel> near(Entity entity, double radius)
    {
        // The search uses a box inflated by radius on every side, not a sphere.
        return entity.level().getEntitiesOfClass(AlbionJewel.class, entity.getBoundingBox().inflate(radius));
    }

    /** The jewel being channelled by {@code player}, if any within {@code radius}. */
    static Optional<AlbionJewel> channelledBy(Player player, double radius)
    {
        // If several jewels match, the first found is returned.
        return near(player, radius).stream().filter(jewel -> jewel.channelledBy(player)).findFirst();
    }
}
