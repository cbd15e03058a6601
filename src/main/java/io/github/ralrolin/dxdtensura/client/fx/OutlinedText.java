package io.github.ralrolin.dxdtensura.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Text with a one-pixel outline: the outline is drawn in the eight
 * neighbouring offsets, pushed slightly back, and the coloured face is drawn
 * on top.
 */
public final class OutlinedText {
    /** How far the outline sits behind the face. */
    static final float BEHIND = -0.5F;

    /**
     * colour is used for the face and outline for the eight offset copies around it.
     */
    public record Run(FormattedCharSequence text, float x, float y, int colour, int outline) {}

    private OutlinedText() {}

    public static void draw(Font font, List<Run> runs, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        // The outline is pushed back by BEHIND so the face, drawn at the popped depth, lies in
        // front of it.
        pose.translate(0.0F, 0.0F, BEHIND);
        Matrix4f matrix = pose.last().pose();

        for (var run : runs) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    // Only the eight neighbours are drawn; the centre is left to the face pass.
                    if (dx == 0 && dy == 0) {
                        continue;
                    }

                    font.drawInBatch(run.text(), run.x() + dx, run.y() + dy, run.outline(), false, matrix, buffers,
                            Font.DisplayMode.NORMAL, 0, light);
                }
            }
        }

        pose.popPose();

        // Flush the outline pass first so the faces below are drawn after it
        // and end up on top.
        if (buffers instanceof MultiBufferSource.BufferSource source) {
            source.endBatch();
        }

        var front = pose.last().pose();
        for (var run : runs) {
            font.drawInBatch(run.text(), run.x(), run.y(), run.colour(), false, front, buffers,
                    Font.DisplayMode.NORMAL, 0, light);
        }
    }
}
