// Stand-in: skeleton of net.neoforged.fml.common.Mod, filled with the members the mod calls.
package net.neoforged.fml.common;

public class Mod {
}
