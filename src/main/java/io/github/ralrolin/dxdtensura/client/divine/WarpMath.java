package io.github.ralrolin.dxdtensura.client.divine;

/** The Half Dimension warp envelope, no Minecraft types: the strength rises, holds, then fades out,
 *  while the ring expands outward. */
public final class WarpMath {

    /** Pulse length in ticks. */
    public static final int LENGTH = 30;

    /** Ticks for the strength to rise to full. */
    static final float RISE = 6.0F;

    /** Tick at which the strength starts fading out. */
    static final float FADE_FROM = 20.0F;

    /** Ticks for the ring to reach full size. */
    static final float SPREAD = 20.0F;

    private WarpMath() {
    }

    /** 0..1 warp magnitude at {@code age} ticks; 0 outside (0, LENGTH). */
    public static float strength(float age) {
        if (age <= 0f || age >= LENGTH) return 0f;
        if (age < RISE) return smooth(age / RISE);
        if (age <= FADE_FROM) return 1f;
        // Fades over the last 10 ticks: at age 25 this is smooth(0.5) = 0.5.
        return smooth(1f - (age - FADE_FROM) / (LENGTH - FADE_FROM));
    }

    /** Ring expansion progress 0..1 over {@link #SPREAD} ticks. */
    public static float ringRadius(float age) {
        // Unlike strength, this isn't zeroed outside the pulse. It stays at 1 from tick 20, the
        // tick the fade begins.
        return smooth(Math.max(0f, Math.min(1f, age / SPREAD)));
    }

    /** smoothstep — ease in/out for both the ring and the envelope. */
    private static float smooth(float u) {
        // Expects u in 0..1: 0 gives 0, 0.5 gives 0.5, 1 gives 1.
        return u * u * (3f - 2f * u);
    }
}
