package io.github.ralrolin.dxdtensura.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;

import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.divine.IrisCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A post-processing shader laid over the whole frame, loaded lazily and
 * disabled for good once it fails.
 */
public final class ScreenPass {
    private final ResourceLocation id;
    private final String failure;

    @Nullable
    private PostChain chain;
    /**
     * -1 never matches a real window size, so the first chain call always resizes.
     */
    private int width = -1;
    private int height = -1;
    private boolean failed;

    public ScreenPass(ResourceLocation id, String failure) {
        this.id = id;
        this.failure = failure;
    }

    /** True when gear effects are on, no shader pack is in use and the chain has not failed. */
    public boolean usable() {
        return !this.failed
                && DxDClientConfig.gearEffects() != DxDClientConfig.GearEffects.OFF
                && !IrisCompat.shaderPackInUse();
    }

    /** Null means not this frame: a shader that failed must not take the frame with it. */
    @Nullable
    public PostChain chain(Minecraft mc) {
        // Once failed, the chain is never tried again; only the catch below sets the flag.
        if (this.failed) {
            return null;
        }

        try {
            if (this.chain == null) {
                this.chain = new PostChain(mc.getTextureManager(), mc.getResourceManager(), mc.getMainRenderTarget(), this.id);
                // A freshly built chain is resized on this call even if the window has not
                // changed.
                this.width = -1;
            }

            int screenWidth = mc.getWindow().getWidth();
            int screenHeight = mc.getWindow().getHeight();
            if (screenWidth != this.width || screenHeight != this.height) {
                this.chain.resize(screenWidth, screenHeight);
                this.width = screenWidth;
                this.height = screenHeight;
            }

            return this.chain;
        } catch (Exception e) {
            this.failed = true;
            DxDTensura.LOGGER.warn("[dxdtensura] {}", this.failure, e);
            return null;
        }
    }

    /** Runs the chain, then binds the main framebuffer again for the level. */
    public static void process(Minecraft mc, PostChain chain, float partialTick) {
        // Blend and depth test are turned off so the full-screen passes overwrite the frame
        // instead of mixing with it.
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.resetTextureMatrix();

        chain.process(partialTick);
        // The chain leaves its own target bound, so the main target is bound again. Depth testing
        // is restored for the level.
        mc.getMainRenderTarget().bindWrite(false);
        RenderSystem.enableDepthTest();
    }

    public void close() {
        // Dropping the chain makes the next chain call rebuild it, unless the pass has failed.
        if (this.chain != null) {
            this.chain.close();
            this.chain = null;
        }
    }
}
