// Stand-in for Tensura's RaceConfig: only the per-race Default stat block the mod extends.
package io.github.manasmods.tensura.config.race;

public final class RaceConfig {
    private RaceConfig() {
    }

    /** A race's stat block; every value defaults to 0 and subclasses supply their own. */
    public static class Default {
        public double getMinAura() {
            return 0;
        }

        public double getMaxAura() {
            return 0;
        }

        public double getMinMagicule() {
            return 0;
        }

        public double getMaxMagicule() {
            return 0;
        }

        public double getSize() {
            return 0;
        }

        public double getMaxHealth() {
            return 0;
        }

        public double getMaxSpiritualHealth() {
            return 0;
        }

        public double getAttack() {
            return 0;
        }

        public double getAttackSpeed() {
            return 0;
        }

        public double getKnockbackResistance() {
            return 0;
        }

        public double getMovementSpeed() {
            return 0;
        }

        public double getSwimSpeed() {
            return 0;
        }
    }
}
