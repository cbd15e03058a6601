package io.github.ralrolin.dxdtensura.client.divine;

/**
 * One render pass of the scale mail:
 *
 * <ul>
 *   <li>{@link #BODY} — the mesh itself.</li>
 *   <li>{@link #OUTLINE} — the outline around it.</li>
 *   <li>{@link #GLOW} — the pulsing glow drawn at full brightness.</li>
 * </ul>
 */
public enum DivineScaleMailPass { BODY, OUTLINE, GLOW }
