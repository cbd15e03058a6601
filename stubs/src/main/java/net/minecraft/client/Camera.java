// Stand-in: skeleton of net.minecraft.client.Camera, filled with the members the mod calls.
package net.minecraft.client;

public class Camera {
}
