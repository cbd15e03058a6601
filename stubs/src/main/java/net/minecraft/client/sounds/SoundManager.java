// Stand-in for Minecraft's SoundManager: records the sounds played, in order; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        this.played.add(sound);
    }
}
