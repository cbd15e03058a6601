// Stand-in: skeleton of net.minecraft.world.entity.ai.attributes.Attributes, filled with the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
