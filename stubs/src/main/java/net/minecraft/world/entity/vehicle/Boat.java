// Stand-in for Minecraft's Boat: a rideable entity holding one passenger at a time; no physics.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }
}
