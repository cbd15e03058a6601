// Stand-in for Minecraft's FastColor: packs ARGB colour channels into an int.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    public static final class ARGB32 {
        private ARGB32() {
        }

        /**
         * Each channel is masked to eight bits here; Minecraft shifts the channels in unmasked.
         */
        public static int color(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        }

        public static int color(int alpha, int rgb) {
            return (alpha & 0xFF) << 24 | rgb & 0xFFFFFF;
        }

        public static int colorFromFloat(float alpha, float red, float green, float blue) {
            return color(Math.round(alpha * 255.0F), Math.round(red * 255.0F), Math.round(green * 255.0F), Math.round(blue * 255.0F));
        }
    }
}
