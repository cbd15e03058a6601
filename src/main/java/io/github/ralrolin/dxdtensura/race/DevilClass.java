package io.github.ralrolin.dxdtensura.race;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * The devil's ranks, from the bottom of the hierarchy up, each its own Manas race. Evolution walks the
 * list in declaration order.
 */
public enum DevilClass {
    /**
     * Declaration order is the evolution order: next() and previous() step by ordinal, so
     * reordering these constants reroutes every evolution.
     */
    LOW("low_class_devil", 0.80f, 1),
    MIDDLE("middle_class_devil", 0.93f, 1),
    HIGH("high_class_devil", 1.07f, 1),
    ULTIMATE("ultimate_class_devil", 1.20f, 1),
    /**
     * Six pairs is what DevilMath.pairs matches against its Satan wing set; any other count gets
     * one pair drawn at wingScale.
     */
    SATAN("satan_class_devil", 1.20f, 6);

    private final String path;
    private final float wingScale;
    private final int wingPairs;

    DevilClass(final String path, final float wingScale, final int wingPairs) {
        this.path = path;
        this.wingScale = wingScale;
        this.wingPairs = wingPairs;
    }

    /** The race's resource path (its id inside the race registry). */
    public String path() {
        return this.path;
    }

    /** The race id. */
    public ResourceLocation raceId() {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", this.path);
    }

    /**
     * The next class up, or {@code null} at the top.
     */
    @Nullable
    public DevilClass next() {
        // Null past SATAN, which ends every evolution route in DevilRace.
        return this.ordinal() + 1 < values().length ? values()[this.ordinal() + 1] : null;
    }

    @Nullable
    public DevilClass previous() {
        return this.ordinal() > 0 ? values()[this.ordinal() - 1] : null;
    }

    public static Optional<DevilClass> of(final ResourceLocation raceId) {
        // A linear scan over five constants; empty for any id that is not one of the five devil
        // race ids.
        return Arrays.stream(values()).filter(devilClass -> devilClass.raceId().equals(raceId)).findFirst();
    }

    /** The stock devil wing scale of this class. */
    public float wingScale() {
        return this.wingScale;
    }

    public int wingPairs() {
        return this.wingPairs;
    }

    /** The circle does not exist before the Middle-class. */
    public boolean circleUnlocked() {
        return this != LOW;
    }
}
