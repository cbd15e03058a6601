package io.github.ralrolin.dxdtensura.client.wings;

/** The passes the wings model emits, in draw order. */
public enum WingsPassKind {
    /** The main wing texture, cutout without culling. */
    SOLID,
    /** The outline around the wings. */
    OUTLINE,
    /** The emissive glow over the wing texture. */
    GLOW,
    /** The translucent panels, drawn unshaded. */
    PANELS,
    /** Flare over the panels. */
    PANEL_FLARE,
    /** The emissive halo. */
    HALO,
    /** The sparkle layer. */
    SPARKLES,
}
