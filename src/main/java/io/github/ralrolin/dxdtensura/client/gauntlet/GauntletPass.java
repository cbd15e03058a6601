package io.github.ralrolin.dxdtensura.client.gauntlet;

/**
 * The render passes of the gauntlet.
 */
public enum GauntletPass {
    /**
     * Adding or reordering constants changes the ordinal of every pass after it.
     */
    BODY,
    OUTLINE,
    GLOW,
    LINES,
    HALO
}
