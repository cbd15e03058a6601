// Stand-in for Minecraft's WorldDataConfiguration: the data-pack selection of a world; only the default exists here.
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    private WorldDataConfiguration() {
    }
}
