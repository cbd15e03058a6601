// Stand-in: skeleton of net.minecraft.world.level.saveddata.SavedData, filled with the members the mod calls.
package net.minecraft.world.level.saveddata;

public class SavedData {
}
