// Stand-in: skeleton of net.minecraft.core.Holder, filled with the members the mod calls.
package net.minecraft.core;

public class Holder {
}
