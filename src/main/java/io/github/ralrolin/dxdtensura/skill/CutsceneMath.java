package io.github.ralrolin.dxdtensura.skill;

import org.jetbrains.annotations.Nullable;

/** The cutscenes' timelines and rules. Loaded on both sides. */
public final class CutsceneMath {

    /**
     * Each cutscene: the tick its form appears, its length, and for the short Drive the tick its
     * burst begins. A full film plays the first time, a short one after.
     */
    public enum Kind {
        BB_FULL(90, 140, 0, false),
        BB_SHORT(0, 60, 0, false),
        JD_FULL(60, 140, 0, false),
        JD_SHORT(0, 60, 30, false),
        DBB_FULL(100, 188, 0, true),
        DBB_SHORT(0, 90, 0, true),
        TAKEN(90, 124, 0, false);

        private final int climax;
        private final int ticks;
        private final int burst;
        private final boolean divine;

        Kind(int climax, int ticks, int burst, boolean divine) {
            this.climax = climax;
            this.ticks = ticks;
            this.burst = burst;
            this.divine = divine;
        }

        /** Ticks from the start to the moment the armour or the dragon forms. */
        public int climax() {
            return climax;
        }

        /** The whole length in ticks. */
        public int ticks() {
            return ticks;
        }

        public int burst() {
            return burst;
        }

        /** Whether this is the White Dragon's cutscene. */
        public boolean divine() {
            return divine;
        }
    }

    private CutsceneMath() {
    }

    /** A running cutscene keeps off every hit but one that bypasses invulnerability. */
    public static boolean blocksDamage(boolean running, boolean bypassesInvulnerability) {
        return running && !bypassesInvulnerability;
    }

    /** The White Dragon's armour always plays its full film. */
    public static Kind divineKind(boolean seen) {
        return Kind.DBB_FULL;
    }

    /** Whether a white cutscene holds the wings spread: from the armour's forming to its end. */
    public static boolean wingsHeldSpread(@Nullable Kind running, float age) {
        return running != null && running.divine() && age >= running.climax() && age < running.ticks();
    }
}
