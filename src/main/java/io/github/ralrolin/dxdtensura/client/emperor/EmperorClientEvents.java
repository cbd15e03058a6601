/*
 * Client-side hooks for the duel's entities. Registration installs a helm item renderer that is
 * built on first use. Each client tick, once a player and level exist, it sends a channel packet
 * while the use key is held on a nearby jewel. On game-time multiples of 40, 80 and 5 it then
 * walks the rendered entities within set ranges to start mote or glow effects, play jewel hums and
 * flash jewel lights. These schedules follow the level's game time rather than a local counter.
 */
package io.github.ralrolin.dxdtensura.client.emperor;

import io.github.ralrolin.dxdtensura.client.fx.FxFile;
import io.github.ralrolin.dxdtensura.client.fx.GearFxLoops;
import io.github.ralrolin.dxdtensura.client.fx.GearLights;
import io.github.ralrolin.dxdtensura.entity.AlbionJewel;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.network.JewelChannelPayload;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-only listeners for the White Dragon Emperor duel: the helm's item
 * renderer, and per tick the jewel channel plus the ambient motes, glow, hum
 * and light.
 */
public final class EmperorClientEvents {
    /**
     * Light level passed to GearLights.flash for each jewel within 48 blocks.
     */
    private static final int JEWEL_LIGHT = 10;

    private EmperorClientEvents() {}

    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on the first request rather than at registration; that single instance is
                // returned on every later call.
                if (helmItem == null) helmItem = new WhiteDragonHelmRenderer.Item();
                return helmItem;
            }
        }, DxDItems.WHITE_DRAGON_HELM.get());
    }

    /** Created lazily, shared by every helm stack. */
    private static WhiteDragonHelmRenderer.Item helmItem;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Nothing runs without a player and a level, for example before a world is joined.
        if (minecraft.player == null || minecraft.level == null) return;
        // Channel: hold the use key while looking at a jewel within 4 blocks.
        if (minecraft.screen == null
                && minecraft.options.keyUse.isDown()
                && minecraft.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof AlbionJewel jewel
                && minecraft.player.distanceToSqr(jewel) <= 16.0) {
            // Sent on every tick the conditions hold, not once per press. The limit 16.0 is 4
            // squared, so a jewel exactly 4 blocks away still counts, and any open screen stops
            // the channel.
            PacketDistributor.sendToServer(new JewelChannelPayload(jewel.getId()));
        }
        // Every 2 s, within 64 blocks: the Emperor's motes and the jewel's glow.
        long now = minecraft.level.getGameTime();
        if (now % 40 == 0) {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                // Compares squared distances (64 × 64 = 4096) to avoid a square root; an entity
                // exactly 64 blocks away still passes.
                if (entity.distanceToSqr(minecraft.player) > 64.0 * 64.0) continue;
                // An invisible boss gets no motes; the duration of 40 matches the 40-tick period.
                if (entity instanceof WhiteDragonEmperor boss && !boss.isInvisible()) {
                    GearFxLoops.addTimed(boss, FxFile.EMPEROR_MOTES, 40);
                } else if (entity instanceof AlbionJewel jewel) {
                    GearFxLoops.addTimed(jewel, FxFile.JEWEL_GLOW, 40);
                }
            }
        }
        // Every 4 s, jewels within 12 blocks hum.
        if (now % 80 == 0) {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (entity instanceof AlbionJewel jewel
                        && jewel.distanceToSqr(minecraft.player) < 12.0 * 12.0) {
                    minecraft.level.playLocalSound(jewel.getX(), jewel.getY(), jewel.getZ(),
                            DxDSounds.JEWEL_HUM.get(), SoundSource.NEUTRAL, 0.6f, 1.0f, false);
                }
            }
        }
        // Every 5 ticks, jewels within 48 blocks re-assert their light.
        if (minecraft.level.getGameTime() % 5 == 0) {
            for (Entity entity : minecraft.level.entitiesForRendering()) {
                if (entity instanceof AlbionJewel jewel
                        && jewel.distanceToSqr(minecraft.player) < 48.0 * 48.0) {
                    GearLights.flash(jewel::position, JEWEL_LIGHT, 6);
                }
            }
        }
    }
}
