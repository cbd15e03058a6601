// Stand-in for Photon's TextureMaterial: a texture with an HDR colour, HDR mode and soft-particle settings.
package com.lowdragmc.photon.client.gameobject.emitter.data.material;

import com.lowdragmc.lowdraglib2.math.HDRColor;
import com.lowdragmc.photon.client.gameobject.emitter.data.ToggleGroup;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class TextureMaterial {
    public enum HDRMode {
        MULTIPLICATIVE
    }

    /** Fading particles out where they meet geometry, over a distance. */
    public static class SoftParticles extends ToggleGroup {
        public float distance;
    }

    private final ResourceLocation texture;
    private @Nullable HDRColor hdr;
    private HDRMode hdrMode = HDRMode.MULTIPLICATIVE;
    private final SoftParticles softParticles = new SoftParticles();

    public TextureMaterial(ResourceLocation texture) {
        this.texture = texture;
    }

    public void setHdr(HDRColor hdr) {
        this.hdr = hdr;
    }

    public void setHdrMode(HDRMode hdrMode) {
        this.hdrMode = hdrMode;
    }

    public SoftParticles getSoftParticles() {
        return softParticles;
    }
}
