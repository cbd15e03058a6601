// Stand-in for Tensura's sound events: registered through a NeoForge DeferredRegister (the host registers SOUNDS).
package io.github.manasmods.tensura.registry.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TensuraSoundEvents {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "tensura");

    public static final DeferredHolder<SoundEvent, SoundEvent> BARRIER_BREAK = SOUNDS.register("barrier_break",
            SoundEvent::createVariableRangeEvent);

    private TensuraSoundEvents() {
    }
}
