// Stand-in for Mojang's GlStateManager: only the blend factor enums the mod names.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ONE(1),
        SRC_ALPHA(770);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(1);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
