// Stand-in: skeleton of net.minecraft.commands.Commands, filled with the members the mod calls.
package net.minecraft.commands;

public class Commands {
}
