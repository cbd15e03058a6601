package io.github.ralrolin.dxdtensura.item;

import io.github.ralrolin.dxdtensura.entity.HolyWaterProjectile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A flask of holy water: thrown like a splash potion, it splashes where it lands. */
public class HolyWaterItem extends Item {
    public HolyWaterItem() {
        super(new Item.Properties().stacksTo(16));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            HolyWaterProjectile flask = new HolyWaterProjectile(level, player);
            flask.setItem(stack);
            // Thrown as a splash potion is: tilted 20 degrees up, at half a block per tick.
            flask.shootFromRotation(player, player.getXRot(), player.getYRot(), -20f, 0.5f, 1f);
            level.addFreshEntity(flask);
        }
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
