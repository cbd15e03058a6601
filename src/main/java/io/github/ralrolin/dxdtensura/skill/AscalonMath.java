package io.github.ralrolin.dxdtensura.skill;

/**
 * The arithmetic of the mode.
 */
public final class AscalonMath {

    private AscalonMath() {
    }

    /**
     * The extra the blade adds to one hit. It doubles for every stack of charge past {@code own}.
     */
    public static float holyAmount(float hit, int percent, int charge, int own) {
        return hit * percent / 100f * (float) Math.pow(2, Math.max(0, charge - own));
    }

    /**
     * The burn, capped at a share of the victim's maximum health and never taking health below {@code floor}.
     */
    public static float burnAmount(float maxHealth, float health, int percent, float floor) {
        return Math.max(0f, Math.min(maxHealth * percent / 100f, health - floor));
    }

    /**
     * The Dragon Slayer percent for the true sword or the replica.
     */
    public static int slayerPercent(boolean replica, int truePercent, int replicaPercent) {
        return replica ? replicaPercent : truePercent;
    }
}
