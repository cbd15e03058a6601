// Stand-in for ManasCore's race storage: one entity's current race; setRace/evolveRace post SET_RACE.
package io.github.manasmods.manascore.race.api;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.lang.ref.WeakReference;
import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class Races {
    private final WeakReference<LivingEntity> owner;
    @Nullable
    private ManasRaceInstance race;
    private boolean dirty;

    public Races(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    public Optional<ManasRaceInstance> getRace() {
        return Optional.ofNullable(race);
    }

    /** A false answer from a SET_RACE listener stops the change unless forceChange is set. */
    public boolean setRace(ManasRace newRace, boolean forceChange) {
        return change(newRace.createDefaultInstance(), false, forceChange);
    }

    /** Like setRace, but the race data (tag) carries over and the old race's onRaceEvolution runs. */
    public boolean evolveRace(ManasRace newRace) {
        ManasRaceInstance next = newRace.createDefaultInstance();
        if (race != null && race.getTag() != null) next.setTag(race.getTag().copy());
        return change(next, race != null, false);
    }

    private boolean change(ManasRaceInstance next, boolean evolution, boolean forceChange) {
        LivingEntity entity = owner.get();
        ManasRaceInstance previous = race;
        Changeable<Boolean> teleport = Changeable.of(false);
        Changeable<MutableComponent> message = Changeable.of(null);
        EventResult result = RaceEvents.SET_RACE.invoker().set(previous, entity, next, evolution, teleport, message);
        if (result.isFalse() && !forceChange) return false;
        if (entity != null) {
            if (previous != null) previous.getRace().removeAttributeModifiers(entity);
            race = next;
            next.getRace().addAttributeModifiers(entity);
            if (evolution) previous.getRace().onRaceEvolution(previous, entity, next);
            for (ManasSkill skill : next.getRace().getIntrinsicSkills(next, entity)) {
                SkillAPI.getSkillsFrom(entity).learnSkill(skill);
            }
            if (entity instanceof ServerPlayer player && message.get() != null) player.displayClientMessage(message.get(), false);
        } else {
            race = next;
        }
        markDirty();
        return true;
    }

    public void checkAndMarkDirty(ManasRaceInstance instance) {
        if (instance.isDirty()) markDirty();
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** ManasCore's sync to the client: this storage takes a copy of the other's race, which is clean again. */
    public void syncFrom(Races other) {
        race = other.race == null ? null : new ManasRaceInstance(other.race.getRace());
        if (race != null && other.race.getTag() != null) race.setTag(other.race.getTag().copy());
        other.dirty = false;
    }
}
