package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.network.DxDNetwork;
import io.github.ralrolin.dxdtensura.network.GearEffectPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Every effect the server asks the clients to play. The ordinal is the id on the wire, so both
 * sides must hold the same list; this enum names no client-only type.
 */
public enum GearEffect {
    ARMOUR_FORM, ARMOUR_SHATTER, ARM_VENT, ASCALON_STORE, AURA_GAINED, BLADE_CHARGE, BLADE_IN,
    BLADE_OUT, BOOST, CLAW_STRIKE, COMPRESSION_DIVIDER, DEVIL_WINGS_OPEN, DIVIDE, DIVIDE_SLASH,
    DIVIDE_VENT, DIVINE_ARMOUR_FORM, DIVINE_ARMOUR_SHATTER, DRAGON_DIVIDE_HIT, DRAGON_ROAR,
    DRAGON_SHOT, DRAGON_WINGS_FLARE, EMPEROR_BREAKER, EMPEROR_DEATH, EMPEROR_SHATTER, EVOLUTION,
    EVOLUTION_GIFT, EXPLOSION, GAUNTLET_DISMISS, GAUNTLET_SUMMON, HALF_DIMENSION, HOLY_BURN,
    HOLY_STRIKE, INCANTATION_LINE, JEWEL_ABSORBED, JUGGERNAUT_AWAKEN, JUGGERNAUT_END,
    MAGICULES_GAINED, PENETRATE_CALL, POWER_TAKEN, RAGE_PULSE, RESET, SMASHER_FIRE, TRANSFER,
    WINGS_DISMISS, WINGS_SUMMON,
    // Played at a place, not on a holder.
    DRAGON_SHOT_IMPACT, SHOCKWAVE, SMASHER_IMPACT, DRAGON_DIVIDE_SHOT, EMPEROR_SUMMON,
    EMPEROR_ORB_BURST, PENETRATE, DEMONIC_POWER_BURST, MAGIC_CIRCLE_ARRIVE, EMPEROR_FADE,
    ASCALON_DRAW;

    /** How far from a place its effect is sent; the client's screen shake reaches 48 blocks. */
    private static final double RANGE = 64.0;

    private static final GearEffect[] VALUES = values();

    @Nullable
    public static GearEffect byOrdinal(int ordinal) {
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : null;
    }

    public void playOn(Entity holder) {
        playOn(holder, null, 0f);
    }

    /** Sends the effect to everyone tracking {@code holder}; does nothing on the client. */
    public void playOn(Entity holder, @Nullable Entity target, float value) {
        DxDNetwork.sendAround(holder, new GearEffectPayload(ordinal(), holder.getId(),
                target == null ? GearEffectPayload.NONE : target.getId(),
                holder.getX(), holder.getY(), holder.getZ(), value));
    }

    /** Sends the effect, anchored to no entity, to the players near {@code at}. */
    public void playAt(ServerLevel level, Vec3 at, float value) {
        PacketDistributor.sendToPlayersNear(level, null, at.x, at.y, at.z, RANGE,
                new GearEffectPayload(ordinal(), GearEffectPayload.NONE, GearEffectPayload.NONE,
                        at.x, at.y, at.z, value));
    }
}
