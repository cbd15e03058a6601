// Stand-in for Minecraft's PathNavigation: holds the navigation options; computes no paths.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private boolean canFloat;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public void setCanFloat(boolean canFloat) {
        this.canFloat = canFloat;
    }

    public boolean canFloat() {
        return canFloat;
    }

    public boolean isDone() {
        // Always true here; Minecraft gives false while following a path.
        return true;
    }

    public void stop() {
    }

    public void tick() {
    }
}
