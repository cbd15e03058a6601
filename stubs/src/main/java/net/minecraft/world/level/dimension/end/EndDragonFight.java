// Stand-in for Minecraft's EndDragonFight: remembers whether the End's dragon has been killed.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
    private boolean previouslyKilled;

    public boolean hasPreviouslyKilledDragon() {
        return previouslyKilled;
    }

    public void setPreviouslyKilled(boolean previouslyKilled) {
        this.previouslyKilled = previouslyKilled;
    }
}
