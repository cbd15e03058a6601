// Stand-in: skeleton of net.minecraft.world.level.dimension.end.EndDragonFight, filled with the members the mod calls.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
}
