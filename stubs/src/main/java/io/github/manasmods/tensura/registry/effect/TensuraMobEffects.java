// Stand-in: skeleton of io.github.manasmods.tensura.registry.effect.TensuraMobEffects, filled with the members the mod calls.
package io.github.manasmods.tensura.registry.effect;

public class TensuraMobEffects {
}
