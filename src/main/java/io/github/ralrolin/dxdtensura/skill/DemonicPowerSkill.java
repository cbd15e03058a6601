package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.entity.DemonicPowerOrb;
import io.github.ralrolin.dxdtensura.event.DevilEvents;
import io.github.ralrolin.dxdtensura.race.DevilClass;
import io.github.ralrolin.dxdtensura.race.DevilMath;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Demonic power, the intrinsic skill of every Devil: mode 0 fires an orb of it, stronger by class
 * and at night; mode 1 opens the Magic Circle. Each mode has its own cooldown slot.
 */
public class DemonicPowerSkill extends Skill {
    public static final int MODE_ORB = 0;
    public static final int MODE_CIRCLE = 1;

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/skill/intrinsic/demonic_power.png");

    public DemonicPowerSkill() {
        super(SkillType.INTRINSIC);
    }

    public static Optional<ManasSkillInstance> instanceOf(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(DxDSkills.DEMONIC_POWER.get());
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return mode == MODE_CIRCLE ? "demonic_power.magic_circle" : "demonic_power.orb";
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 0D;
    }

    /** The orb pays its own cost by class when it fires, so nothing is drawn for the press. */
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return 0D;
    }

    public ResourceLocation getSkillIcon() {
        return ICON;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof ServerPlayer player)) return;
        if (mode == MODE_CIRCLE) {
            MagicCircle.press(instance, player);
        } else {
            fire(instance, player);
        }
    }

    /**
     * Fires an orb with the damage of the caster's class, a quarter stronger at night. Refused,
     * with nothing spent, for a non-Devil, while on cooldown or when short of the class's cost.
     */
    @Nullable
    public static DemonicPowerOrb fire(ManasSkillInstance instance, ServerPlayer player) {
        Optional<DevilClass> devilClass = Devils.classOf(player);
        if (devilClass.isEmpty() || instance.onCoolDown(MODE_ORB)) return null;
        double cost = DxDConfig.demonicPowerCost(devilClass.get());
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence.getMagicule() < cost) return null;
        if (cost > 0) {
            existence.setMagicule(existence.getMagicule() - cost);
            existence.markDirty();
        }
        float damage = DevilMath.orbDamage(DxDConfig.demonicPowerDamage(devilClass.get()),
                DevilEvents.night(player), DxDConfig.devilNightBonusPercent());
        DemonicPowerOrb orb = DemonicPowerOrb.fire(player, damage);
        instance.setCoolDown(DxDConfig.demonicPowerCooldownSeconds(), MODE_ORB);
        DxDSounds.playAt(player, DxDSounds.DEMONIC_POWER_CAST);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        return orb;
    }
}
