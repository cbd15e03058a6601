// Stand-in: skeleton of net.minecraft.util.FastColor, filled with the members the mod calls.
package net.minecraft.util;

public class FastColor {
}
