package io.github.ralrolin.dxdtensura.entity;

/**
 * The phases of the Emperor fight, each with the ticks its change takes and the
 * fraction of max health it cannot be pushed below.
 */
public enum EmperorPhase {

    /**
     * The floor is 2/3 here, so damage stops at two thirds of max health until the phase changes.
     */
    WINGS(0, 2.0 / 3),
    /**
     * A floor fraction of 1 puts the floor at max health, so landed lets no damage through during
     * a change. Change ticks are 8 seconds at 20 ticks each.
     */
    BREAKING_LIMIT(8 * 20, 1),
    SCALE_MAIL(0, 1.0 / 3),
    SHATTERING(2 * 20, 1),
    /**
     * The only floor of zero, so only this phase can be killed.
     */
    BROKEN(0, 0),
    DEPARTING(2 * 20, 1);

    private final int changeTicks;
    private final double floorFraction;

    EmperorPhase(int changeTicks, double floorFraction) {
        this.changeTicks = changeTicks;
        this.floorFraction = floorFraction;
    }

    /** Whether this phase is a timed change between two others. */
    public boolean change() {
        return changeTicks > 0;
    }

    public int changeTicks() {
        return changeTicks;
    }

    /** The phase that follows, or {@link #DEPARTING} past the last. */
    public EmperorPhase next() {
        return switch (this) {
            case WINGS -> BREAKING_LIMIT;
            case BREAKING_LIMIT -> SCALE_MAIL;
            case SCALE_MAIL -> SHATTERING;
            case SHATTERING -> BROKEN;
            case BROKEN, DEPARTING -> DEPARTING;
        };
    }

    public double floorFraction() {
        return floorFraction;
    }

    public boolean armoured() {
        return this == SCALE_MAIL || this == SHATTERING;
    }

    public boolean orbs() {
        return this == WINGS || this == SCALE_MAIL;
    }

    public boolean powers() {
        return this == SCALE_MAIL;
    }

    public byte id() {
        // The id is the ordinal, so reordering or inserting constants changes what stored or
        // synced ids mean.
        return (byte) ordinal();
    }

    /** Unknown ids fall back to {@link #WINGS}. */
    public static EmperorPhase byId(byte id) {
        EmperorPhase[] all = values();
        // Negative bytes and ids past the last constant both give WINGS.
        return id >= 0 && id < all.length ? all[id] : WINGS;
    }
}
