// Stand-in for Minecraft's PrimaryLevelData: the world settings of a server, created from LevelSettings.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.LevelSettings;

public class PrimaryLevelData implements WorldData {
    private Difficulty difficulty;

    public PrimaryLevelData(LevelSettings settings) {
        this.difficulty = settings.difficulty();
    }

    @Override
    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }
}
