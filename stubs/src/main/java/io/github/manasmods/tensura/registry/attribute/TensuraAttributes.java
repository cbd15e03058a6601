// Stand-in: skeleton of io.github.manasmods.tensura.registry.attribute.TensuraAttributes, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.attribute;

public class TensuraAttributes {
}
