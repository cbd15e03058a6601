// Stand-in for Minecraft's Level: holds a block map, ticking block entities, an entity list, a running clock and weather; no physics or lighting engine.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;
    private float rainLevel;
    private float thunderLevel;
    private int skyDarken;
    private BlockPos spawnPos = BlockPos.ZERO;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.dimensionType = DimensionType.of(dimension);
        updateSkyBrightness();
    }

    private static ResourceKey<Level> key(String path) {
        ResourceKey<Registry<Level>> dimensions = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
        return ResourceKey.create(dimensions, ResourceLocation.withDefaultNamespace(path));
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    /**
     * Always null in this stub; a vanilla server level returns its running server.
     */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    /**
     * Always null here, so damageSources below is built from a null registry access; vanilla
     * levels return real registries.
     */
    public RegistryAccess registryAccess() {
        return null;
    }

    public DamageSources damageSources() {
        if (damageSources == null)
            damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    /**
     * Fixed at NORMAL; vanilla reads the difficulty from the level data.
     */
    public Difficulty getDifficulty() {
        return Difficulty.NORMAL;
    }

    // --- time and weather ---

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    // The game's clock: one tick of game time, and of day time while the daylight cycle runs.
    public void tickTime() {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT))
            dayTime++;
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    /**
     * Rain and thunder jump straight to 0 or 1; vanilla moves them towards the target by small
     * steps each tick.
     */
    protected void setWeather(boolean raining, boolean thundering) {
        rainLevel = raining ? 1.0F : 0.0F;
        thunderLevel = thundering ? 1.0F : 0.0F;
    }

    // Vanilla's sun-angle curve over the 24000-tick day.
    private float getTimeOfDay() {
        // Always taken from dayTime; vanilla uses the dimension's fixed time instead where one is
        // set.
        double d = frac(dayTime / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    // Vanilla's sky darkening from the sun angle, rain and thunder.
    public void updateSkyBrightness() {
        // Only the constructor calls this, so darkening stays as of the last explicit call;
        // vanilla refreshes it each tick.
        double rain = 1.0 - rainLevel * 5.0 / 16.0;
        double thunder = 1.0 - thunderLevel * rainLevel * 5.0 / 16.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(getTimeOfDay() * Math.PI * 2.0)));
        skyDarken = (int) ((1.0 - sun * rain * thunder) * 11.0);
    }

    public boolean isNight() {
        // Vanilla counts a darkening of 4 as night too; here night starts at 5.
        return !dimensionType.hasFixedTime() && skyDarken > 4;
    }

    // Sky light only (there is no light engine): full sky light minus darkening where nothing stands above.
    public int getMaxLocalRawBrightness(BlockPos pos) {
        if (!dimensionType.hasSkyLight())
            return 0;
        // Any non-air block above, glass included, cuts the light to 0, and block light from
        // torches or lava is never counted.
        for (BlockPos p : blocks.keySet())
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY() && !blocks.get(p).isAir())
                return 0;
        return Math.max(0, 15 - skyDarken);
    }

    // --- blocks ---

    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    public int getMaxBuildHeight() {
        return dimensionType.minY() + dimensionType.height();
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    /**
     * The angle is dropped; vanilla keeps it as the spawn angle.
     */
    public void setDefaultSpawnPos(BlockPos pos, float angle) {
        spawnPos = pos.immutable();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /**
     * Flags are ignored, no neighbour updates or placement hooks run, and it always returns true;
     * vanilla returns false for an unchanged state or a position outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (state.isAir())
            blocks.remove(key);
        else
            blocks.put(key, state);
        if (old.getBlock() != state.getBlock())
            blockEntities.remove(key);
        else if (blockEntities.containsKey(key))
            blockEntities.get(key).setBlockState(state);
        if (state.getBlock() instanceof EntityBlock entityBlock && !blockEntities.containsKey(key)) {
            BlockEntity be = entityBlock.newBlockEntity(key, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air; vanilla leaves the block's fluid, so a waterlogged block becomes
        // water there.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // Removes the block; there are no loot tables here, so nothing drops.
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        if (getBlockState(pos).isAir())
            return false;
        return removeBlock(pos, false);
    }

    @Nullable
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    // Runs the ticker of every block entity whose block gives one, as the game's level tick does.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockState state = be.getBlockState();
            if (blockEntities.get(be.getBlockPos()) != be || !(state.getBlock() instanceof EntityBlock block))
                continue;
            BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
            if (ticker != null)
                ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    public LevelChunk getChunk(BlockPos pos) {
        // A fresh LevelChunk on each call; vanilla hands back the loaded chunk.
        return new LevelChunk(this, pos.getX() >> 4, pos.getZ() >> 4);
    }

    // Top of the column: one above the highest non-air block in the block map.
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: every non-air block counts, while vanilla types such as
        // MOTION_BLOCKING skip some blocks.
        int top = getMinBuildHeight();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && p.getY() + 1 > top && !e.getValue().isAir())
                top = p.getY() + 1;
        }
        return top;
    }

    // As in vanilla: the sky is open at or above the column's world-surface height.
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    // Reports the nearest block shape (from the block map) that the segment enters, else a miss at its end.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        AABB span = new AABB(from, to).inflate(1.0);
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        // Fluids are never hit, whatever the context's fluid mode, unlike vanilla.
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos pos = e.getKey();
            if (!span.intersects(new AABB(pos)))
                continue;
            for (AABB local : context.getBlockShape(e.getValue(), this, pos).toAabbs()) {
                AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
                if (box.contains(from)) {
                    Vec3 d = to.subtract(from);
                    return new BlockHitResult(from, nearest(-d.x, -d.y, -d.z), pos, true);
                }
                Optional<Vec3> hit = box.clip(from, to);
                if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDist) {
                    bestDist = hit.get().distanceToSqr(from);
                    best = new BlockHitResult(hit.get(), faceOf(box, hit.get()), pos, false);
                }
            }
        }
        if (best != null)
            return best;
        Vec3 d = from.subtract(to);
        return BlockHitResult.miss(to, nearest(d.x, d.y, d.z), BlockPos.containing(to));
    }

    private static Direction faceOf(AABB box, Vec3 p) {
        double[] gaps = {p.y - box.minY, box.maxY - p.y, p.z - box.minZ, box.maxZ - p.z, p.x - box.minX, box.maxX - p.x};
        Direction[] faces = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int best = 0;
        for (int i = 1; i < gaps.length; i++)
            if (Math.abs(gaps[i]) < Math.abs(gaps[best]))
                best = i;
        return faces[best];
    }

    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az)
            return y >= 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az)
            return x >= 0 ? Direction.EAST : Direction.WEST;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // --- entities ---

    public boolean addFreshEntity(Entity entity) {
        // Duplicates are checked by object only and it always returns true; vanilla returns false
        // for an entity whose UUID is already in the level.
        if (!entities.contains(entity))
            entities.add(entity);
        return true;
    }

    protected List<Entity> liveEntities() {
        entities.removeIf(Entity::isRemoved);
        return entities;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : liveEntities())
            if (e.getId() == id)
                return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : List.copyOf(liveEntities()))
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
                found.add(type.cast(e));
        return found;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : liveEntities())
            if (e instanceof Player p)
                players.add(p);
        return players;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players())
            if (p.getUUID().equals(uuid))
                return p;
        return null;
    }

    // --- effects: sounds, particles and explosions have no audience here ---

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    // Describes the blast only: no blocks break and no entity is pushed or hurt here.
    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                             double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction,
                             ParticleOptions small, ParticleOptions large, Holder<SoundEvent> sound) {
        return new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire);
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
