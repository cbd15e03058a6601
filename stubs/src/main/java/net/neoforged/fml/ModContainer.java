// Stand-in: skeleton of net.neoforged.fml.ModContainer, filled with the members the mod calls.
package net.neoforged.fml;

public class ModContainer {
}
