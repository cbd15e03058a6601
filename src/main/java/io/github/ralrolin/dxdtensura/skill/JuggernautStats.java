/*
 * Turns the skill's stored phase and timing into transient attribute modifiers on a player, each
 * identified by a fixed dxdtensura id. apply reads JuggernautState, asks JuggernautMath for the
 * size scale, and passes every value through set, which adds, updates or removes a modifier only
 * when its amount differs. Repeated calls with unchanged state therefore change nothing. remove
 * sets every amount to zero, which strips all the modifiers. During the first ticks of dragon
 * form, apply also calls burstOut to break blocks caught inside the player's hitbox.
 */
package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Juggernaut's attribute modifiers and dragon-form body side effects on the player.
 */
public final class JuggernautStats {
    private JuggernautStats() {
    }

    /**
     * set looks up the existing modifier by this id, so each attribute carries at most one
     * modifier from this class.
     */
    public static final ResourceLocation SCALE = id("juggernaut_scale");
    public static final ResourceLocation ARMOR = id("juggernaut_armor");
    public static final ResourceLocation TOUGHNESS = id("juggernaut_toughness");
    public static final ResourceLocation KNOCKBACK = id("juggernaut_knockback");
    public static final ResourceLocation SPEED = id("juggernaut_speed");
    public static final ResourceLocation STEP = id("juggernaut_step");
    public static final ResourceLocation JUMP = id("juggernaut_jump");
    public static final ResourceLocation SAFE_FALL = id("juggernaut_safe_fall");
    public static final ResourceLocation ENTITY_REACH = id("juggernaut_entity_reach");
    public static final ResourceLocation BLOCK_REACH = id("juggernaut_block_reach");
    /** Cancels magicule regeneration while in dragon form. */
    public static final ResourceLocation NO_MAGICULE_REGEN = id("juggernaut_no_magicule_regen");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    /**
     * With no skill instance, every modifier is stripped instead of being computed.
     */
    public static void apply(ServerPlayer player, @Nullable ManasSkillInstance instance, long now) {
        if (instance == null) {
            remove(player);
            return;
        }

        boolean dragon = JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON;
        // Outside dragon form, elapsed time is fixed at 0.
        long sinceStart = dragon ? now - JuggernautState.start(instance) : 0L;
        long ended = JuggernautState.endedAt(instance);
        // Half of Long.MAX_VALUE stands in for "never ended", far beyond any real elapsed time.
        // Example: ended at 1000 and now 1040 gives 40.
        long sinceEnd = ended == Long.MIN_VALUE ? Long.MAX_VALUE >> 1 : now - ended;

        double scale = JuggernautMath.scale(sinceStart, sinceEnd, dragon,
                DxDConfig.juggernautScale());
        // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + amount): a scale of 2.0 becomes
        // amount 1.0, doubling size, and a scale of 1.0 becomes 0, which removes the modifier.
        // Dimensions refresh only when set reports a change. Outside dragon form, the calls below
        // pass 0 and so remove each modifier. The magicule modifier of -1.0 multiplies
        // regeneration by zero.
        if (set(player, Attributes.SCALE, SCALE, scale - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)) {
            player.refreshDimensions();
        }

        set(player, Attributes.ARMOR, ARMOR, dragon ? DxDConfig.juggernautArmor() : 0.0);
        set(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS,
                dragon ? DxDConfig.juggernautToughness() : 0.0);
        set(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK,
                dragon ? DxDConfig.juggernautKnockbackResistance() : 0.0);
        set(player, Attributes.MOVEMENT_SPEED, SPEED,
                dragon ? DxDConfig.juggernautSpeed() : 0.0);
        set(player, Attributes.STEP_HEIGHT, STEP,
                dragon ? DxDConfig.juggernautStepHeight() : 0.0);
        set(player, Attributes.JUMP_STRENGTH, JUMP,
                dragon ? DxDConfig.juggernautJumpStrength() : 0.0);
        set(player, Attributes.SAFE_FALL_DISTANCE, SAFE_FALL,
                dragon ? DxDConfig.juggernautSafeFall() : 0.0);
        set(player, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_REACH,
                dragon ? DxDConfig.juggernautReach() : 0.0);
        set(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_REACH,
                dragon ? DxDConfig.juggernautReach() : 0.0);
        set(player, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER,
                NO_MAGICULE_REGEN, dragon ? -1.0 : 0.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // Runs on every call while sinceStart is between 0 and 31 ticks, so blocks that enter the
        // hitbox during that window are broken, not only those present at the first tick.
        if (dragon && sinceStart <= 31L) {
            burstOut(player);
        }
    }

    /**
     * Every amount is zero, so set removes only the modifiers that exist. Dimensions refresh only
     * if a scale modifier was actually present.
     */
    public static void remove(ServerPlayer player) {
        if (set(player, Attributes.SCALE, SCALE, 0.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)) {
            player.refreshDimensions();
        }
        set(player, Attributes.ARMOR, ARMOR, 0.0);
        set(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS, 0.0);
        set(player, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK, 0.0);
        set(player, Attributes.MOVEMENT_SPEED, SPEED, 0.0);
        set(player, Attributes.STEP_HEIGHT, STEP, 0.0);
        set(player, Attributes.JUMP_STRENGTH, JUMP, 0.0);
        set(player, Attributes.SAFE_FALL_DISTANCE, SAFE_FALL, 0.0);
        set(player, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_REACH, 0.0);
        set(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_REACH, 0.0);
        set(player, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, NO_MAGICULE_REGEN, 0.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /** True in dragon form and for 20 ticks after it ends. */
    public static boolean noSuffocation(ManasSkillInstance instance, long now) {
        if (JuggernautState.phase(instance) == JuggernautState.Phase.DRAGON) {
            return true;
        }
        long ended = JuggernautState.endedAt(instance);
        // Outside dragon form, an instance that has never ended reads the Long.MIN_VALUE sentinel
        // and returns false. The comparison is strict, so the tick exactly at the limit already
        // returns false.
        return ended != Long.MIN_VALUE && now - ended < JuggernautMath.NO_SUFFOCATION_AFTER_TICKS;
    }

    /** Breaks the breakable solid blocks inside the player's hitbox, if block breaking and mob
     * griefing are both allowed. */
    public static void burstOut(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Both the config switch and the mobGriefing game rule must allow it; otherwise nothing is
        // touched.
        if (!DxDConfig.dragonShotBreaksBlocks()
                || !level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            return;
        }
        // Shrinking by 0.05 leaves out blocks that only touch a face: a top exactly at y = 2.0
        // would floor to 2 and take in the block above, but 1.95 floors to 1.
        AABB box = player.getBoundingBox().deflate(0.05);
        for (BlockPos pos : BlockPos.betweenClosed(
                Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            BlockState state = level.getBlockState(pos);
            // Skips air and blocks without collision, such as plants. JuggernautMath decides from
            // destroy speed and explosion resistance whether a block is breakable. destroyBlock
            // with true drops items and credits the player as the breaker.
            if (!state.isAir() && !state.getCollisionShape(level, pos).isEmpty()
                    && JuggernautMath.breakable(state.getDestroySpeed(level, pos),
                    state.getBlock().getExplosionResistance())) {
                level.destroyBlock(pos, true, player);
            }
        }
    }

    /**
     * Flat additions use ADD_VALUE.
     */
    private static void set(ServerPlayer player, Holder<Attribute> attribute,
            ResourceLocation id, double amount) {
        set(player, attribute, id, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Returns true only when a modifier was added, updated or removed; apply and remove rely on
     * this to refresh dimensions only on a real change.
     */
    private static boolean set(ServerPlayer player, Holder<Attribute> attribute,
            ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        // If the player lacks this attribute, nothing is changed and the result is false.
        if (instance == null) {
            return false;
        }
        AttributeModifier current = instance.getModifier(id);
        // Treats amounts within 1e-9 of zero as zero, removing the modifier instead of keeping a
        // near-zero one.
        if (Math.abs(amount) < 1.0E-9) {
            if (current != null) {
                instance.removeModifier(id);
                return true;
            }
            return false;
        }
        // Only the amount is compared, so an identical value each tick causes no update.
        if (current != null && current.amount() == amount) {
            return false;
        }
        // Transient modifiers are not saved with the player, so apply has to add them again after
        // a reload.
        instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        return true;
    }
}
