// Stand-in for Tensura's SimpleLongSwordItem: a plain sword of the given tier.
package io.github.manasmods.tensura.item.weapon;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class SimpleLongSwordItem extends SwordItem {
    public SimpleLongSwordItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
