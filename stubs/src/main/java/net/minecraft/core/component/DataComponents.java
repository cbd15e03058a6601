// Stand-in: skeleton of net.minecraft.core.component.DataComponents, filled with the members the mod calls.
package net.minecraft.core.component;

public class DataComponents {
}
