/*
 * Routes the three server-to-client payloads to their client handlers. Speech lines go to the
 * speech box queue, gear effects to the effect player, and bargain payloads either open a new
 * BargainScreen or silently close the one showing. A close request does nothing when no
 * BargainScreen is the current screen.
 */
package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.client.fx.GearFxPlayer;
import io.github.ralrolin.dxdtensura.network.BargainPayload;
import io.github.ralrolin.dxdtensura.network.ClientPayloadHandler;
import io.github.ralrolin.dxdtensura.network.DdraigLinePayload;
import io.github.ralrolin.dxdtensura.network.GearEffectPayload;

import net.minecraft.client.Minecraft;

/** Client-side implementation of {@link ClientPayloadHandler}. */
public final class ClientPayloads implements ClientPayloadHandler {
    @Override
    public void ddraigLine(DdraigLinePayload payload) {
        DdraigSpeechBox.accept(payload);
    }

    @Override
    public void bargain(BargainPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (payload.open()) {
            // Opening replaces the current screen. If an earlier BargainScreen was still up, its
            // removed() sends a refusal for that offer unless it was already answered.
            minecraft.setScreen(new BargainScreen(payload.seconds()));
        } else if (minecraft.screen instanceof BargainScreen screen) {
            // The server closed the offer, so no answer is sent back.
            screen.closeQuietly();
        }
    }

    @Override
    public void gearEffect(GearEffectPayload payload) {
        GearFxPlayer.play(payload);
    }
}
