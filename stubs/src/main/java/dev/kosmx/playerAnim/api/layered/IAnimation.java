// Stand-in for playerAnimator's IAnimation: something that can pose a player; nothing is posed here.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
}
