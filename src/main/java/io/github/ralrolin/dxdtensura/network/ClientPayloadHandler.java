package io.github.ralrolin.dxdtensura.network;

/**
 * The client-side receiving end. An interface instead of direct calls, so common code never
 * touches client classes; {@link #NONE} ignores everything until the client installs its own.
 */
public interface ClientPayloadHandler {

    /**
     * Every method here does nothing, so payloads that arrive before setClientHandler are dropped,
     * not queued.
     */
    ClientPayloadHandler NONE = new ClientPayloadHandler() {
        @Override
        public void ddraigLine(DdraigLinePayload payload) {
        }

        @Override
        public void bargain(BargainPayload payload) {
        }

        @Override
        public void gearEffect(GearEffectPayload payload) {
        }
    };

    /**
     * DxDNetwork calls each of these through enqueueWork, on the main thread.
     */
    void ddraigLine(DdraigLinePayload payload);

    void bargain(BargainPayload payload);

    void gearEffect(GearEffectPayload payload);

}
