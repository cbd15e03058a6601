// Stand-in for Minecraft's MapColor: the map colours the mod's blocks use.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor SAND = new MapColor(2, 0xF7E9A3);
    public static final MapColor QUARTZ = new MapColor(14, 0xFFFCF5);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
