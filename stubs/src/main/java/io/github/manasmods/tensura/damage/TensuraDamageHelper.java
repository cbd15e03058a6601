// Stand-in: skeleton of io.github.manasmods.tensura.damage.TensuraDamageHelper, filled with the members the mod calls.
package io.github.manasmods.tensura.damage;

public class TensuraDamageHelper {
}
