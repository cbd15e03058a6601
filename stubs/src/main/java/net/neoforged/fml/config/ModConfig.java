// Stand-in: skeleton of net.neoforged.fml.config.ModConfig, filled with the members the mod calls.
package net.neoforged.fml.config;

public class ModConfig {
}
