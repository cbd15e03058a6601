// Stand-in: skeleton of net.minecraft.client.resources.PlayerSkin, filled with the members the mod calls.
package net.minecraft.client.resources;

public class PlayerSkin {
}
