// Stand-in: skeleton of io.github.manasmods.tensura.effect.template.TensuraMobEffect, filled with the members the mod calls.
package io.github.manasmods.tensura.effect.template;

public class TensuraMobEffect {
}
