package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.effect.template.TensuraMobEffect;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Boosted Gear's transfer: charges Ascalon while sneaking with it active, otherwise hands the held stacks to the target as Transferred Boost. */
public final class TransferAction {
    private TransferAction() {}

    public static void perform(ManasSkillInstance instance, LivingEntity user, BoostedGearSkill skill) {
        // Charging needs all three: sneaking, a server player, and an active Ascalon; otherwise
        // the transfer runs.
        if (user.isShiftKeyDown() && user instanceof ServerPlayer player && AscalonBlade.active(instance, user)) {
            AscalonBlade.charge(instance, player);
            return;
        }
        // targets up to one block past the configured transfer range
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(user, DxDConfig.transferRange() + 1, false);
        int stacks = BoostedGearSkill.heldStacks(instance);
        if (target == null) {
            BoostedGearSkill.actionBar(user, "message.dxdtensura.no_target");
            return;
        }
        // A missing target is reported before a lack of stacks.
        if (stacks < 1) {
            BoostedGearSkill.actionBar(user, "message.dxdtensura.no_stacks");
            return;
        }
        // effect amplifier counts from 0, so it is stacks - 1
        MobEffectInstance effect = new MobEffectInstance(
                DxDEffects.registered(DxDEffects.TRANSFERRED_BOOST),
                DxDConfig.transferDurationTicks(), stacks - 1);
        // When the effect is refused, nothing is released, so the holder keeps the stacks.
        if (!TensuraMobEffect.addEffect(target, effect, user, skill, 1)) {
            BoostedGearSkill.actionBar(user, "message.dxdtensura.transfer.refused", target.getDisplayName());
            return;
        }
        // Released only after the effect is applied, so the stacks are never lost on a failed
        // transfer.
        BoostedGearSkill.release(instance, user);
        // mastery for the stacks handed over
        MasteryAwards.award(instance, user, stacks);
        DxDSounds.playAt(user, DxDSounds.TRANSFER);
        DxDSounds.playAt(target, DxDSounds.TRANSFER_ARRIVE);
        // Ticks become seconds; for example, 200 ticks gives 10.0.
        GearEffect.TRANSFER.playOn(user, target, DxDConfig.transferDurationTicks() / 20.0f);
    }
}
