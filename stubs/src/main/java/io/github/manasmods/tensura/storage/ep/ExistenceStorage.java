// Stand-in for Tensura's ExistenceStorage: holds an entity's energies (clamped to the maxima) and regenerates them.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.data.TensuraRaceTags;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.lang.ref.WeakReference;

import net.minecraft.world.entity.LivingEntity;

public class ExistenceStorage implements IExistence {
    /** Share of the maximum regained per regeneration step (Tensura runs one a second), before the multipliers: a plain rate of the host's own, not Tensura's. */
    private static final double REGEN_SHARE = 0.003;

    private final WeakReference<LivingEntity> owner;
    private double magicule;
    private double aura;
    private double spiritualHealth;
    private boolean dirty;

    public ExistenceStorage(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    private static double clamp(double value, double max) {
        return Math.max(0, Math.min(value, max));
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public void setMagicule(double magicule) {
        LivingEntity entity = owner.get();
        this.magicule = entity == null ? magicule : clamp(magicule, EnergyHelper.getMaxMagicule(entity));
        markDirty();
    }

    @Override
    public double getAura() {
        return aura;
    }

    @Override
    public void setAura(double aura) {
        LivingEntity entity = owner.get();
        this.aura = entity == null ? aura : clamp(aura, EnergyHelper.getMaxAura(entity));
        markDirty();
    }

    @Override
    public double getSpiritualHealth() {
        return spiritualHealth;
    }

    @Override
    public void setSpiritualHealth(double spiritualHealth) {
        LivingEntity entity = owner.get();
        this.spiritualHealth = entity == null ? spiritualHealth
                : clamp(spiritualHealth, entity.getAttributeValue(TensuraAttributes.MAX_SPIRITUAL_HEALTH));
        markDirty();
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    /**
     * One regeneration step: no regeneration in the boss arena; a daemon at home (Hell) regenerates twice as fast.
     * Both dimension tests go through Object.equals.
     */
    public static void handleEnergyRegen(LivingEntity entity) {
        Object dimension = entity.level().dimension();
        if (dimension.equals(TensuraDimensions.BOSS_AREA)) return;
        Object homeDimension = RaceAPI.getRaceFrom(entity).getRace()
                .filter(race -> race.is(TensuraRaceTags.DAEMON)).isPresent() ? TensuraDimensions.HELL : null;
        boolean home = dimension.equals(homeDimension);
        double rate = REGEN_SHARE * (home ? 2 : 1);
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double multiplier = entity.getAttributeValue(TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER);
        existence.setMagicule(existence.getMagicule() + EnergyHelper.getMaxMagicule(entity) * rate * multiplier);
        existence.setAura(existence.getAura() + EnergyHelper.getMaxAura(entity) * rate);
        existence.setSpiritualHealth(existence.getSpiritualHealth()
                + entity.getAttributeValue(TensuraAttributes.SPIRITUAL_HEALTH_REGENERATION));
    }
}
