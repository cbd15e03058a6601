// Stand-in: skeleton of net.minecraft.tags.DamageTypeTags, filled with the members the mod calls.
package net.minecraft.tags;

public class DamageTypeTags {
}
