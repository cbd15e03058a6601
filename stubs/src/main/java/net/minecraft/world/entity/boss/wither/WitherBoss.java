// Stand-in: skeleton of net.minecraft.world.entity.boss.wither.WitherBoss, filled with the members the mod calls.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
