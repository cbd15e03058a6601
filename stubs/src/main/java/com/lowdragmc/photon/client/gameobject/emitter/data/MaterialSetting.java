// Stand-in for Photon's MaterialSetting: a material with its blend mode, culling and depth writing flags.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.material.BlendMode;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;

/**
 * These values are only stored, while Photon applies the material, blend, cull and depth flags
 * when it renders.
 */
public class MaterialSetting {
    private final TextureMaterial material;
    private final BlendMode blendMode = new BlendMode();
    private boolean cull = true;
    private boolean depthMask = true;

    public MaterialSetting(TextureMaterial material) {
        this.material = material;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public void setCull(boolean cull) {
        this.cull = cull;
    }

    public void setDepthMask(boolean depthMask) {
        this.depthMask = depthMask;
    }
}
