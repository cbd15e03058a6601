// Stand-in: skeleton of net.minecraft.Util, filled with the members the mod calls.
package net.minecraft;

public class Util {
}
