/*
 * Registers three per-player number attachments in one deferred register. Each starts at zero for
 * a player that has no value yet, and is written with the player's save through its codec.
 */
package io.github.ralrolin.dxdtensura.registry;

import com.mojang.serialization.Codec;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Per-player data saved with the player. All three are kept through death: the lifespan debt
 * survives it, and so does the Divide's debt with its healing clock.
 */
public final class DxDAttachments {
    /**
     * This register must be added to the mod event bus; the holders below are bound only once
     * attachment types register.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "dxdtensura");

    /**
     * The default supplier runs for any player lacking the value, so a new player reads 0.0 debt.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> LIFESPAN_DEBT =
            ATTACHMENTS.register("lifespan_debt", () -> AttachmentType.builder(() -> 0.0)
                    .serialize(Codec.DOUBLE).copyOnDeath().build());
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Double>> DIVIDE_DEBT =
            ATTACHMENTS.register("divide_debt", () -> AttachmentType.builder(() -> 0.0)
                    .serialize(Codec.DOUBLE).copyOnDeath().build());
    /**
     * The healing clock counts whole ticks as an int, unlike the two double debts.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> DIVIDE_HEAL_TICKS =
            ATTACHMENTS.register("divide_heal_ticks", () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT).copyOnDeath().build());

    private DxDAttachments() {}
}
