// Stand-in for NeoForge's LivingDamageEvent: Pre (before health is reduced, setNewDamage honoured) and Post (read-only result).
package net.neoforged.neoforge.event.entity.living;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    protected LivingDamageEvent(LivingEntity entity) {
        super(entity);
    }

    public static class Pre extends LivingDamageEvent {
        private final DamageContainer container;

        public Pre(LivingEntity entity, DamageContainer container) {
            super(entity);
            this.container = container;
        }

        public DamageContainer getContainer() {
            return container;
        }

        public DamageSource getSource() {
            return container.getSource();
        }

        public float getOriginalDamage() {
            return container.getOriginalDamage();
        }

        public float getNewDamage() {
            return container.getNewDamage();
        }

        public void setNewDamage(float damage) {
            container.setNewDamage(damage);
        }
    }

    /**
     * Unlike NeoForge's Post, this stub keeps no shield damage and no post-attack invulnerability
     * ticks.
     */
    public static class Post extends LivingDamageEvent {
        private final DamageSource source;
        private final float originalDamage;
        private final float newDamage;
        private final float blockedDamage;
        private final Map<DamageContainer.Reduction, Float> reductions = new EnumMap<>(DamageContainer.Reduction.class);

        public Post(LivingEntity entity, DamageContainer container) {
            super(entity);
            this.source = container.getSource();
            this.originalDamage = container.getOriginalDamage();
            this.newDamage = container.getNewDamage();
            this.blockedDamage = container.getBlockedDamage();
            for (DamageContainer.Reduction type : DamageContainer.Reduction.values()) {
                reductions.put(type, container.getReduction(type));
            }
        }

        public DamageSource getSource() {
            return source;
        }

        public float getOriginalDamage() {
            return originalDamage;
        }

        public float getNewDamage() {
            return newDamage;
        }

        public float getBlockedDamage() {
            return blockedDamage;
        }

        public float getReduction(DamageContainer.Reduction type) {
            return reductions.get(type);
        }
    }
}
