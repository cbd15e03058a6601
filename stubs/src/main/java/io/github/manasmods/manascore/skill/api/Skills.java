// Stand-in for ManasCore's skill storage: the skills one entity has learned, by registry id.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.server.level.ServerPlayer;

public class Skills {
    private final WeakReference<LivingEntity> owner;
    private final Map<ResourceLocation, ManasSkillInstance> learned = new LinkedHashMap<>();
    private boolean dirty;

    public Skills(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    private static ResourceLocation idOf(ManasSkill skill) {
        return SkillAPI.getSkillRegistry().getId(skill);
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return learned.values();
    }

    public Optional<ManasSkillInstance> getSkill(ResourceLocation id) {
        return Optional.ofNullable(learned.get(id));
    }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        ResourceLocation id = idOf(skill);
        return id == null ? Optional.empty() : getSkill(id);
    }

    public boolean learnSkill(ManasSkill skill) {
        return learnSkill(skill.createDefaultInstance());
    }

    /** Posts UNLOCK_SKILL first; a listener answering false stops the learning. */
    public boolean learnSkill(ManasSkillInstance instance) {
        ResourceLocation id = idOf(instance.getSkill());
        LivingEntity entity = owner.get();
        if (id == null || learned.containsKey(id)) return false;
        Changeable<MutableComponent> message = Changeable.of(null);
        EventResult result = SkillEvents.UNLOCK_SKILL.invoker().unlockSkill(instance, entity, message);
        if (result.isFalse()) return false;
        learned.put(id, instance);
        instance.getSkill().onLearnSkill(instance, entity);
        if (entity instanceof ServerPlayer player && message.get() != null) player.displayClientMessage(message.get(), false);
        markDirty();
        return true;
    }

    public void forgetSkill(ResourceLocation id) {
        ManasSkillInstance instance = learned.remove(id);
        if (instance == null) return;
        instance.getSkill().onForgetSkill(instance, owner.get());
        markDirty();
    }

    /** Stores the instance in place of any earlier one of the same skill, without the unlock event. */
    public void updateSkill(ManasSkillInstance instance, boolean sync) {
        ResourceLocation id = idOf(instance.getSkill());
        if (id == null) return;
        learned.put(id, instance);
        markDirty();
    }

    public void checkAndMarkDirty(ManasSkillInstance instance) {
        if (instance.isDirty()) markDirty();
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** ManasCore's sync to the client: this storage takes copies of the other's skills, which is clean again. */
    public void syncFrom(Skills other) {
        learned.clear();
        other.learned.forEach((id, instance) -> {
            learned.put(id, instance.copy());
            instance.resetDirty();
        });
        other.dirty = false;
    }
}
