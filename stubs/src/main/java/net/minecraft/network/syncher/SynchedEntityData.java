// Stand-in: skeleton of net.minecraft.network.syncher.SynchedEntityData, filled with the members the mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
