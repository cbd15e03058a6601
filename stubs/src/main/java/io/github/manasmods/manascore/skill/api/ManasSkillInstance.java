// Stand-in for ManasCore's ManasSkillInstance: one entity's copy of a skill (mastery, cooldowns, toggle, NBT tag).
package io.github.manasmods.manascore.skill.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private double mastery;
    private List<Integer> cooldowns;
    private boolean toggled;
    @Nullable
    private CompoundTag tag;
    private boolean dirty;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
        this.cooldowns = new ArrayList<>();
        for (int i = 0; i < skill.getModes(this); i++) cooldowns.add(0);
    }

    public ManasSkill getSkill() {
        return skill;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void resetDirty() {
        dirty = false;
    }

    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = mastery;
        markDirty();
    }

    public int getMaxMastery() {
        return skill.getMaxMastery();
    }

    public void addMasteryPoint(LivingEntity entity, double points) {
        setMastery(Math.min(getMaxMastery(), mastery + points));
    }

    public int getCoolDown(int mode) {
        return mode >= 0 && mode < cooldowns.size() ? cooldowns.get(mode) : 0;
    }

    public void setCoolDown(int coolDown, int mode) {
        while (cooldowns.size() <= mode) cooldowns.add(0);
        cooldowns.set(mode, coolDown);
        markDirty();
    }

    public boolean onCoolDown(int mode) {
        return getCoolDown(mode) > 0;
    }

    public List<Integer> getCooldownList() {
        return cooldowns;
    }

    public void setCoolDownList(List<Integer> list) {
        this.cooldowns = new ArrayList<>(list);
        markDirty();
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        markDirty();
    }

    public void onToggleOn(LivingEntity entity) {
        skill.onToggleOn(this, entity);
    }

    public boolean canInteractSkill(LivingEntity entity) {
        return skill.canInteractSkill(this, entity);
    }

    /** A separate instance with the same state (used when an entity's skills are copied). */
    public ManasSkillInstance copy() {
        ManasSkillInstance copy = new ManasSkillInstance(skill);
        copy.mastery = mastery;
        copy.cooldowns = new ArrayList<>(cooldowns);
        copy.toggled = toggled;
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    /** Tag membership as bound in the skill registrar. */
    public boolean is(TagKey<ManasSkill> tagKey) {
        return SkillAPI.getSkillRegistry().isIn(skill, tagKey);
    }
}
