package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

/** The gauntlet's summon clip for each form. */
final class GearSounds {

    /** A clip to play. */
    record Clip(Holder<SoundEvent> sound) {
    }

    private GearSounds() {
    }

    /** The initial gauntlet has its own clip; the evolved forms share the full one. */
    @Nullable
    static Clip summon(GearForm form) {
        return new Clip(form == GearForm.INITIAL ? DxDSounds.SUMMON_INITIAL : DxDSounds.SUMMON);
    }
}
