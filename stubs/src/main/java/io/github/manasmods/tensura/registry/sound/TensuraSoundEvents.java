// Stand-in: skeleton of io.github.manasmods.tensura.registry.sound.TensuraSoundEvents, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.sound;

public class TensuraSoundEvents {
}
