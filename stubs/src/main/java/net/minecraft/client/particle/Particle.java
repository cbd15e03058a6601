// Stand-in for Minecraft's Particle: holds its level and position; no motion or rendering.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
    protected ClientLevel level;
    protected double x;
    protected double y;
    protected double z;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
