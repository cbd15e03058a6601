// Stand-in: skeleton of net.minecraft.tags.TagKey, filled with the members the mod calls.
package net.minecraft.tags;

public class TagKey {
}
