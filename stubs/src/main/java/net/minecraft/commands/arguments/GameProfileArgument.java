// Stand-in: skeleton of net.minecraft.commands.arguments.GameProfileArgument, filled with the members the mod calls.
package net.minecraft.commands.arguments;

public class GameProfileArgument {
}
