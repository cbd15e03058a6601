// Stand-in for Tensura's EvolutionRequirement: the kinds of progress a race evolution asks for.
package io.github.manasmods.tensura.race.template;

public abstract class EvolutionRequirement {
    public static final class EPRequirement extends EvolutionRequirement {
        private final double requirement;

        public EPRequirement(double requirement) {
            this.requirement = requirement;
        }

        public double getRequirement() {
            return requirement;
        }
    }

    public static final class BossRequirement extends EvolutionRequirement {
        private final int requirement;

        public BossRequirement(int requirement) {
            this.requirement = requirement;
        }

        public int getRequirement() {
            return requirement;
        }
    }

    public static final class AwakenRequirement extends EvolutionRequirement {
    }
}
