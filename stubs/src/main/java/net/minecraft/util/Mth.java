// Stand-in: skeleton of net.minecraft.util.Mth, filled with the members the mod calls.
package net.minecraft.util;

public class Mth {
}
