package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilMath;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Magic Circle: channel in place, then teleport to the respawn point.
 *
 * <p>The channel is anchored where it began; moving away breaks it. The cost is a share of max
 * magicules, checked at the start and paid on arrival.</p>
 */
public final class MagicCircle {
    /**
     * The START key being present is what marks a channel as active; X, Y and Z hold the anchor.
     */
    static final String START = "circleStart";
    static final String X = "circleX";
    static final String Y = "circleY";
    static final String Z = "circleZ";
    /** Cooldown applied when a channel is broken off. */
    static final int BROKEN_COOLDOWN_SECONDS = 3;

    private MagicCircle() {}

    public static boolean active(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.contains(START);
    }

    /**
     * The ability button: starts a channel, or breaks off the one in progress.
     */
    public static void press(ManasSkillInstance instance, ServerPlayer player) {
        if (active(instance)) {
            breakOff(instance, player);
            return;
        }
        // Players without a devil class count as locked.
        if (!Devils.classOf(player).map(DevilClass::circleUnlocked).orElse(false)) {
            actionBar(player, "message.dxdtensura.magic_circle.locked");
            return;
        }
        // not allowed in the boss area or during a cutscene
        boolean cutscene = HeavenlyDragons.gearOf(player).map(Cutscene::running).orElse(false);
        if (player.level().dimension().equals(TensuraDimensions.BOSS_AREA) || cutscene) {
            actionBar(player, "message.dxdtensura.magic_circle.blocked");
            return;
        }
        // Checked here against current magicules, then checked again on arrival.
        if (TensuraStorages.getExistenceFrom(player).getMagicule() < cost(player)) {
            actionBar(player, "message.dxdtensura.magic_circle.magicules");
            return;
        }
        CompoundTag tag = instance.getOrCreateTag();
        // Records the start time and anchor position that tick measures against.
        tag.putLong(START, player.level().getGameTime());
        tag.putDouble(X, player.getX());
        tag.putDouble(Y, player.getY());
        tag.putDouble(Z, player.getZ());
        sync(instance, player);
        DxDSounds.playAt(player, DxDSounds.MAGIC_CIRCLE_HUM);
    }

    /** Server tick while a channel may be running. */
    public static void tick(ManasSkillInstance instance, ServerPlayer player, long now) {
        if (!active(instance)) return;
        CompoundTag tag = instance.getTag();
        // moving too far from the anchor breaks the channel
        if (DevilMath.circleBroken(player.getX() - tag.getDouble(X),
                player.getY() - tag.getDouble(Y),
                player.getZ() - tag.getDouble(Z))) {
            breakOff(instance, player);
            return;
        }
        // Arrives on the first tick at or after the computed end.
        if (now >= DevilMath.circleEnd(tag.getLong(START), DxDConfig.magicCircleSeconds())) {
            arrive(instance, player);
        }
    }

    /**
     * Ends the channel and puts the skill on a short cooldown.
     */
    public static void breakOff(ManasSkillInstance instance, ServerPlayer player) {
        if (!active(instance)) return;
        clear(instance, player);
        instance.setCoolDown(BROKEN_COOLDOWN_SECONDS, DemonicPowerSkill.MODE_CIRCLE);
        actionBar(player, "message.dxdtensura.magic_circle.broken");
    }

    /**
     * Ends the channel without any cooldown.
     */
    public static void cancel(ManasSkillInstance instance, ServerPlayer player) {
        if (active(instance)) clear(instance, player);
    }

    /** The channel held: pay the cost and teleport to the destination. */
    private static void arrive(ManasSkillInstance instance, ServerPlayer player) {
        double cost = cost(player);
        // Without enough energy on arrival, the channel breaks off with the short cooldown and no
        // teleport.
        if (EnergyHelper.isOutOfEnergy(player, 0.0, cost)) {
            breakOff(instance, player);
            return;
        }
        // Cleared before teleporting, so the channel is no longer active after the move.
        clear(instance, player);
        DimensionTransition home = destination(player);
        Vec3 at = home.pos();
        // The destination may be another dimension; the yaw comes from the respawn point and the
        // pitch is kept.
        player.teleportTo(home.newLevel(), at.x, at.y, at.z, home.yRot(), player.getXRot());
        GearEffect.MAGIC_CIRCLE_ARRIVE.playAt(home.newLevel(), at, 0F);
        home.newLevel().playSound(null, at.x, at.y, at.z, DxDSounds.MAGIC_CIRCLE_ARRIVE.get(),
                SoundSource.PLAYERS, 1F, 1F);
        instance.setCoolDown(DxDConfig.magicCircleCooldownSeconds(), DemonicPowerSkill.MODE_CIRCLE);
    }

    /**
     * Where the circle sets down: the player's respawn position.
     */
    public static DimensionTransition destination(ServerPlayer player) {
        // DO_NOTHING adds no action after the transition.
        return player.findRespawnPositionAndUseSpawnBlock(true, DimensionTransition.DO_NOTHING);
    }

    private static double cost(ServerPlayer player) {
        return DevilMath.share(EnergyHelper.getMaxMagicule(player), DxDConfig.magicCircleCostPercent());
    }

    /**
     * Also called on an instance with no tag, which is why the tag is created if needed.
     */
    private static void clear(ManasSkillInstance instance, ServerPlayer player) {
        CompoundTag tag = instance.getOrCreateTag();
        tag.remove(START);
        tag.remove(X);
        tag.remove(Y);
        tag.remove(Z);
        sync(instance, player);
    }

    private static void sync(ManasSkillInstance instance, ServerPlayer player) {
        instance.markDirty();
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }

    private static void actionBar(ServerPlayer player, String key) {
        player.displayClientMessage(Component.translatable(key), true);
    }
}
