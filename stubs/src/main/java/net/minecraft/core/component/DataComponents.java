// Stand-in for Minecraft's DataComponents: the component keys the mod reads and writes on item stacks.
package net.minecraft.core.component;

import net.minecraft.util.Unit;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.component.WrittenBookContent;

public final class DataComponents {
    public static final DataComponentType<Unit> FIRE_RESISTANT = named("fire_resistant");
    public static final DataComponentType<Unbreakable> UNBREAKABLE = named("unbreakable");
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = named("written_book_content");

    private DataComponents() {
    }

    /**
     * These keys have no codec and are never registered, unlike Minecraft's data component types.
     */
    private static <T> DataComponentType<T> named(String name) {
        return new DataComponentType<>() {
            @Override
            public String toString() {
                return "minecraft:" + name;
            }
        };
    }
}
