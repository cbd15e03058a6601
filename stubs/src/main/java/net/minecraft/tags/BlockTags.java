// Stand-in: skeleton of net.minecraft.tags.BlockTags, filled with the members the mod calls.
package net.minecraft.tags;

public class BlockTags {
}
