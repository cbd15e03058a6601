// Stand-in: skeleton of dev.kosmx.playerAnim.api.layered.ModifierLayer, filled with the members the mod calls.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer {
}
