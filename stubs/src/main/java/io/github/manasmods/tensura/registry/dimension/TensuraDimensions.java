// Stand-in: skeleton of io.github.manasmods.tensura.registry.dimension.TensuraDimensions, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.dimension;

public class TensuraDimensions {
}
