// Stand-in: skeleton of dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer, filled with the members the mod calls.
package dev.kosmx.playerAnim.api.layered;

public class KeyframeAnimationPlayer {
}
