package io.github.ralrolin.dxdtensura.client.ascalon;

/** The draw passes needing distinct render types, so the glow pass can be
 *  told apart from its outline and solid passes. */
public enum AscalonBladePass { BODY, OUTLINE, GLOW }
