// Stand-in: skeleton of dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier, filled with the members the mod calls.
package dev.kosmx.playerAnim.api.layered.modifier;

public class AbstractFadeModifier {
}
