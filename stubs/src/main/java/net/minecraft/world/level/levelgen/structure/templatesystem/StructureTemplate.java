// Stand-in for Minecraft's StructureTemplate: a size and a list of blocks in template coordinates, read from the vanilla NBT format (entities not kept).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.ZERO;

    public Vec3i getSize() {
        return size;
    }

    // The size, the first palette ("palette", or the first of "palettes") and the blocks by palette index.
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.getList("size", Tag.TAG_INT);
        size = new Vec3i(intAt(sizeTag, 0), intAt(sizeTag, 1), intAt(sizeTag, 2));
        ListTag paletteTag = tag.contains("palettes", Tag.TAG_LIST)
                ? (ListTag) tag.getList("palettes", Tag.TAG_LIST).get(0) : tag.getList("palette", Tag.TAG_COMPOUND);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++)
            palette.add(NbtUtils.readBlockState(paletteTag.getCompound(i)));
        ListTag blockTags = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockTags.size(); i++) {
            CompoundTag block = blockTags.getCompound(i);
            ListTag pos = block.getList("pos", Tag.TAG_INT);
            // An index outside the palette reads as air, as in vanilla.
            int index = block.getInt("state");
            BlockState state = index >= 0 && index < palette.size() ? palette.get(index) : Blocks.AIR.defaultBlockState();
            blocks.add(new StructureBlockInfo(new BlockPos(intAt(pos, 0), intAt(pos, 1), intAt(pos, 2)), state,
                    block.contains("nbt", Tag.TAG_COMPOUND) ? block.getCompound("nbt") : null));
        }
    }

    private static int intAt(ListTag list, int index) {
        return index < list.size() && list.get(index) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    // Blocks of the given kind, moved to offset; default placement settings only (no rotation or mirror).
    public List<StructureBlockInfo> filterBlocks(BlockPos offset, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> found = new ArrayList<>();
        for (StructureBlockInfo info : blocks)
            if (info.state().getBlock() == block)
                found.add(new StructureBlockInfo(info.pos().offset(offset.getX(), offset.getY(), offset.getZ()), info.state(), info.nbt()));
        return found;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
    }
}
