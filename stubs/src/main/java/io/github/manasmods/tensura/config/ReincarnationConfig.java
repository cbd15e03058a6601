// Stand-in: skeleton of io.github.manasmods.tensura.config.ReincarnationConfig, filled with the members the mod calls.
package io.github.manasmods.tensura.config;

public class ReincarnationConfig {
}
