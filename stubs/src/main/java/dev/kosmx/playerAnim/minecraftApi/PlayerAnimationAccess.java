// Stand-in for playerAnimator's PlayerAnimationAccess: each player's animation layers, made by the registered factories on first access.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    public static PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    /** The layers of one player, by the id they were registered under. */
    public static final class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> layers = new HashMap<>();

        PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            for (var entry : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories) {
                IAnimation layer = entry.factory().invoke(player);
                if (entry.id() != null && layer != null) layers.put(entry.id(), layer);
            }
        }

        public @Nullable IAnimation get(ResourceLocation id) {
            return layers.get(id);
        }
    }
}
