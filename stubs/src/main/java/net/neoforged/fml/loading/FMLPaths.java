// Stand-in for FML's FMLPaths: the game and config directories, resolved from the working directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        Path root = Paths.get(System.getProperty("fml.gameDir", ".")).toAbsolutePath().normalize();
        return relative.isEmpty() ? root : root.resolve(relative);
    }
}
