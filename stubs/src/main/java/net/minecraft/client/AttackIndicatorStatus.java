// Stand-in for Minecraft's AttackIndicatorStatus: the three attack indicator settings.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF,
    CROSSHAIR,
    HOTBAR
}
