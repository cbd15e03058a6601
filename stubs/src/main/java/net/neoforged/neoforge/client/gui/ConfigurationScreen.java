// Stand-in: skeleton of net.neoforged.neoforge.client.gui.ConfigurationScreen, filled with the members the mod calls.
package net.neoforged.neoforge.client.gui;

public class ConfigurationScreen {
}
