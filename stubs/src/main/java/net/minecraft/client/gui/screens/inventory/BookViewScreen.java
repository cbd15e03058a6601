// Stand-in for Minecraft's BookViewScreen: holds the pages of the book shown.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    public final BookAccess bookAccess;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.empty());
        this.bookAccess = bookAccess;
    }

    public record BookAccess(List<Component> pages) {
    }
}
