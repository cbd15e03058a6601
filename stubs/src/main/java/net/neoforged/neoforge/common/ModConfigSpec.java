// Stand-in: skeleton of net.neoforged.neoforge.common.ModConfigSpec, filled with the members the mod calls.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
}
