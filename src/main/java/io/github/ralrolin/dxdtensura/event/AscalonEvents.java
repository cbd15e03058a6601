/*
 * Adds a second, holy hit on top of direct physical hits against draconic or devil victims when
 * the attacker wields Ascalon, either as a held item or through the gear's blade, and burns
 * holders who are themselves draconic or devils. onDamagePost rebuilds the hit's size before
 * reductions and passes it, with the slayer percent, the blade's charge and the attacker's own
 * stacks, to AscalonMath.holyAmount. burn sets the static burning field around its hurt call so
 * that onDamagePre can cap that damage at the configured floor health, then clears the field in a
 * finally block.
 */
package io.github.ralrolin.dxdtensura.event;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.item.AscalonItem;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.ralrolin.dxdtensura.skill.AscalonBlade;
import io.github.ralrolin.dxdtensura.skill.AscalonMath;
import io.github.ralrolin.dxdtensura.skill.AscalonState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.Ddraig;
import io.github.ralrolin.dxdtensura.skill.DdraigLine;
import io.github.ralrolin.dxdtensura.skill.Draconic;
import io.github.ralrolin.dxdtensura.skill.GearEffect;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jetbrains.annotations.Nullable;

public final class AscalonEvents {

    /**
     * The entity taking burn damage right now; it is non-null only during burn's hurt call, and
     * lets onDamagePre tell burn damage apart from every other hit.
     */
    @Nullable
    private static LivingEntity burning;

    private AscalonEvents() {}

    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Holy damage is what this handler deals, so skipping it stops the extra hit from
        // triggering yet another holy hit.
        if (victim.level().isClientSide() || source.is(TensuraDamageTypes.HOLY_DAMAGE)) return;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        // Only direct physical hits count: for a projectile or other indirect source, the direct
        // entity differs from the attacker.
        if (source.getDirectEntity() != attacker || !TensuraDamageHelper.isPhysicalAttack(source)) return;
        int percent = slayerPercentOf(attacker);
        // The victim must still be alive after the first hit, or no holy damage follows.
        if (percent <= 0 || !victim.isAlive() || !holyFoe(victim)) return;

        float hit = event.getNewDamage();
        // Adds back every reduction the damage container recorded, so the holy amount scales with
        // the hit before reductions; for example, 6 damage after 4 was reduced gives a hit of 10.
        for (DamageContainer.Reduction reduction : DamageContainer.Reduction.values()) {
            hit += event.getReduction(reduction);
        }
        int charge = 0;
        int own = 0;
        ManasSkillInstance gear = BoostedGearSkill.instanceOf(attacker).orElse(null);
        // Charge and own stacks count only while the gear's Ascalon blade is active; a held
        // Ascalon item on its own passes zero for both.
        if (gear != null && AscalonBlade.active(gear, attacker)) {
            charge = AscalonState.charge(gear, attacker.level().getGameTime());
            own = BoostedGearSkill.meleeBoostStacks(gear, attacker, source);
        }
        float holy = AscalonMath.holyAmount(hit, percent, charge, own);
        if (holy <= 0.0F) return;

        // The triggering hit has just set invulnerability frames, and clearing them lets the holy
        // hit land in the same tick.
        victim.invulnerableTime = 0;
        OwnHits.mark(victim);
        victim.hurt(holy(victim.level(), attacker), holy);

        GearEffect.HOLY_STRIKE.playOn(victim);
        DxDSounds.playAt(victim, DxDSounds.HOLY_STRIKE);
    }

    /**
     * A held Ascalon item's percent takes priority; otherwise the gear blade's percent is used,
     * and 0 when the attacker has neither.
     */
    static int slayerPercentOf(LivingEntity attacker) {
        int held = AscalonItem.slayerPercent(attacker.getMainHandItem());
        if (held > 0) return held;
        return BoostedGearSkill.instanceOf(attacker)
                .map(gear -> AscalonBlade.slayerPercent(gear, attacker))
                .orElse(0);
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs once every 20 ticks, so the remark and the burn come at most once a second.
        if (player.tickCount % 20 != 0) return;
        if (!holdsAscalon(player)) return;

        Ddraig.say(player, DdraigLine.ASCALON);
        burn(player);
    }

    /**
     * Called from the player tick, and public so other code can apply a burn; it does nothing
     * unless the entity holds Ascalon in either hand and is itself draconic or a devil.
     */
    public static void burn(LivingEntity holder) {
        if (!holdsAscalon(holder) || !holyFoe(holder)) return;

        float amount = AscalonMath.burnAmount(holder.getMaxHealth(), holder.getHealth(), DxDConfig.ascalonBurnPercent(), (float) DxDConfig.ascalonBurnFloorHealth());
        if (amount <= 0.0F) return;

        holder.invulnerableTime = 0;
        // The try/finally resets burning even if hurt throws, so later unrelated hits are never
        // capped by onDamagePre.
        burning = holder;
        try {
            // A null attacker gives the burn a damage source with no causing entity.
            holder.hurt(holy(holder.level(), null), amount);
        } finally {
            burning = null;
        }
        GearEffect.HOLY_BURN.playOn(holder);
        DxDSounds.playAt(holder, DxDSounds.HOLY_BURN);
    }

    public static void onDamagePre(LivingDamageEvent.Pre event) {
        LivingEntity entity = event.getEntity();
        if (entity != burning) return;
        // room is the health above the floor and is never negative; for example, with health 12
        // and a floor of 4, damage above 8 is cut to 8, and at or below the floor it is cut to 0.
        float room = Math.max(0.0F, entity.getHealth() - (float) DxDConfig.ascalonBurnFloorHealth());
        if (event.getNewDamage() > room) event.setNewDamage(room);
    }

    static boolean holdsAscalon(LivingEntity entity) {
        return entity.getMainHandItem().getItem() instanceof AscalonItem || entity.getOffhandItem().getItem() instanceof AscalonItem;
    }

    static boolean holyFoe(LivingEntity entity) {
        return Draconic.is(entity) || Devils.is(entity);
    }

    /**
     * @param attacker Null for attacker-less (burn-tick).
     */
    static DamageSource holy(Level level, @Nullable LivingEntity attacker) {
        // Looks up the holy damage type in the level's registry and throws if it is not
        // registered.
        Holder.Reference<DamageType> type = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(TensuraDamageTypes.HOLY_DAMAGE);
        return attacker == null ? new DamageSource(type) : new DamageSource(type, attacker);
    }
}
