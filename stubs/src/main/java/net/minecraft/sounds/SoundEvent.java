// Stand-in: skeleton of net.minecraft.sounds.SoundEvent, filled with the members the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
