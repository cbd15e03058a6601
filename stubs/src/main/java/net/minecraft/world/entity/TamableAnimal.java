// Stand-in for Minecraft's TamableAnimal: an animal with a tame flag and an owner UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTameSideEffects) {
        this.tame = tame;
        if (applyTameSideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {
    }

    /**
     * The game also fires its tame-animal advancement trigger for a server player here.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(@Nullable UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity.getUUID().equals(ownerUUID);
    }

    @Override
    public boolean isAlliedTo(Entity other) {
        // The game instead asks the loaded owner entity, returning its isAlliedTo result, rather
        // than comparing owner UUIDs.
        if (isTame() && other instanceof LivingEntity living && (isOwnedBy(living) || living instanceof TamableAnimal pet && ownerUUID != null && ownerUUID.equals(pet.getOwnerUUID()))) {
            return true;
        }
        return super.isAlliedTo(other);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Tame", tame);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        this.ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        this.tame = tag.getBoolean("Tame");
    }
}
