// Stand-in: skeleton of dev.kosmx.playerAnim.core.data.AnimationFormat, filled with the members the mod calls.
package dev.kosmx.playerAnim.core.data;

public class AnimationFormat {
}
