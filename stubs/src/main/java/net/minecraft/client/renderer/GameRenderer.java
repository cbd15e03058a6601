// Stand-in for Minecraft's GameRenderer: holds the main camera and the render distance; renders nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final float renderDistance;

    public GameRenderer(int renderDistanceChunks) {
        this.renderDistance = renderDistanceChunks * 16.0f;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public float getDepthFar() {
        return renderDistance * 4.0f;
    }
}
