package io.github.ralrolin.dxdtensura.client.emperor;

import java.util.List;

/** Pure geometry for the jewel orb: nested disc layers, the lighter ones shifted towards one key light
 * at the upper left so the flat discs read as a sphere. */
public final class JewelOrb {

    /** Radius of the jewel orb. */
    public static final float RADIUS = 0.22F;

    /** Extent of the drawn halo. */
    public static final float HALO_RADIUS = 0.506F;

    /** Unit direction of the key light; each shifted layer moves along it in proportion to its offset. */
    private static final float LIGHT_X = -0.6F, LIGHT_Y = 0.8F;

    public enum Tone {
        /** The outer rim. */
        INK,
        /** Just inside the rim. */
        DARK,
        /** Local diffuse colour. */
        BASE,
        /** The surface catching light. */
        LIGHT,
        /** The small hot point towards the light. */
        HIGHLIGHT
    }

    /** One nested shell: which tone paints it, where its centre sits (local units), how wide it is. */
    public record Layer(Tone tone, float x, float y, float radius) {}

    /**
     * The layers are listed outermost first, and layers() hands them out in this order.
     */
    private static final List<Layer> LAYERS = List.of(
            // centred rim, slightly larger than the orb
            new Layer(Tone.INK, 0F, 0F, RADIUS * 1.12F),
            // centred, full orb size
            new Layer(Tone.DARK, 0F, 0F, RADIUS),
            // the mid tone, shifted 0.12 towards the light
            towardsLight(Tone.BASE, 0.12F, 0.86F),
            // principal bright bulge, offset 0.30
            towardsLight(Tone.LIGHT, 0.30F, 0.58F),
            // small hot point, offset 0.52
            towardsLight(Tone.HIGHLIGHT, 0.52F, 0.16F)
    );

    private JewelOrb() {}

    public static List<Layer> layers() {
        // The list comes from List.of, so callers cannot modify it.
        return LAYERS;
    }

    /**
     * Offset and radius are fractions of RADIUS. For example, LIGHT (0.30, 0.58) gives centre
     * (-0.0396, 0.0528) and radius 0.1276.
     */
    private static Layer towardsLight(Tone tone, float offset, float radius) {
        return new Layer(tone, LIGHT_X * offset * RADIUS, LIGHT_Y * offset * RADIUS, radius * RADIUS);
    }
}
