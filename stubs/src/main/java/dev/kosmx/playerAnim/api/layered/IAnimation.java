// Stand-in: skeleton of dev.kosmx.playerAnim.api.layered.IAnimation, filled with the members the mod calls.
package dev.kosmx.playerAnim.api.layered;

public class IAnimation {
}
