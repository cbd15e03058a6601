// Stand-in for Tensura's tool tiers: the magisteel material the mod's sword is made of.
package io.github.manasmods.tensura.item;

import net.minecraft.world.item.Tier;

public enum TensuraToolTiers implements Tier {
    HIGH_MAGISTEEL(2500, 9.0F, 5.0F, 20);

    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;

    TensuraToolTiers(int uses, float speed, float damage, int enchantmentValue) {
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getAttackDamageBonus() {
        return damage;
    }

    @Override
    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
