// Stand-in: skeleton of net.neoforged.fml.loading.FMLPaths, filled with the members the mod calls.
package net.neoforged.fml.loading;

public class FMLPaths {
}
