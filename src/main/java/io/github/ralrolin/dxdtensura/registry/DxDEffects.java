/*
 * Registers ten mob effects under the dxdtensura namespace through one deferred register. Each
 * effect is built from its class's no-argument constructor only when the registry runs the
 * supplier. The typed DeferredHolder fields let callers reach each effect through its own class.
 * registered() turns one of them into the registry's Holder for code that takes Holder<MobEffect>.
 */
package io.github.ralrolin.dxdtensura.registry;

import io.github.ralrolin.dxdtensura.effect.AbsorbedPowerEffect;
import io.github.ralrolin.dxdtensura.effect.BalanceBreakerEffect;
import io.github.ralrolin.dxdtensura.effect.DevilsNightEffect;
import io.github.ralrolin.dxdtensura.effect.DividedEffect;
import io.github.ralrolin.dxdtensura.effect.DivineBalanceBreakerEffect;
import io.github.ralrolin.dxdtensura.effect.JuggernautDriveEffect;
import io.github.ralrolin.dxdtensura.effect.ShortenedLifespanEffect;
import io.github.ralrolin.dxdtensura.effect.SpentDragonEffect;
import io.github.ralrolin.dxdtensura.effect.TransferredBoostEffect;
import io.github.ralrolin.dxdtensura.effect.UnderTheSunEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DxDEffects {
    /**
     * Each effect id becomes dxdtensura:<name>, with the string passed to register as the path.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "dxdtensura");

    /**
     * The constructor reference is the supplier, so no effect instance exists before registration
     * runs.
     */
    public static final DeferredHolder<MobEffect, TransferredBoostEffect> TRANSFERRED_BOOST =
            EFFECTS.register("transferred_boost", TransferredBoostEffect::new);
    public static final DeferredHolder<MobEffect, BalanceBreakerEffect> BALANCE_BREAKER =
            EFFECTS.register("balance_breaker", BalanceBreakerEffect::new);
    public static final DeferredHolder<MobEffect, JuggernautDriveEffect> JUGGERNAUT_DRIVE =
            EFFECTS.register("juggernaut_drive", JuggernautDriveEffect::new);
    public static final DeferredHolder<MobEffect, ShortenedLifespanEffect> SHORTENED_LIFESPAN =
            EFFECTS.register("shortened_lifespan", ShortenedLifespanEffect::new);
    public static final DeferredHolder<MobEffect, SpentDragonEffect> SPENT_DRAGON =
            EFFECTS.register("spent_dragon", SpentDragonEffect::new);
    public static final DeferredHolder<MobEffect, DividedEffect> DIVIDED =
            EFFECTS.register("divided", DividedEffect::new);
    public static final DeferredHolder<MobEffect, AbsorbedPowerEffect> ABSORBED_POWER =
            EFFECTS.register("absorbed_power", AbsorbedPowerEffect::new);
    public static final DeferredHolder<MobEffect, DivineBalanceBreakerEffect> DIVINE_BALANCE_BREAKER =
            EFFECTS.register("divine_balance_breaker", DivineBalanceBreakerEffect::new);
    public static final DeferredHolder<MobEffect, DevilsNightEffect> DEVILS_NIGHT =
            EFFECTS.register("devils_night", DevilsNightEffect::new);
    public static final DeferredHolder<MobEffect, UnderTheSunEffect> UNDER_THE_SUN =
            EFFECTS.register("under_the_sun", UnderTheSunEffect::new);

    /**
     * Holds only static registry fields, so instances are blocked.
     */
    private DxDEffects() {
    }

    /// Plain [Holder] backing a registered effect.
    public static Holder<MobEffect> registered(
            DeferredHolder<MobEffect, ? extends MobEffect> effect) {
        // Hands back the holder that the DeferredHolder wraps. This drops the narrower effect
        // type, so the result fits parameters typed Holder<MobEffect>.
        return effect.getDelegate();
    }
}
