/*
 * Handles the White Dragon gear's key presses for server players and turns each one into a mode
 * action, or a summon while the wings are away. The selected mode cycles through modes 0 and 1
 * only, until BreakerState reports the armour awakened; then it cycles through all five. Summoning
 * and dismissing flip DivideState's summoned flag and then mark the skill dirty. Dismissing also
 * ends the armour and takes back flight. Learning resets the state of a copied instance, and
 * forgetting ends the armour and flight and drops the absorbed bonus before the base class forgets
 * the skill.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Divine Dividing, the White Dragon's gear. Any press with the wings away summons them. Modes: 0
 * Divide, 1 Wings (dismisses them), and once the armour has awakened, 2 the White Scale Mail, 3
 * Half Dimension and 4 Compression Divider.
 */
public class DivineDividingSkill extends Skill {
    public static final int MODE_DIVIDE = 0;
    public static final int MODE_WINGS = 1;
    public static final int MODE_BALANCE_BREAKER = 2;
    public static final int MODE_HALF_DIMENSION = 3;
    public static final int MODE_COMPRESSION_DIVIDER = 4;
    /**
     * Total number of modes; nextMode uses it as the cycle length once the armour has awakened.
     */
    private static final int MODE_COUNT = 5;

    private static final ResourceLocation ICON = ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/skill/unique/divine_dividing.png");

    public DivineDividingSkill() {
        super(SkillType.UNIQUE);
    }

    /**
     * Returns an empty Optional when the entity has not learned this skill.
     */
    public static Optional<ManasSkillInstance> instanceOf(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(DxDSkills.DIVINE_DIVIDING.get());
    }

    /**
     * Delegates to BoostedGearSkill's action bar, so both gears post messages the same way.
     */
    static void actionBar(LivingEntity entity, String translationKey, Object... args) {
        BoostedGearSkill.actionBar(entity, translationKey, args);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        // Always reports all five modes; nextMode is what keeps the locked ones out of the cycle.
        return MODE_COUNT;
    }

    /** The armour's modes stay hidden until the White Scale Mail has awakened. */
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // The number of reachable modes: 5 once awakened, otherwise 2 (Divide and Wings only).
        int open = BreakerState.awakened(instance) ? MODE_COUNT : MODE_BALANCE_BREAKER;
        // A mode outside the open range restarts from 0 before stepping. Unawakened, mode 1
        // forward gives floorMod(2, 2) = 0, and mode 0 reverse gives floorMod(-1, 2) = 1.
        // Awakened, mode 4 forward gives floorMod(5, 5) = 0.
        return Math.floorMod((mode < open ? mode : 0) + (reverse ? -1 : 1), open);
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case MODE_DIVIDE -> "divine_dividing.divide";
            case MODE_WINGS -> "divine_dividing.wings";
            case MODE_BALANCE_BREAKER -> "divine_dividing.balance_breaker";
            case MODE_HALF_DIMENSION -> "divine_dividing.half_dimension";
            case MODE_COMPRESSION_DIVIDER -> "divine_dividing.compression_divider";
            // Unknown mode numbers fall back to the base class's id.
            default -> super.getModeId(instance, mode);
        };
    }

    public double getDefaultAcquiringMagiculeCost() {
        return 50_000;
    }

    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        // The modes themselves cost nothing; flight is paid per tick in DivineWings instead.
        return 0;
    }

    public ResourceLocation getSkillIcon() {
        return ICON;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        // Non-player entities and presses while a cutscene runs are ignored.
        if (!(entity instanceof ServerPlayer player) || Cutscene.running(instance)) return;
        // With the wings away, any mode's press only summons them.
        if (!DivideState.summoned(instance)) {
            summon(instance, player);
            return;
        }
        long now = player.level().getGameTime();
        switch (mode) {
            case MODE_DIVIDE -> DivideAction.press(instance, player);
            case MODE_WINGS -> dismiss(instance, player);
            case MODE_BALANCE_BREAKER -> {
                // A locked mode that is still selected, such as 2 or 3 before awakening, does
                // nothing.
                if (BreakerState.awakened(instance)) DivineBreaker.press(instance, player);
            }
            case MODE_HALF_DIMENSION -> {
                if (BreakerState.awakened(instance)) HalfDimension.press(instance, player);
            }
            case MODE_COMPRESSION_DIVIDER -> {
                // Only the armour can compress.
                if (DivineBreaker.transformed(instance, now)) CompressionDivider.press(instance, player);
            }
            default -> {
            }
        }
    }

    private static void summon(ManasSkillInstance instance, ServerPlayer player) {
        // The flag is set before checkAndMarkDirty, so the dirty instance already carries it.
        DivideState.setSummoned(instance, true);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        DxDSounds.playAt(player, DxDSounds.WINGS_SUMMON);
        GearEffect.WINGS_SUMMON.playOn(player);
        Albion.say(player, AlbionLine.INTRO);
    }

    /** Puts the wings away: the armour or its countdown ends and their flight goes. */
    private static void dismiss(ManasSkillInstance instance, ServerPlayer player) {
        // Ends the armour with reason CHOICE before the summoned flag is cleared.
        DivineBreaker.end(instance, player, DivineBreaker.EndReason.CHOICE);
        DivideState.setSummoned(instance, false);
        // Removes only the flight the wings granted; creative, spectator and devil-wing flight
        // stay.
        DivineWings.takeFlight(instance, player);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        DxDSounds.playAt(player, DxDSounds.WINGS_DISMISS);
        GearEffect.WINGS_DISMISS.playOn(player);
    }

    /** A learned copy starts idle: no chain, no armour, no gauge and no flight of its own. */
    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        super.onLearnSkill(instance, entity);
        AlbionHost.learned(entity);
        // A tagless instance holds no saved state to clear, so it returns after notifying
        // AlbionHost.
        if (instance.getTag() == null) return;
        BreakerState.clearForCopy(instance);
        DivineBreakerState.clear(instance);
        DivideState.clearForCopy(instance);
        CutsceneState.clear(instance);
    }

    /** The absorbed bonus, the armour and the wings' flight go with the gear. */
    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            DivineBreaker.end(instance, player, DivineBreaker.EndReason.CHOICE);
            DivineWings.takeFlight(instance, player);
        }
        // The bonus is dropped for any entity, but armour and flight only end for server players;
        // all three happen before super.onForgetSkill.
        DivideAction.dropBonus(instance, entity);
        super.onForgetSkill(instance, entity);
        AlbionHost.forgot(entity);
    }

    public void onRespawn(ManasSkillInstance instance, ServerPlayer player, boolean conqueredEnd) {
        // Albion speaks on every respawn except the one after leaving the End.
        if (!conqueredEnd) Albion.say(player, AlbionLine.RESPAWN);
    }
}
