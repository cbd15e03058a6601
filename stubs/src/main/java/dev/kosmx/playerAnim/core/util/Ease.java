// Stand-in for playerAnimator's Ease: the easing curves the mod names.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    INOUTSINE
}
