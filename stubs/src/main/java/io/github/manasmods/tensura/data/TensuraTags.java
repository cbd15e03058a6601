// Stand-in: skeleton of io.github.manasmods.tensura.data.TensuraTags, filled with the members the mod calls.
package io.github.manasmods.tensura.data;

public class TensuraTags {
}
