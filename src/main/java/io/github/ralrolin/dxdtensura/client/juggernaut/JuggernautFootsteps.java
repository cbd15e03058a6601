package io.github.ralrolin.dxdtensura.client.juggernaut;

import io.github.ralrolin.dxdtensura.client.fx.CameraShake;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Dragon footfalls: every footfall of a player in dragon form plays the heavy stomp,
 * kicks up ground particles and shakes the camera of the local player when near.
 * Also tracks how long each dragon has stood still. Pure presentation, never drive state.
 */
public final class JuggernautFootsteps {
    /** The camera-shake falloff radius. */
    static final double SHAKE_RANGE = 16F;

    /** Last walk-phase sample per holder — dead entries go with the entity (WeakHashMap). */
    private static final Map<Player, Float> LAST = new WeakHashMap<>();

    /** The game tick each holder's feet came to rest. */
    private static final Map<Player, Long> STILL_SINCE = new WeakHashMap<>();
    /** Below this walk speed the feet count as still. */
    static final float STILL_SPEED = 0.05F;

    private JuggernautFootsteps() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            // With no world loaded, the walk samples are dropped so the next world starts without
            // stale phases.
            LAST.clear();
            return;
        }
        for (Player player : level.players()) {
            if (!JuggernautClientState.inDragon(player)) {
                LAST.remove(player); // the next walk cycle starts fresh
                // Leaving dragon form also resets the stillness clock.
                STILL_SINCE.remove(player);
                continue;
            }
            // The stillness clock runs every tick, grounded or not.
            if (player.walkAnimation.speed() >= STILL_SPEED) STILL_SINCE.remove(player);
            else STILL_SINCE.putIfAbsent(player, level.getGameTime());
            // Falling is not stepping — and the next landing must not replay the fall's cadence.
            if (!player.onGround()) {
                LAST.remove(player);
                continue;
            }

            float now = player.walkAnimation.position();
            // put returns the previous sample and stores the current one in a single step.
            Float last = LAST.put(player, now);
            if (last == null) continue; // first ground tick is a reference, not a step

            // Several footfalls are possible when the walk phase crosses more than one step in one
            // tick. Each one stomps.
            int footfalls = JuggernautWalk.footfalls(last, now);
            for (int i = 0; i < footfalls; i++) stomp(mc, level, player);
        }
    }

    private static void stomp(Minecraft mc, ClientLevel level, Player dragon) {
        // Sprinting stomps land louder and deeper.
        boolean charging = dragon.isSprinting();
        // The sound is played locally on this client only, for every dragon in view.
        level.playLocalSound(
                dragon.getX(),
                dragon.getY(),
                dragon.getZ(),
                DxDSounds.DRAGON_STEP.get(),
                SoundSource.PLAYERS,
                charging ? 2.0F : 1.5F,
                charging ? 0.7F : 0.8F,
                false);
        // Air underneath, for example at a ledge edge, skips the particles. The sound and shake
        // still play.
        BlockState ground = level.getBlockState(dragon.getOnPos());
        if (!ground.isAir()) {
            RandomSource random = level.random;
            // Half the width keeps the 16 particles within the dragon's footprint square.
            double spread = dragon.getBbWidth() * 0.5D;
            for (int i = 0; i < 16; i++) {
                level.addParticle(
                        new BlockParticleOption(ParticleTypes.BLOCK, ground),
                        dragon.getX() + (random.nextDouble() * 2.0D - 1.0D) * spread,
                        dragon.getY() + 0.1D,
                        dragon.getZ() + (random.nextDouble() * 2.0D - 1.0D) * spread,
                        (random.nextDouble() - 0.5D) * 0.3D,
                        0.15D + random.nextDouble() * 0.2D,
                        (random.nextDouble() - 0.5D) * 0.3D);
            }
        }
        // mc.player can be null, and then there is no camera to shake.
        if (mc.player != null) {
            double distance = mc.player.distanceTo(dragon);
            if (distance < SHAKE_RANGE) {
                // Strength falls linearly with distance. At 8 blocks a walking stomp gives
                // 0.25*0.5 = 0.125. The local player's own stomps are at distance 0, so they shake
                // at full strength.
                CameraShake.shake((charging ? 0.4F : 0.25F) * (float) (1.0D - distance / SHAKE_RANGE), 6);
            }
        }
    }

    /** A holder's still time, read back for the renderer — zero while walking. */
    public static float stillTicks(Player dragon, float partialTick) {
        Long since = STILL_SINCE.get(dragon);
        // partialTick smooths the still time between game ticks.
        return since == null ? 0F : (dragon.level().getGameTime() + partialTick - since);
    }

    /** Drops all per-player samples. */
    public static void clear() {
        LAST.clear();
        STILL_SINCE.clear();
    }
}
