// Stand-in for Minecraft's DeltaTracker: frame timing values; Timer holds them as plain state.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    class Timer implements DeltaTracker {
        public float partialTick;
        public float pausedPartialTick;
        public float deltaTicks;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return runsNormally ? this.partialTick : this.pausedPartialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return this.deltaTicks;
        }
    }
}
