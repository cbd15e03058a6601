// Stand-in: skeleton of net.minecraft.util.RandomSource, filled with the members the mod calls.
package net.minecraft.util;

public class RandomSource {
}
