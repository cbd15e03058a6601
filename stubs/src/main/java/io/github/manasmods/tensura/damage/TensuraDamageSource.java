// Stand-in: skeleton of io.github.manasmods.tensura.damage.TensuraDamageSource, filled with the members the mod calls.
package io.github.manasmods.tensura.damage;

public class TensuraDamageSource {
}
