// Stand-in: skeleton of net.minecraft.client.resources.sounds.SimpleSoundInstance, filled with the members the mod calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
