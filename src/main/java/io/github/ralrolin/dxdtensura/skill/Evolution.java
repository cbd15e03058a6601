package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import net.minecraft.server.level.ServerPlayer;

/** The show when the gear evolves: the Base form, or the Gift with its own sound. */
public final class Evolution {

    private Evolution() {
    }

    /**
     * Plays the form-up for {@code form}. The show plays whether or not the gauntlet is out; the
     * client anchors it to the holder either way.
     */
    public static void play(ServerPlayer player, GearForm form, boolean summoned) {
        if (form == GearForm.GIFT) {
            GearEffect.EVOLUTION_GIFT.playOn(player);
            DxDSounds.playAt(player, DxDSounds.GIFT_UNLOCK);
        } else if (form == GearForm.BASE) {
            GearEffect.EVOLUTION.playOn(player);
        }
    }
}
