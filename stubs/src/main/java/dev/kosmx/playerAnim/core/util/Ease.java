// Stand-in: skeleton of dev.kosmx.playerAnim.core.util.Ease, filled with the members the mod calls.
package dev.kosmx.playerAnim.core.util;

public class Ease {
}
