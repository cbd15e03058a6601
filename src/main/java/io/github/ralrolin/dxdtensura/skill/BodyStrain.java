/*
 * Lowers an entity's max health in proportion to the boost stacks it holds, using one transient
 * modifier under a fixed ID. update computes the strain, adds, replaces or removes the modifier,
 * and sends server players the new attribute value at once. strain interpolates a per-stack
 * percentage between two configured values by mastery, then caps the total through BoostMath.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.jetbrains.annotations.Nullable;

public final class BodyStrain {

    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("dxdtensura", "body_strain");

    private BodyStrain() {
    }

    public static void update(LivingEntity owner, @Nullable ManasSkillInstance instance) {
        AttributeInstance maxHealth = owner.getAttribute(Attributes.MAX_HEALTH);
        // Entities without a max-health attribute are skipped.
        if (maxHealth == null) {
            return;
        }
        double strain = instance == null ? 0.0 : strain(instance);
        AttributeModifier current = maxHealth.getModifier(ID);
        // Zero strain, or a null instance, removes the modifier, and a packet is sent only if one
        // was present.
        if (strain <= 0.0) {
            if (current != null) {
                maxHealth.removeModifier(ID);
                sendNow(owner, maxHealth);
            }
            return;
        }
        // The stored amount is -strain, so a sum near zero means nothing changed, and the update
        // and packet are skipped. The 1e-9 tolerance absorbs floating-point error.
        if (current == null || Math.abs(current.amount() + strain) > 1.0E-9) {
            // ADD_MULTIPLIED_TOTAL scales the final max health by (1 - strain). A strain of 0.3 on
            // 20 health gives 14, and the 0.75 cap keeps at least a quarter.
            maxHealth.addOrUpdateTransientModifier(new AttributeModifier(
                    ID, -strain, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            sendNow(owner, maxHealth);
        }
    }

    private static void sendNow(LivingEntity owner, AttributeInstance maxHealth) {
        // Only server players get a packet; other entities are left as they are.
        if (owner instanceof ServerPlayer player) {
            player.connection.send(new ClientboundUpdateAttributesPacket(
                    player.getId(), List.of(maxHealth)));
        }
    }

    public static double strain(ManasSkillInstance instance) {
        // A transformed state yields zero strain, so update drops the modifier.
        if (BreakerState.transformedForDisplay(instance)) {
            return 0.0;
        }
        double perStack = BoostMath.strainPercentPerStack(
                instance.getMastery(), instance.getMaxMastery(),
                DxDConfig.strainPercentPerStack(), DxDConfig.masteredStrainPercentPerStack());
        return BoostMath.strainFraction(BoostedGearSkill.heldStacks(instance), perStack);
    }
}
