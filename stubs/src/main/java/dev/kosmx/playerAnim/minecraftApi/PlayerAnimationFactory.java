// Stand-in: skeleton of dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory, filled with the members the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

public class PlayerAnimationFactory {
}
