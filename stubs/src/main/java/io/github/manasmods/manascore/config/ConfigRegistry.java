// Stand-in: skeleton of io.github.manasmods.manascore.config.ConfigRegistry, filled with the members the mod calls.
package io.github.manasmods.manascore.config;

public class ConfigRegistry {
}
