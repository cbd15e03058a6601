// Stand-in for Minecraft's JigsawStructure: a structure grown from a start template pool (by id); no generation here.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class JigsawStructure extends Structure {
    private final ResourceLocation startPool;
    private final int maxDepth;
    private final int maxDistanceFromCenter;

    public JigsawStructure(ResourceLocation startPool, int maxDepth, int maxDistanceFromCenter) {
        this.startPool = startPool;
        this.maxDepth = maxDepth;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
    }

    public ResourceLocation startPool() {
        return startPool;
    }

    public int maxDepth() {
        return maxDepth;
    }

    public int maxDistanceFromCenter() {
        return maxDistanceFromCenter;
    }
}
