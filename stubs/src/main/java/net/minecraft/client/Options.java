// Stand-in for Minecraft's Options: holds the client settings the mod reads and writes.
package net.minecraft.client;

/**
 * Never loaded from or saved to the options file, unlike the real Options.
 */
public class Options {
    public boolean hideGui;
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<AttackIndicatorStatus> attackIndicator() {
        return this.attackIndicator;
    }

    public CameraType getCameraType() {
        return this.cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
