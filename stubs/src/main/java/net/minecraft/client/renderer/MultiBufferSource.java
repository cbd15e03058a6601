// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type; BufferSource's buffers discard vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return Discard.INSTANCE;
        }

        /**
         * Flushes nothing here, while Minecraft's endBatch draws every pending buffer.
         */
        public void endBatch() {
        }

        public void endBatch(RenderType renderType) {
        }

        private enum Discard implements VertexConsumer {
            INSTANCE;

            @Override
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

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        }
    }
}
