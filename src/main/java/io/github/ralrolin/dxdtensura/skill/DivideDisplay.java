package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The display-facing Divide values as one snapshot, stored in the skill tag under {@link #KEY}.
 * Missing fields fall back to {@link #DEFAULTS}.
 */
public record DivideDisplay(int cap, int intervalTicks, float sprintFlight, boolean awakened,
                            float strength, double strainCapacity, int armourMaxTicks,
                            double upkeepPerSecond) {

    /** What {@link #read} yields when no snapshot (or no such field) has been written yet. */
    public static final DivideDisplay DEFAULTS =
            new DivideDisplay(1, 200, 1F, false, 1F, 0D, 3600, 0D);

    /**
     * Stored key names. Renaming one makes saved snapshots fall back to the default for that
     * field.
     */
    static final String KEY = "display";
    static final String CAP = "cap";
    static final String INTERVAL_TICKS = "intervalTicks";
    static final String SPRINT_FLIGHT = "sprintFlight";
    static final String AWAKENED = "awakened";
    static final String STRENGTH = "strength";
    static final String STRAIN_CAP = "strainCap";
    static final String ARMOUR_MAX = "armourMax";
    static final String UPKEEP = "upkeep";

    /** Builds the snapshot from live state. */
    public static DivideDisplay compute(ManasSkillInstance instance, LivingEntity holder) {
        // This time-based flag only picks the interval and the flight multiplier. The stored
        // awakened field comes from BreakerState.awakened.
        boolean transformed = BreakerState.transformed(instance, holder.level().getGameTime());
        double strength = DivineBreakerMath.strength(DivideAction.ownAttack(holder),
                DivideState.absorbed(instance));
        double maxMagicules = EnergyHelper.getMaxMagicule(holder);
        // Seconds become ticks at 20 per second, so a 10 s interval gives 200, as in DEFAULTS. A
        // strength of 3.46 gives round(34.6) = 35, stored as 3.5.
        return new DivideDisplay(
                DivideMath.cap(instance.getMastery(), instance.getMaxMastery(),
                        DxDConfig.baseFormMasteryPercent(), DxDConfig.maxDivides()),
                DivineBreakerMath.chainIntervalSeconds(transformed, DxDConfig.divideIntervalSeconds(),
                        DxDConfig.breakerDivideIntervalSeconds()) * 20,
                transformed ? (float) DxDConfig.divineSprintFlightMultiplier()
                        : DivideMath.sprintFlight(instance.getMastery(), instance.getMaxMastery(),
                        DxDConfig.divineSprintFlightMultiplier()),
                BreakerState.awakened(instance),
                // rounded to one decimal
                Math.round(strength * 10D) / 10F,
                DivineBreakerMath.strainCapacity(maxMagicules + EnergyHelper.getMaxAura(holder),
                        DxDConfig.strainCapacityPercent()),
                DxDConfig.breakerMaxSeconds() * 20,
                BreakerMath.upkeep(maxMagicules, DxDConfig.breakerUpkeepPercent()));
    }

    /** Reads the skill's snapshot, or {@link #DEFAULTS} while none has been written yet. */
    public static DivideDisplay read(ManasSkillInstance instance) {
        // A skill without a tag yet reads as DEFAULTS through the null check in the overload
        // below.
        return read(instance.getTag());
    }

    /** Writes the snapshot onto the skill and marks it dirty. */
    public void write(ManasSkillInstance instance) {
        // getOrCreateTag lets the first write succeed before any tag exists.
        write(instance.getOrCreateTag());
        instance.markDirty();
    }

    static DivideDisplay read(@Nullable CompoundTag skillTag) {
        // A key holding another type reads as no snapshot. Below, each field falls back on its
        // own, so a snapshot missing some fields still reads.
        if (skillTag == null || !skillTag.contains(KEY, Tag.TAG_COMPOUND)) return DEFAULTS;
        CompoundTag tag = skillTag.getCompound(KEY);
        return new DivideDisplay(
                tag.contains(CAP, Tag.TAG_INT) ? tag.getInt(CAP) : DEFAULTS.cap,
                tag.contains(INTERVAL_TICKS, Tag.TAG_INT) ? tag.getInt(INTERVAL_TICKS) : DEFAULTS.intervalTicks,
                tag.contains(SPRINT_FLIGHT, Tag.TAG_FLOAT) ? tag.getFloat(SPRINT_FLIGHT) : DEFAULTS.sprintFlight,
                tag.contains(AWAKENED, Tag.TAG_BYTE) ? tag.getBoolean(AWAKENED) : DEFAULTS.awakened,
                tag.contains(STRENGTH, Tag.TAG_FLOAT) ? tag.getFloat(STRENGTH) : DEFAULTS.strength,
                tag.contains(STRAIN_CAP, Tag.TAG_DOUBLE) ? tag.getDouble(STRAIN_CAP) : DEFAULTS.strainCapacity,
                tag.contains(ARMOUR_MAX, Tag.TAG_INT) ? tag.getInt(ARMOUR_MAX) : DEFAULTS.armourMaxTicks,
                tag.contains(UPKEEP, Tag.TAG_DOUBLE) ? tag.getDouble(UPKEEP) : DEFAULTS.upkeepPerSecond);
    }

    /** Replaces the snapshot compound on the skill tag. */
    void write(CompoundTag skillTag) {
        // A fresh compound replaces the old one whole, so no field from an earlier snapshot
        // survives.
        CompoundTag tag = new CompoundTag();
        tag.putInt(CAP, cap);
        tag.putInt(INTERVAL_TICKS, intervalTicks);
        tag.putFloat(SPRINT_FLIGHT, sprintFlight);
        // putBoolean stores a byte, which is why read checks TAG_BYTE for this field.
        tag.putBoolean(AWAKENED, awakened);
        tag.putFloat(STRENGTH, strength);
        tag.putDouble(STRAIN_CAP, strainCapacity);
        tag.putInt(ARMOUR_MAX, armourMaxTicks);
        tag.putDouble(UPKEEP, upkeepPerSecond);
        skillTag.put(KEY, tag);
    }
}
