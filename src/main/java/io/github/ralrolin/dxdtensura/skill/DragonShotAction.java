package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import net.minecraft.world.entity.LivingEntity;

/** Mode 2: the Dragon Shot, carrying whatever boost the gear holds. */
public final class DragonShotAction {

    private DragonShotAction() {
    }

    /**
     * Fires the shot with the held stacks. Every shot starts the Dragon Shot cooldown; only one that
     * spent stacks releases the boost (and its reset cooldown) and earns mastery.
     */
    public static void fire(ManasSkillInstance instance, LivingEntity entity) {
        int stacks = BoostedGearSkill.heldStacks(instance);
        boolean half = BoostedGearSkill.heldHalf(instance);
        float damage = BoostMath.dragonShotDamage(DxDConfig.dragonShotBaseDamage(), stacks, half);
        DragonShotProjectile.fire(entity, damage, stacks, DxDConfig.dragonShotBreaksBlocks());
        instance.setCoolDown(DxDConfig.dragonShotCooldownSeconds(), BoostedGearSkill.MODE_DRAGON_SHOT);
        if (stacks > 0 || half) {
            BoostedGearSkill.release(instance, entity);
            MasteryAwards.award(instance, entity, stacks);
        }
        DxDSounds.playAt(entity, DxDSounds.DRAGON_SHOT);
        GearEffect.DRAGON_SHOT.playOn(entity);
        SkillAPI.getSkillsFrom(entity).checkAndMarkDirty(instance);
    }
}
