// Stand-in: skeleton of net.minecraft.commands.CommandSourceStack, filled with the members the mod calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
