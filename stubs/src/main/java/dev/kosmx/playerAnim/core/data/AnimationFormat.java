// Stand-in for playerAnimator's AnimationFormat: where an animation's data came from.
package dev.kosmx.playerAnim.core.data;

public enum AnimationFormat {
    JSON_EMOTECRAFT
}
