/*
 * Holds one Stats block per devil class, written to the config file and synced to clients. of() is
 * the single switch from a DevilClass to its block, and DevilRace reads it for both stats and
 * evolution thresholds. Stats extends RaceConfig.Default and exposes its fields through the
 * getters that template expects. The twelve-argument constructor never sets size or swimSpeed, so
 * both start at 0.0 in every default block.
 */
package io.github.ralrolin.dxdtensura.race;

import io.github.manasmods.manascore.config.api.Comment;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;
import io.github.manasmods.tensura.config.race.RaceConfig;

/**
 * Stats and evolution thresholds of the five devil classes. Synced to clients.
 */
@SyncToClient
public class DevilRaceConfig extends ManasConfig {
    /**
     * The arguments run in this order: EP needed, bosses needed, min and max aura, min and max
     * magicule, max health, max spiritual health, attack, attack speed, knockback resistance,
     * movement speed. Low's EP of 0.0 is unused.
     */
    public Stats lowClass = new Stats(0.0, 0, 1500.0, 2500.0, 2500.0, 3500.0, 10.0, 40.0, 1.0, 0.0, 0.0, 0.0);
    public Stats middleClass = new Stats(20000.0, 0, 8000.0, 8000.0, 12000.0, 12000.0, 40.0, 150.0, 1.5, 0.0, 0.1, 0.0);
    public Stats highClass = new Stats(100000.0, 0, 40000.0, 40000.0, 60000.0, 60000.0, 90.0, 400.0, 2.0, 0.1, 0.2, 0.01);
    /**
     * Ultimate is the only default that needs bosses (4), alongside 400000 EP.
     */
    public Stats ultimateClass = new Stats(400000.0, 4, 150000.0, 150000.0, 250000.0, 250000.0, 480.0, 2000.0, 3.0, 0.3, 0.4, 0.02);
    /**
     * Satan keeps 0.0 EP because it evolves by awakening instead. Its aura and magicule ranges
     * collapse to a fixed 1000000.
     */
    public Stats satanClass = new Stats(0.0, 0, 1000000.0, 1000000.0, 1000000.0, 1000000.0, 1000.0, 6000.0, 5.0, 0.5, 0.6, 0.04);

    @Override
    public String getFileName() {
        // This path picks the file the config is stored in, so changing it leaves values saved
        // under the old path behind.
        return "dxdtensura/race/devil_config";
    }

    public Stats of(final DevilClass devilClass) {
        // The switch is exhaustive over the enum, so a new DevilClass constant makes this fail to
        // compile until it gets a field here.
        return switch (devilClass) {
            case LOW -> this.lowClass;
            case MIDDLE -> this.middleClass;
            case HIGH -> this.highClass;
            case ULTIMATE -> this.ultimateClass;
            case SATAN -> this.satanClass;
        };
    }

    public static class Stats extends RaceConfig.Default {
        @Comment("EP needed to evolve into this class (Low-class: unused; Satan-class: an awakening instead).")
        public double epRequirement;

        @Comment("Bosses that must have been beaten to evolve into this class (0: none).")
        public int bossRequirement;

        @Comment("Minimal aura.")
        public double minAura;

        @Comment("Maximum aura.")
        public double maxAura;

        @Comment("Minimal magicule.")
        public double minMagicule;

        @Comment("Maximum magicule.")
        public double maxMagicule;

        @Comment("Bonus Size.")
        public double size;

        @Comment("Bonus Max Health.")
        public double maxHealth;

        @Comment("Bonus Max Spiritual Health.")
        public double maxSpiritualHealth;

        @Comment("Bonus Attack Damage.")
        public double attack;

        @Comment("Bonus Attack Speed.")
        public double attackSpeed;

        @Comment("Bonus Knockback Resistance.")
        public double knockbackResistance;

        @Comment("Bonus Movement Speed.")
        public double movementSpeed;

        @Comment("Bonus Swimming Speed Multiplier.")
        public double swimSpeed;

        /**
         * The constructor is package-private and covers twelve fields. size and swimSpeed stay at
         * their field default of 0.0.
         */
        Stats(double epRequirement, int bossRequirement, double minAura, double maxAura, double minMagicule, double maxMagicule, double maxHealth, double maxSpiritualHealth, double attack, double attackSpeed, double knockbackResistance, double movementSpeed) {
            this.epRequirement = epRequirement;
            this.bossRequirement = bossRequirement;
            this.minAura = minAura;
            this.maxAura = maxAura;
            this.minMagicule = minMagicule;
            this.maxMagicule = maxMagicule;
            this.maxHealth = maxHealth;
            this.maxSpiritualHealth = maxSpiritualHealth;
            this.attack = attack;
            this.attackSpeed = attackSpeed;
            this.knockbackResistance = knockbackResistance;
            this.movementSpeed = movementSpeed;
        }

        /**
         * The public no-argument constructor leaves every field at zero.
         */
        public Stats() {
        }

        public double getMinAura() {
            return this.minAura;
        }

        public double getMaxAura() {
            return this.maxAura;
        }

        public double getMinMagicule() {
            return this.minMagicule;
        }

        public double getMaxMagicule() {
            return this.maxMagicule;
        }

        public double getSize() {
            return this.size;
        }

        public double getMaxHealth() {
            return this.maxHealth;
        }

        public double getMaxSpiritualHealth() {
            return this.maxSpiritualHealth;
        }

        public double getAttack() {
            return this.attack;
        }

        public double getAttackSpeed() {
            return this.attackSpeed;
        }

        public double getKnockbackResistance() {
            return this.knockbackResistance;
        }

        public double getMovementSpeed() {
            return this.movementSpeed;
        }

        public double getSwimSpeed() {
            return this.swimSpeed;
        }
    }
}
