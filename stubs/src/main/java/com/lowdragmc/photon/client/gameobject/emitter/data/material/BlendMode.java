// Stand-in for Photon's BlendMode: source/destination blend factors and the blend function.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import com.mojang.blaze3d.platform.GlStateManager;

public class BlendMode {
    /**
     * This stub has only ADD, while Photon's enum also lists the other GL blend equations, such as
     * SUBTRACT.
     */
    public enum BlendFuc {
        ADD
    }

    private GlStateManager.SourceFactor srcColorFactor = GlStateManager.SourceFactor.SRC_ALPHA;
    private GlStateManager.DestFactor dstColorFactor = GlStateManager.DestFactor.ONE;
    private GlStateManager.SourceFactor srcAlphaFactor = GlStateManager.SourceFactor.ONE;
    private GlStateManager.DestFactor dstAlphaFactor = GlStateManager.DestFactor.ONE;
    private BlendFuc blendFunc = BlendFuc.ADD;

    public void setSrcColorFactor(GlStateManager.SourceFactor factor) {
        this.srcColorFactor = factor;
    }

    public void setDstColorFactor(GlStateManager.DestFactor factor) {
        this.dstColorFactor = factor;
    }

    public void setSrcAlphaFactor(GlStateManager.SourceFactor factor) {
        this.srcAlphaFactor = factor;
    }

    public void setDstAlphaFactor(GlStateManager.DestFactor factor) {
        this.dstAlphaFactor = factor;
    }

    public void setBlendFunc(BlendFuc blendFunc) {
        this.blendFunc = blendFunc;
    }
}
