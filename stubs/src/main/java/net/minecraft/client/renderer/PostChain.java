// Stand-in for Minecraft's PostChain: a post-processing chain that keeps its size and uniforms; processing draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private final ResourceLocation name;
    private final RenderTarget screenTarget;
    private final Map<String, Float> uniforms = new HashMap<>();
    private int screenWidth;
    private int screenHeight;

    /**
     * Loads nothing, while Minecraft's constructor reads and parses the chain's JSON through the
     * resource manager and can throw IOException.
     */
    public PostChain(TextureManager textureManager, ResourceManager resourceManager, RenderTarget screenTarget,
                     ResourceLocation name) {
        this.screenTarget = screenTarget;
        this.name = name;
    }

    public void resize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void setUniform(String uniform, float value) {
        uniforms.put(uniform, value);
    }

    public void process(float partialTick) {
    }

    @Override
    public void close() {
    }
}
