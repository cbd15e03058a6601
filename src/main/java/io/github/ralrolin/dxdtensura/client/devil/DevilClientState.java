package io.github.ralrolin.dxdtensura.client.devil;

import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailState;
import io.github.ralrolin.dxdtensura.race.DevilWings;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side wing bookkeeping: remembers when the wings opened and when they
 * closed, so the opening and folding animations can play.
 *
 * <p>Weak keys, so entries for entities that are gone reclaim themselves.
 */
public final class DevilClientState
{
	private static final Map<Entity, Boolean> OUT = new WeakHashMap<>();
	private static final Map<Entity, Long> OPENED = new WeakHashMap<>();
	private static final Map<Entity, Long> CLOSED = new WeakHashMap<>();

	private DevilClientState() {}

	/**
	 * Whether the wings are out and the player is flying: the local player's
	 * abilities, or the synced flying state for others.
	 */
	public static boolean flying(Player player)
	{
		return DevilWings.out(player) && (player.isLocalPlayer() ? player.getAbilities().flying : DevilWings.flying(player));
	}

	/**
	 * Whether the wings should draw at all: out, or still folding after they
	 * were put away, and not hidden by armour, dragon form, light wings or
	 * invisibility.
	 */
	public static boolean drawn(Player player)
	{
		// CLOSED is written only by angles(), so this fold check sees a close only after angles()
		// has observed it.
		return (DevilWings.out(player) || folding(player, 0.0F))
				&& !DevilWingsPose.hidden(ScaleMailState.anyArmour(player),
				JuggernautClientState.inDragon(player),
				DivineClientState.wingsDrawn(player),
				player.isInvisible());
	}

	/**
	 * Whether the just-closed wings are still mid-fold.
	 */
	private static boolean folding(Player player, float partialTick)
	{
		Long closed = CLOSED.get(player);
		return closed != null && DevilWingsPose.stillFolding(
				player.level().getGameTime() - closed + partialTick);
	}

	/**
	 * The pose for one player this frame, or {@code null} when nothing should
	 * be drawn. Stateful: records opening and closing as it sees them.
	 */
	@Nullable
	public static float[] angles(Player player, float partialTick)
	{
		boolean out = DevilWings.out(player);
		// The previous value is null the first time a player is seen, so neither an opening nor a
		// closing is recorded on first sight.
		Boolean before = OUT.put(player, out);
		long now = player.level().getGameTime();
		if (!out)
		{
			if (Boolean.TRUE.equals(before))
			{
				// Only a true to false change starts the fold. A player first seen with wings away
				// has no entry and draws nothing.
				CLOSED.put(player, now);
			}
			Long closed = CLOSED.get(player);
			// With no close recorded, Float.MAX_VALUE is past CLOSE_TICKS, so stillFolding is
			// false and null is returned.
			float closedTicks = closed == null ? Float.MAX_VALUE : now - closed + partialTick;
			return DevilWingsPose.stillFolding(closedTicks)
					? DevilWingsPose.angles(DevilWingsPose.folding(closedTicks), Float.MAX_VALUE, false,
							player.tickCount + partialTick) : null;
		}
		// Reopening cancels any fold still in progress.
		CLOSED.remove(player);
		if (before != null && !before)
		{
			// Only a false to true change restarts the opening. This entry is overwritten on each
			// reopening and never removed here.
			OPENED.put(player, now);
		}
		// Wings already out when first seen count as fully open.
		float openTicks = OPENED.containsKey(player)
				? now - OPENED.get(player) + partialTick : Float.MAX_VALUE;
		return DevilWingsPose.angles(DevilWingsPose.spread(openTicks), openTicks, flying(player), player.tickCount + partialTick);
	}

	/**
	 * Drops all tracking.
	 */
	public static void clear()
	{
		OUT.clear();
		OPENED.clear();
		CLOSED.clear();
	}
}
