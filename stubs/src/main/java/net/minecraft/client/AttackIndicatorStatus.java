// Stand-in: skeleton of net.minecraft.client.AttackIndicatorStatus, filled with the members the mod calls.
package net.minecraft.client;

public class AttackIndicatorStatus {
}
