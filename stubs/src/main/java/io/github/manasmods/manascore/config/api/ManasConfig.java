// Stand-in: skeleton of io.github.manasmods.manascore.config.api.ManasConfig, filled with the members the mod calls.
package io.github.manasmods.manascore.config.api;

public class ManasConfig {
}
