// Stand-in for NeoForge's CalculateDetachedCameraDistanceEvent: lets listeners change the third-person camera distance.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

/**
 * Holds only the camera and distance, unlike NeoForge, which also gives getVanillaDistance and
 * isCameraFlipped.
 */
public class CalculateDetachedCameraDistanceEvent extends Event {
    private final Camera camera;
    private float distance;

    public CalculateDetachedCameraDistanceEvent(Camera camera, float distance) {
        this.camera = camera;
        this.distance = distance;
    }

    public Camera getCamera() {
        return camera;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
