// Stand-in for playerAnimator's ModifierLayer: holds the animation it plays and the fade used to switch to it.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

import org.jetbrains.annotations.Nullable;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private @Nullable T animation;
    private @Nullable AbstractFadeModifier fade;

    /** Switches to the new animation (null empties the layer), remembering the fade to blend with. */
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, @Nullable T newAnimation) {
        this.fade = fadeModifier;
        this.animation = newAnimation;
    }

    public @Nullable T getAnimation() {
        return animation;
    }
}
