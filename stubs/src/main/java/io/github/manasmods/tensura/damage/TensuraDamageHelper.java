// Stand-in for Tensura's TensuraDamageHelper: physical (holy isn't) and magic classification of a damage source.
package io.github.manasmods.tensura.damage;

import net.minecraft.world.damagesource.DamageSource;

public final class TensuraDamageHelper {
    private TensuraDamageHelper() {
    }

    /** A damage type tagged tensura:is_physical, or a blow delivered by the attacker itself, with no magic on it and not holy (a kind of its own). */
    public static boolean isPhysicalAttack(DamageSource source) {
        return source.is(io.github.manasmods.tensura.data.TensuraTags.DamageTypes.IS_PHYSICAL) || source.getEntity() != null && source.getDirectEntity() == source.getEntity()
                && !isTensuraMagic(source) && !source.is(TensuraDamageTypes.HOLY_DAMAGE);
    }

    /** Tensura's generic magic damage, or any source carrying an element. */
    public static boolean isTensuraMagic(DamageSource source) {
        return source.is(TensuraDamageTypes.MAGIC_GENERIC)
                || ((TensuraDamageSource) source).tensura$getMagicType() != null;
    }
}
