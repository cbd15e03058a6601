/*
 * Defines a long sword item on the Tensura high magisteel tier that comes in a full form and a
 * replica form, told apart by one flag set at construction. The flag picks the rarity. It also
 * goes, together with the two config percentages, into AscalonMath to give the dragon slayer
 * share. slayerPercent reports that share for any stack, and the tooltip shows it.
 */
package io.github.ralrolin.dxdtensura.item;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.skill.AscalonMath;
import io.github.manasmods.tensura.item.TensuraToolTiers;
import io.github.manasmods.tensura.item.weapon.SimpleLongSwordItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.level.Level;

/**
 * Ascalon and its replica: a fire-resistant, unbreakable long sword whose dragon slayer share
 * comes from the config, with a smaller rarity for the replica.
 */
public class AscalonItem extends SimpleLongSwordItem {
    /**
     * Fixed for the life of the instance, so the full sword and the replica have to be two
     * separately registered items.
     */
    private final boolean replica;

    public AscalonItem(boolean replica) {
        // The replica gets RARE and the full sword EPIC. Unbreakable(true) is attached as a
        // default component, so stacks of this item carry it without any code on use.
        super(TensuraToolTiers.HIGH_MAGISTEEL, new Properties()
                .fireResistant()
                .rarity(replica ? Rarity.RARE : Rarity.EPIC)
                .component(DataComponents.UNBREAKABLE, new Unbreakable(true)));
        this.replica = replica;
    }

    public boolean replica() {
        return replica;
    }

    /** Dragon slayer percent granted by {@code stack} - 0 for anything that isn't an Ascalon. */
    public static int slayerPercent(ItemStack stack) {
        // Reads both config percentages on every call and does not cache them. AscalonMath then
        // picks between them using the replica flag. Any stack whose item is not an AscalonItem
        // falls through to 0.
        return stack.getItem() instanceof AscalonItem sword
                ? AscalonMath.slayerPercent(sword.replica, DxDConfig.dragonSlayerPercent(), DxDConfig.dragonSlayerReplicaPercent())
                : 0;
    }

    /** Dropped, it never despawns and takes no damage. */
    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        // Returns false for every damage source, with no check on the source's type.
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // For this item the stack always belongs to an Ascalon, so the argument is the configured
        // share and never the 0 fallback. Three translated lines go first in gold, red and gray.
        tooltip.add(Component.translatable("tooltip.dxdtensura.ascalon.slayer", slayerPercent(stack))
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.dxdtensura.ascalon.burns")
                .withStyle(ChatFormatting.RED));
        tooltip.add(Component.translatable("tooltip.dxdtensura.ascalon.gear")
                .withStyle(ChatFormatting.GRAY));
        // The parent's lines are appended after the addon's three, so they show below them.
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
