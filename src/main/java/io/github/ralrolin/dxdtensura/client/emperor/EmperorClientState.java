package io.github.ralrolin.dxdtensura.client.emperor;

import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.wings.WingsState;
import io.github.ralrolin.dxdtensura.entity.EmperorPhase;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.skill.CutsceneMath;

import net.minecraft.util.Mth;

/**
 * Client-side readings of the White Dragon Emperor, all derived from the
 * boss's synced phase.
 */
public final class EmperorClientState {
    private EmperorClientState() {}

    /** The tick inside BREAKING_LIMIT at which the armour appears, taken from
     *  the shared cutscene timeline {@link CutsceneMath.Kind#DBB_FULL}. */
    public static final int ARMOUR_AT = CutsceneMath.Kind.DBB_FULL.climax();
    /** Ticks into SHATTERING that the armour still shows. */
    public static final int SHATTER_SHOWS = 4;
    /** The spirit's alpha. */
    public static final float SPIRIT_ALPHA = 0.8f;

    /** Ticks since the current phase began. */
    public static float age(WhiteDragonEmperor boss, float partialTick) {
        // Game time minus phase start; partialTick makes it fractional between ticks.
        return boss.level().getGameTime() - boss.phaseStart() + partialTick;
    }

    /** Whether the armour is showing. */
    public static boolean wearing(WhiteDragonEmperor boss, float partialTick) {
        EmperorPhase phase = boss.phase();
        float age = age(boss, partialTick);
        // SCALE_MAIL always shows the armour; BREAKING_LIMIT only from ARMOUR_AT on; SHATTERING
        // only for its first SHATTER_SHOWS ticks.
        return phase == EmperorPhase.SCALE_MAIL
                || (phase == EmperorPhase.BREAKING_LIMIT && age >= ARMOUR_AT)
                || (phase == EmperorPhase.SHATTERING && age < SHATTER_SHOWS);
    }

    /** Ticks since the armour appeared in BREAKING_LIMIT (negative before
     *  that); saturated in every other phase. */
    public static float formedTicks(WhiteDragonEmperor boss, float partialTick) {
        EmperorPhase phase = boss.phase();
        float age = age(boss, partialTick);
        // Float.MAX_VALUE makes the 24-tick check in assembled pass outside BREAKING_LIMIT.
        return phase == EmperorPhase.BREAKING_LIMIT ? age - ARMOUR_AT : Float.MAX_VALUE;
    }

    /** The full armour: worn, and at least 24 ticks since it appeared. */
    public static boolean assembled(WhiteDragonEmperor boss, float partialTick) {
        // So assembled is true through SCALE_MAIL and the first ticks of SHATTERING, but in
        // BREAKING_LIMIT only from ARMOUR_AT + 24.
        return wearing(boss, partialTick) && formedTicks(boss, partialTick) >= 24;
    }

    /** The boss's visibility for the solid body: 0 = gone, 1 = solid. Fades
     *  out while DEPARTING and flickers while BROKEN. */
    public static float visibility(WhiteDragonEmperor boss, float partialTick) {
        EmperorPhase phase = boss.phase();
        float age = age(boss, partialTick);
        if (phase == EmperorPhase.DEPARTING) {
            // Linear, for example changeTicks 40 and age 10 give 0.75; clamped to 0 once age
            // passes changeTicks.
            return Mth.clamp(1.0f - age / EmperorPhase.DEPARTING.changeTicks(), 0.0f, 1.0f);
        }
        // BROKEN's flicker, never fully out of sight.
        if (phase == EmperorPhase.BROKEN) {
            // Uses tickCount, not phase age, so the flicker doesn't restart with the phase.
            float t = boss.tickCount + partialTick;
            boolean gap = Mth.sin(t * 0.37f) > 0.93f || Mth.sin(t * 0.11f + 1.3f) > 0.97f;
            // 0.15 during a gap, otherwise between 0.35 and 1.0.
            return gap ? 0.15f : 0.675f + 0.325f * Mth.sin(t * 0.9f);
        }
        return 1.0f;
    }

    /** The Emperor's wings state, with the flare from {@link DivineClientState}. */
    public static WingsState wings(WhiteDragonEmperor boss, float partialTick) {
        return new WingsState(0.0f, true, DivineClientState.flare(boss, partialTick), 0.0f,
                boss.tickCount + partialTick);
    }
}
