package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDDamageTypes;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.DividingGear;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.ralrolin.dxdtensura.skill.Incantation;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautStats;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Juggernaut Drive events: damage adjustments for the holder, the dragon
 * form's shockwave, cancelling the incantation on a dimension change and
 * blocking interactions while in dragon form.
 */
public final class JuggernautEvents {
    private JuggernautEvents() {
    }

    /**
     * Cancels suffocation damage while the stats grant it, and otherwise
     * lets Dividing Gear adjust the incoming amount.
     */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        // Suffocation is cancelled outright, without passing through Dividing Gear, only while
        // noSuffocation holds at the current game time.
        if (event.getSource().is(DamageTypes.IN_WALL)
                && BoostedGearSkill.instanceOf(player)
                        .map(i -> JuggernautStats.noSuffocation(i, player.level().getGameTime()))
                        .orElse(false)) {
            event.setCanceled(true);
            return;
        }
        // The amount is written back only when Dividing Gear changed it.
        float amount = DividingGear.dragonDamage(player, event.getSource(), event.getAmount());
        if (amount != event.getAmount())
            event.setAmount(amount);
    }

    /**
     * A direct physical hit by a holder in dragon form sends a shockwave: a
     * configured share of the damage to every other living entity within the
     * configured radius of the target, except those the drive spares.
     */
    public static void onDamagePost(LivingDamageEvent.Post event) {
        DamageSource source = event.getSource();
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide())
            return;
        // Only the holder's own direct physical hits that dealt damage qualify. The shockwave's
        // own type is excluded, so its hits never set off another shockwave.
        if (!(source.getEntity() instanceof ServerPlayer holder)
                || source.getDirectEntity() != holder
                || source.is(DxDDamageTypes.JUGGERNAUT_SHOCKWAVE)
                || !TensuraDamageHelper.isPhysicalAttack(source)
                || event.getNewDamage() <= 0)
            return;
        if (!BoostedGearSkill.instanceOf(holder).map(JuggernautDrive::inDragon).orElse(false))
            return;
        double radius = DxDConfig.juggernautShockwaveRadius();
        // For example, 10 damage at 25% sends 2.5 to each entity in range.
        float push = event.getNewDamage() * DxDConfig.juggernautShockwavePercent() / 100f;
        // A radius or share of zero or less turns the shockwave off.
        if (radius <= 0 || push <= 0)
            return;
        // There is no direct entity, and the holder is the cause, so hits and kills are credited
        // to the holder.
        DamageSource shockwave = new DamageSource(
                target.level().registryAccess()
                        .registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(DxDDamageTypes.JUGGERNAUT_SHOCKWAVE),
                null, holder);
        // The inflated box is a cube. distanceTo trims it to a sphere around the target. The
        // target is excluded because it already took the hit.
        for (LivingEntity e : target.level().getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(radius),
                other -> other != target && !JuggernautDrive.spared(holder, other)
                        && other.distanceTo(target) <= radius))
            e.hurt(shockwave, push);
        if (target.level() instanceof ServerLevel level)
            GearEffect.SHOCKWAVE.playAt(level, target.position(), 0f);
        DxDSounds.playAt(target, DxDSounds.JUGGERNAUT_SHOCKWAVE, JuggernautDrive.soundVolume());
    }

    /** Cancels a running incantation when the player changes dimension. */
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        BoostedGearSkill.instanceOf(player).ifPresent(i -> Incantation.cancel(i, player));
    }

    // in dragon form the player can't use items, blocks or entities
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (inDragon(event.getEntity()))
            event.setCanceled(true);
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (inDragon(event.getEntity()))
            event.setCanceled(true);
    }

    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (inDragon(event.getEntity()))
            event.setCanceled(true);
    }

    // nor start using an item
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        // This event fires for every living entity, so non-players are skipped.
        if (event.getEntity() instanceof Player player && inDragon(player))
            event.setCanceled(true);
    }

    private static boolean inDragon(Player player) {
        return BoostedGearSkill.instanceOf(player).map(JuggernautDrive::inDragon).orElse(false);
    }
}
