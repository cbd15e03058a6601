// Stand-in: skeleton of net.neoforged.fml.event.config.ModConfigEvent, filled with the members the mod calls.
package net.neoforged.fml.event.config;

public class ModConfigEvent {
}
