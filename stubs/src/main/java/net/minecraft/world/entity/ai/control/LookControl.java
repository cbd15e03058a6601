// Stand-in for Minecraft's LookControl: remembers where the mob wants to look; turns nothing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * The two turn limits are ignored here; Minecraft keeps them as the head's turn speeds.
     */
    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(double x, double y, double z) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.lookAtCooldown = 2;
    }

    public boolean isLookingAtTarget() {
        return lookAtCooldown > 0;
    }

    public void tick() {
        if (lookAtCooldown > 0) lookAtCooldown--;
    }
}
