package io.github.ralrolin.dxdtensura.client;

/**
 * Pure flight-speed math, with no Minecraft or renderer reference.
 */
public final class FlightSpeedMath {

    private FlightSpeedMath() {}

    /**
     * Picks the client flight-speed multiplier from the gear producing the flight, checked in order:
     * Divine Wings ({@code sprintFlight} while sprinting, else vanilla), Scale Mail (vanilla), Devil
     * Wings ({@code devilSpeed}), else vanilla.
     */
    public static float multiplier(boolean divineWings, boolean sprinting, float sprintFlight, boolean scaleMail,
                                   boolean devilWings, float devilSpeed) {
        // Order matters. Divine Wings win over Scale Mail when both apply, and devilSpeed is used
        // only when neither earlier gear is present.
        if (divineWings) return sprinting ? sprintFlight : 1F;
        if (scaleMail) return 1F;
        return devilWings ? devilSpeed : 1F;
    }
}
