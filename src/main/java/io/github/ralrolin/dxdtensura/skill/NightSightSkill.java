package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Night Sight: a toggleable intrinsic skill that costs nothing.
 *
 * <p>The tag written here records until when the skill's Night Vision was given, so that effect
 * can be told apart from one given by anything else.</p>
 */
public class NightSightSkill extends Skill {
    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/skill/intrinsic/night_sight.png");
    /** Game time at which the Night Vision given by this skill runs out. */
    static final String GIVEN_UNTIL = "sightUntil";

    public NightSightSkill() {
        super(SkillType.INTRINSIC);
    }

    public static Optional<ManasSkillInstance> instanceOf(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(DxDSkills.NIGHT_SIGHT.get());
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 0D;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0D;
    }

    public ResourceLocation getSkillIcon() {
        return ICON;
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        // remove Night Vision only if this skill gave it
        MobEffectInstance current = entity.getEffect(MobEffects.NIGHT_VISION);
        // Night Vision from other sources survives forgetting the skill.
        if (current != null && gave(instance, current, entity.level().getGameTime())) {
            entity.removeEffect(MobEffects.NIGHT_VISION);
        }
        // The parent call comes after the check, while the tag is still readable.
        super.onForgetSkill(instance, entity);
    }

    /** Ambient, without icon, and ending within two ticks of the recorded time. */
    public static boolean gave(ManasSkillInstance instance, MobEffectInstance effect, long now) {
        CompoundTag tag = instance.getTag();
        return tag != null && tag.contains(GIVEN_UNTIL)
                && effect.isAmbient() && !effect.showIcon()
                && Math.abs(tag.getLong(GIVEN_UNTIL) - now - effect.getDuration()) <= 2L;
    }

    /** Records that the skill gave Night Vision lasting the given ticks. */
    public static void given(ManasSkillInstance instance, long now, int ticks) {
        // Overwrites any earlier record.
        instance.getOrCreateTag().putLong(GIVEN_UNTIL, now + ticks);
        instance.markDirty();
    }

    /** Clears the record. */
    public static void taken(ManasSkillInstance instance) {
        CompoundTag tag = instance.getTag();
        // Marks the instance dirty only when there was something to remove.
        if (tag != null && tag.contains(GIVEN_UNTIL)) {
            tag.remove(GIVEN_UNTIL);
            instance.markDirty();
        }
    }
}
