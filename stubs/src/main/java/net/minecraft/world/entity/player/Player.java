// Stand-in for Minecraft's Player: game profile, abilities, inventory-backed hands and item dropping.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.setUUID(gameProfile.getId());
        this.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** The air speed: the abilities' flying speed while flying, doubled by sprinting. */
    protected float getFlyingSpeed() {
        if (abilities.flying && !isPassenger()) {
            return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
        }
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    public void onUpdateAbilities() {
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCreative() {
        // Always false here; Minecraft's player subclasses answer from their game mode.
        return false;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
            default -> {
            }
        }
    }

    public void closeContainer() {
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only the ability flag is checked before the living-entity damage; Minecraft also refuses
        // damage to dying players and scales some damage by difficulty.
        if (abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return super.hurt(source, amount);
    }

    @Override
    public boolean isPushable() {
        return !abilities.flying && super.isPushable();
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    /** Puts the stack into the world as an item entity in front of the player (around them when dropAround). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // includeThrowerName is ignored here; Minecraft records the player as the thrower when it
        // is set.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        // With dropAround the item keeps the small random push from the ItemEntity constructor;
        // Minecraft instead flings it in a random horizontal direction.
        if (!dropAround) item.setDeltaMovement(getLookAngle().scale(0.3));
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is stored; Minecraft also saves the inventory contents,
        // experience and score.
        tag.putInt("SelectedItemSlot", inventory.selected);
        CompoundTag abilityTag = new CompoundTag();
        abilityTag.putBoolean("invulnerable", abilities.invulnerable);
        abilityTag.putBoolean("flying", abilities.flying);
        abilityTag.putBoolean("mayfly", abilities.mayfly);
        abilityTag.putBoolean("instabuild", abilities.instabuild);
        abilityTag.putBoolean("mayBuild", abilities.mayBuild);
        // Flying and walking speeds are not written, unlike Minecraft, which keeps them in this
        // tag.
        tag.put("abilities", abilityTag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
        CompoundTag abilityTag = tag.getCompound("abilities");
        abilities.invulnerable = abilityTag.getBoolean("invulnerable");
        abilities.flying = abilityTag.getBoolean("flying");
        abilities.mayfly = abilityTag.getBoolean("mayfly");
        abilities.instabuild = abilityTag.getBoolean("instabuild");
        abilities.mayBuild = abilityTag.getBoolean("mayBuild");
    }
}
