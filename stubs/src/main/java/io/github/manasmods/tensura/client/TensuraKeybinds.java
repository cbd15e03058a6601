// Stand-in: skeleton of io.github.manasmods.tensura.client.TensuraKeybinds, filled with the members the mod calls.
package io.github.manasmods.tensura.client;

public class TensuraKeybinds {
}
