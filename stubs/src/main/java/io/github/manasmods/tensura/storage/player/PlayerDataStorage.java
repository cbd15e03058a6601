// Stand-in for Tensura's per-player data: only the reset-progress counter the mod writes.
package io.github.manasmods.tensura.storage.player;

public class PlayerDataStorage {
    private int inResetProgress;

    public void setInResetProgress(int progress) {
        this.inResetProgress = progress;
    }
}
