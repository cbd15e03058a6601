// Stand-in for playerAnimator's PlayerAnimationFactory: makes a player's animation layer; the holder keeps the registered factories.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    @Nullable IAnimation invoke(AbstractClientPlayer player);

    /** The registered factories, each run once for every player the animation data is made for. */
    final class FactoryHolder {
        record Entry(@Nullable ResourceLocation id, int priority, PlayerAnimationFactory factory) {
        }

        final List<Entry> factories = new ArrayList<>();

        public void registerFactory(@Nullable ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Entry(id, priority, factory));
        }
    }
}
