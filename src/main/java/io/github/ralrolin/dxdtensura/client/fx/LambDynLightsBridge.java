/*
 * Connects LambDynLights to GearLights. On LambDynLights start-up, a factory is installed that
 * makes point lights already registered with the behaviour manager. The GearLights side moves or
 * removes each light through set and remove. LambDynLights reads it back through lightAtPos,
 * getBoundingBox, hasChanged and isRemoved. The volatile fields carry values between the two
 * sides, and the changed flag is a one-shot signal that is cleared when read.
 */
package io.github.ralrolin.dxdtensura.client.fx;

import dev.lambdaurora.lambdynlights.api.DynamicLightsContext;
import dev.lambdaurora.lambdynlights.api.DynamicLightsInitializer;
import dev.lambdaurora.lambdynlights.api.behavior.DynamicLightBehavior;
import dev.lambdaurora.lambdynlights.api.behavior.DynamicLightBehaviorManager;
import dev.lambdaurora.lambdynlights.api.item.ItemLightSourceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** LambDynLights support: hands GearLights a factory for point lights. */
public final class LambDynLightsBridge implements DynamicLightsInitializer {
    @Override
    public void onInitializeDynamicLights(DynamicLightsContext context) {
        DynamicLightBehaviorManager behaviors = context.dynamicLightBehaviorManager();
        // Each factory call registers the new light with the manager before returning it, so every
        // light GearLights receives is already known to LambDynLights.
        GearLights.install(() -> {
            var light = new PointLight();
            behaviors.add(light);
            return light;
        });
    }

    @Override
    public void onInitializeDynamicLights(ItemLightSourceManager items) {}

    /**
     * A single point light moved by GearLights and read back by LambDynLights;
     * the shared state is volatile so both sides see the latest values.
     */
    private static final class PointLight implements DynamicLightBehavior, GearLights.Light {
        private volatile double x;
        private volatile double y;
        private volatile double z;
        private volatile int luminance;
        private volatile boolean changed;
        private volatile boolean removed;
        /**
         * lastBlock and lastLuminance are used only by set; they remember what was last reported
         * so that repeated calls in the same block at the same brightness raise no change.
         */
        private BlockPos lastBlock = BlockPos.ZERO;
        private int lastLuminance;

        @Override
        public void set(Vec3 position, int blockLight) {
            this.x = position.x;
            this.y = position.y;
            this.z = position.z;
            // Clamped to the block-light range, e.g. 20 becomes 15 and -3 becomes 0.
            this.luminance = Mth.clamp(blockLight, 0, 15);
            // containing floors each coordinate, e.g. (1.7, 64.2, -0.3) gives block (1, 64, -1).
            var block = BlockPos.containing(position);
            // Only report a change when the block or the brightness differs.
            if (!block.equals(this.lastBlock) || this.luminance != this.lastLuminance) {
                this.lastBlock = block;
                this.lastLuminance = this.luminance;
                // Locked with hasChanged so that a flag set between its read and its clear is not
                // lost.
                synchronized (this) {
                    this.changed = true;
                }
            }
        }

        @Override
        public void remove() {
            this.removed = true;
            // Zeroing the luminance and signalling a change lets the area that was lit be
            // refreshed.
            this.luminance = 0;
            synchronized (this) {
                this.changed = true;
            }
        }

        @Override
        public double lightAtPos(BlockPos pos, double dividingFactor) {
            if (this.removed) {
                return 0.0;
            }
            // Measured from the block centre. Example: luminance 15 at (0.5, 64.5, 0.5), pos (3,
            // 64, 0) and dividingFactor 1 give a distance of 3 and a light of 12; the result never
            // drops below zero.
            double dx = pos.getX() + 0.5 - this.x;
            double dy = pos.getY() + 0.5 - this.y;
            double dz = pos.getZ() + 0.5 - this.z;
            return Math.max(0.0, this.luminance - Math.sqrt(dx * dx + dy * dy + dz * dz) * dividingFactor);
        }

        @Override
        public DynamicLightBehavior.BoundingBox getBoundingBox() {
            int x = Mth.floor(this.x);
            int y = Mth.floor(this.y);
            int z = Mth.floor(this.z);
            // The box is the single block holding the light, from the floored position to one past
            // it on each axis.
            return new DynamicLightBehavior.BoundingBox(x, y, z, x + 1, y + 1, z + 1);
        }

        @Override
        public synchronized boolean hasChanged() {
            // Read and clear in one step so that each change is reported once.
            boolean changed = this.changed;
            this.changed = false;
            return changed;
        }

        @Override
        public boolean isRemoved() {
            return this.removed;
        }
    }
}
