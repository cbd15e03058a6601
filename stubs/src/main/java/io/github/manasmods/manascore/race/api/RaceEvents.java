// Stand-in for ManasCore's RaceEvents: SET_RACE, posted by Races.setRace/evolveRace before the change.
package io.github.manasmods.manascore.race.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public final class RaceEvents {
    public static final Event<SetRaceEvent> SET_RACE = new Event<>(listeners -> (previous, owner, next, evolution, teleport, message) -> {
        for (SetRaceEvent listener : listeners) {
            EventResult result = listener.set(previous, owner, next, evolution, teleport, message);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return EventResult.pass();
    });

    private RaceEvents() {
    }

    @FunctionalInterface
    public interface SetRaceEvent {
        EventResult set(@Nullable ManasRaceInstance previous, LivingEntity owner, ManasRaceInstance next, boolean evolution,
                        Changeable<Boolean> teleport, Changeable<MutableComponent> message);
    }
}
