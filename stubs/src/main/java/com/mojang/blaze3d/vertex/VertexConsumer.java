// Stand-in: skeleton of com.mojang.blaze3d.vertex.VertexConsumer, filled with the members the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
