package io.github.ralrolin.dxdtensura.client.scalemail;

/**
 * Which layer of the Scale Mail look a pass is drawing.
 */
public enum ScaleMailPass {
    BODY,
    OUTLINE,
    GLOW,
    FLASH
}
