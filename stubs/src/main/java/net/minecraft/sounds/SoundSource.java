// Stand-in: skeleton of net.minecraft.sounds.SoundSource, filled with the members the mod calls.
package net.minecraft.sounds;

public class SoundSource {
}
