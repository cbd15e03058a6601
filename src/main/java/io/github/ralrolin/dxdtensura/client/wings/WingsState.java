package io.github.ralrolin.dxdtensura.client.wings;

/**
 * Per-frame wing animation state.
 *
 * @param fold    fold amount: 0 = wings up and straight, 1 = folded into the back
 * @param flying  whether the bearer is flying (drives the broader wing beat)
 * @param flare   flare intensity added to the glow, halo and panel flare
 * @param vent    vent intensity added to the halo and panel flare
 * @param ageTicks ambient clock used for the sway, beat, shimmer and twinkle
 */
public record WingsState(float fold, boolean flying, float flare, float vent, float ageTicks) {
}
