// Stand-in: skeleton of net.minecraft.commands.arguments.EntityArgument, filled with the members the mod calls.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
