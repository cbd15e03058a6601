package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.block.AscalonRelicBlock;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Drawing Ascalon from its relic block. */
public final class AscalonRelic {

    private AscalonRelic() {
    }

    /**
     * Draws the sword from the relic at {@code pos}: the true Ascalon if the world still has it to give, else the
     * replica.
     */
    public static void draw(ServerLevel level, BlockPos pos, ServerPlayer player) {
        BlockState state = level.getBlockState(pos);
        // A relic can be drawn only once.
        if (!(state.getBlock() instanceof AscalonRelicBlock) || state.getValue(AscalonRelicBlock.DRAWN)) {
            return;
        }
        level.setBlock(pos, state.setValue(AscalonRelicBlock.DRAWN, true), Block.UPDATE_ALL);

        boolean isTrue = AscalonWorldData.get(level.getServer()).claimTrue();
        ItemStack sword = new ItemStack(
                isTrue ? DxDItems.ASCALON.get() : DxDItems.ASCALON_REPLICA.get());

        // With the gear summoned the sword is stored in it; otherwise it goes to the hand, the inventory or the ground.
        ManasSkillInstance gear = BoostedGearSkill.instanceOf(player)
                .filter(BoostState::summoned)
                .orElse(null);
        if (gear == null || !AscalonBlade.storeFromRelic(gear, player, sword)) {
            if (player.getMainHandItem().isEmpty()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, sword);
            } else if (!player.getInventory().add(sword)) {
                player.drop(sword, false);
            }
        }

        Ddraig.say(player, isTrue ? DdraigLine.ASCALON_TRUE : DdraigLine.ASCALON_REPLICA);
        Vec3 centre = Vec3.atBottomCenterOf(pos).add(0, 1.2, 0);
        GearEffect.ASCALON_DRAW.playAt(level, centre, isTrue ? 1f : 0f);
        level.playSound(null, pos, DxDSounds.ASCALON_DRAW.get(), SoundSource.BLOCKS, 1f, 1f);
    }
}
