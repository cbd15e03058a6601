// Stand-in for ManasCore's SkillEvents: UNLOCK_SKILL, posted by Skills.learnSkill before a skill is added.
package io.github.manasmods.manascore.skill.api;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public final class SkillEvents {
    public static final Event<UnlockSkillEvent> UNLOCK_SKILL = new Event<>(listeners -> (instance, owner, message) -> {
        for (UnlockSkillEvent listener : listeners) {
            EventResult result = listener.unlockSkill(instance, owner, message);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return EventResult.pass();
    });

    private SkillEvents() {
    }

    @FunctionalInterface
    public interface UnlockSkillEvent {
        EventResult unlockSkill(ManasSkillInstance instance, LivingEntity owner, Changeable<MutableComponent> unlockMessage);
    }
}
