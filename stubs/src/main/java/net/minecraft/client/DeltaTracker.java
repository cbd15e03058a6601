// Stand-in: skeleton of net.minecraft.client.DeltaTracker, filled with the members the mod calls.
package net.minecraft.client;

public class DeltaTracker {
}
