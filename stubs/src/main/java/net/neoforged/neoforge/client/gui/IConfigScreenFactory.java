// Stand-in: skeleton of net.neoforged.neoforge.client.gui.IConfigScreenFactory, filled with the members the mod calls.
package net.neoforged.neoforge.client.gui;

public class IConfigScreenFactory {
}
