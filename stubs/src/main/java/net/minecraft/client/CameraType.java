// Stand-in: skeleton of net.minecraft.client.CameraType, filled with the members the mod calls.
package net.minecraft.client;

public class CameraType {
}
