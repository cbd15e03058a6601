// Stand-in: skeleton of net.minecraft.world.entity.ai.navigation.FlyingPathNavigation, filled with the members the mod calls.
package net.minecraft.world.entity.ai.navigation;

public class FlyingPathNavigation {
}
