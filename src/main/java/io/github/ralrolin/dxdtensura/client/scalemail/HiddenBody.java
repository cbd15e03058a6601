package io.github.ralrolin.dxdtensura.client.scalemail;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * The body half of Scale Mail.
 *
 * <p>While a player wears any Scale Mail, the vanilla body parts of the player
 * model are hidden before the player is rendered and restored afterwards.</p>
 *
 * <p>The saved visibilities are kept in a stack, because the renderer reuses one
 * model for every player and renders can nest.</p>
 */
public final class HiddenBody {

    /** One visibility per {@link #parts} entry, in the order they were read. */
    private static final Deque<boolean[]> SAVED = new ArrayDeque<>();

    /**
     * A buffer source that discards every vertex drawn into it.
     */
    public static final MultiBufferSource NOTHING = renderType -> NoVertices.INSTANCE;

    private HiddenBody() {
    }

    /**
     * The order is fixed because the saved array is indexed by it, so pre and post must build the
     * same list.
     */
    private static List<ModelPart> parts(PlayerModel<?> model) {
        return List.of(model.head, model.hat, model.body, model.jacket,
                model.rightArm, model.rightSleeve, model.leftArm, model.leftSleeve,
                model.rightLeg, model.rightPants, model.leftLeg, model.leftPants);
    }

    /**
     * Hides the cuboid body before the player is rendered, saving the previous visibility.
     */
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        // Nothing is pushed for a player without Scale Mail, so post must make the same check or
        // it would pop another render's entry.
        if (!ScaleMailState.anyArmour(event.getEntity())) {
            return;
        }
        List<ModelPart> parts = parts(event.getRenderer().getModel());
        boolean[] saved = new boolean[parts.size()];
        for (int i = 0; i < saved.length; i++) {
            saved[i] = parts.get(i).visible;
            // Read before hiding, so the saved value is the visibility from before this render.
            parts.get(i).visible = false;
        }
        // A nested render pushes above this entry and pops it before this one is popped.
        SAVED.push(saved);
    }

    /**
     * Restores the visibility saved by the matching pre event.
     */
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        // Guard for an empty stack, e.g. when armour appears between pre and post; pop on an empty
        // ArrayDeque throws.
        if (!ScaleMailState.anyArmour(event.getEntity()) || SAVED.isEmpty()) {
            return;
        }
        boolean[] saved = SAVED.pop();
        List<ModelPart> parts = parts(event.getRenderer().getModel());
        // Restores in list order, matching the indices saved in pre.
        for (int i = 0; i < saved.length; i++) {
            parts.get(i).visible = saved[i];
        }
    }

    /**
     * A vertex consumer that ignores everything written to it.
     */
    private enum NoVertices implements VertexConsumer {
        /**
         * One stateless instance serves every render type, since nothing is stored.
         */
        INSTANCE;

        public VertexConsumer addVertex(float x, float y, float z) {
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        public VertexConsumer setUv1(int u, int v) {
            return this;
        }

        public VertexConsumer setUv2(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
