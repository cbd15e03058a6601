// Stand-in for Minecraft's LivingEntity: health, attributes, effects, hands, hurt frames, death with its drops; no AI or movement physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    protected float lastHurt;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    private boolean fallFlying;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private DamageSource lastDamageSource;
    private long lastDamageStamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type), this::onAttributeUpdated);
        this.health = getMaxHealth();
        this.refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE)
                .add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.JUMP_STRENGTH);
    }

    // --- attributes ---

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (attributes == null) return;
        if (instance.getAttribute().equals(Attributes.MAX_HEALTH)) {
            float max = getMaxHealth();
            if (getHealth() > max) setHealth(max);
        } else if (instance.getAttribute().equals(Attributes.SCALE)) {
            refreshDimensions();
        }
    }

    // --- health ---

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public void heal(float amount) {
        // Posts no NeoForge LivingHealEvent, so nothing can change or cancel a heal here, unlike
        // the game.
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public final float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    public int getArmorValue() {
        AttributeInstance armor = getAttribute(Attributes.ARMOR);
        return armor == null ? 0 : (int) Math.floor(armor.getValue());
    }

    public float getScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return scale == null ? 1.0F : (float) scale.getValue();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose).scale(getScale());
    }

    // --- damage ---

    /**
     * Vanilla's order with NeoForge's hooks: invulnerability and death checks, the incoming-damage
     * event, the hurt frames (a hit inside them only deals what exceeds the last hit), armour, the
     * damage events around the health change, then death at zero health.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, Math.max(0.0F, amount));
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = Math.max(0.0F, container.getNewDamage());
        // Unlike the game's hurt, nothing here applies knockback, stops sleep, plays a sound or
        // tracks a player attacker separately; only the mob attacker below is kept.
        walkAnimation.setSpeed(1.5F);
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            container.setNewDamage(amount - lastHurt);
            actuallyHurt(container);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            container.setNewDamage(amount);
            actuallyHurt(container);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        lastDamageSource = source;
        lastDamageStamp = level().getGameTime();
        if (isDeadOrDying()) die(source);
        return fresh || amount > 0.0F;
    }

    protected void actuallyHurt(DamageContainer container) {
        DamageSource source = container.getSource();
        if (isInvulnerableTo(source)) return;
        float before = container.getNewDamage();
        // Armour is the only reduction here, while the game also applies Resistance, protection
        // enchantments and absorption hearts before health drops.
        float reduced = getDamageAfterArmorAbsorb(source, before);
        container.setReduction(DamageContainer.Reduction.ARMOR, before - reduced);
        container.setNewDamage(reduced);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float dealt = container.getNewDamage();
        if (dealt != 0.0F) setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // Armour counts against every source here; the game skips sources tagged bypasses_armor
        // and wears down the armour worn.
        float armor = getArmorValue();
        AttributeInstance toughnessAttr = getAttribute(Attributes.ARMOR_TOUGHNESS);
        float toughness = toughnessAttr == null ? 0.0F : (float) toughnessAttr.getValue();
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    public final int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        // Returns the base reward unchanged; the game also checks for a recent player hit, applies
        // enchantment bonuses and posts NeoForge's experience-drop event.
        return getBaseExperienceReward();
    }

    protected int getBaseExperienceReward() {
        return 0;
    }

    public boolean isDamageSourceBlocked(DamageSource source) {
        // Always false, so no hit is ever blocked; the game returns true when a raised shield
        // faces the source.
        return false;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // A cancelled death leaves the entity alive, as NeoForge's hook does.
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        lastDamageSource = source;
        // The game also sets the dying pose and broadcasts the death to clients at this point;
        // this stub does neither.
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    /** As the game does: the loot table's items, and the experience when a player made the kill. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position()).withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .create(LootContextParamSets.ENTITY);
        // Drops only the loot table, with no mob-loot game rule check, no equipment drops and no
        // LivingDropsEvent, all of which the game or NeoForge apply.
        for (ItemStack stack : level.getServer().reloadableRegistries().getLootTable(getLootTable()).getRandomItems(params))
            level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack));
        int xp = getExperienceReward(level, source.getEntity());
        // Spawns one orb with the full value, and any past player attacker counts; the game splits
        // the value over several orbs and needs a recent player hit.
        if (xp > 0 && getLastHurtByMob() instanceof Player) level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), xp));
    }

    /** The host's respawn revives this entity in place of the fresh one the game makes: alive, unhurt, with no effects. */
    public void respawn() {
        dead = false;
        deathTime = 0;
        hurtTime = 0;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            removeEffectNoUpdate(instance.getEffect());
            onEffectRemoved(instance);
        }
        unsetRemoved();
        setHealth(getMaxHealth());
    }

    @Override
    public void kill() {
        hurt(damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        if (level().getGameTime() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    @Nullable
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    // --- effects ---

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        // Always true, so every effect applies; the game turns some away by entity type, and
        // NeoForge lets MobEffectEvent.Applicable veto them.
        return true;
    }

    public final boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) return false;
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current == null) {
            activeEffects.put(instance.getEffect(), instance);
            NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, null, instance, source));
            onEffectAdded(instance);
            return true;
        }
        MobEffectInstance old = new MobEffectInstance(current);
        if (current.update(instance)) {
            NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, current, source));
            onEffectUpdated(current);
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance instance) {
        if (!level().isClientSide()) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.onEffectStarted(this);
        }
    }

    protected void onEffectUpdated(MobEffectInstance instance) {
        if (!level().isClientSide()) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!level().isClientSide()) instance.getEffect().value().removeAttributeModifiers(attributes);
    }

    @Nullable
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
        return activeEffects.remove(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect, getEffect(effect))).isCanceled()) return false;
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean removeAllEffects() {
        if (level().isClientSide() || activeEffects.isEmpty()) return false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) removeEffect(instance.getEffect());
        return true;
    }

    protected void tickEffects() {
        List<Holder<MobEffect>> expired = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this)) expired.add(instance.getEffect());
        }
        if (!level().isClientSide()) {
            for (Holder<MobEffect> effect : expired) {
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, getEffect(effect)));
                MobEffectInstance removed = removeEffectNoUpdate(effect);
                if (removed != null) onEffectRemoved(removed);
            }
        }
    }

    // --- hands and equipment ---

    public abstract HumanoidArm getMainArm();

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public void swing(InteractionHand hand) {
        swingTime = -1;
        swinging = true;
        swingingArm = hand;
    }

    // --- rotation and sight ---

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getPreciseBodyRotation(float partialTick) {
        return yBodyRotO + (yBodyRot - yBodyRotO) * partialTick;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = new Vec3(getX(), getEyeY(), getZ());
        Vec3 to = new Vec3(other.getX(), other.getEyeY(), other.getZ());
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public ResourceKey<LootTable> getLootTable() {
        return getType().getDefaultLootTable();
    }

    // --- ticking ---

    @Override
    public void baseTick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // --- saving ---

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only health and the two timers are saved; the game also writes attributes, active
        // effects, absorption and more, which here reset on reload.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Sets the field directly, so a saved health above the maximum stays as read; the game
        // goes through setHealth, which clamps it.
        if (tag.contains("Health")) this.health = tag.getFloat("Health");
        this.hurtTime = tag.getShort("HurtTime");
        this.deathTime = tag.getShort("DeathTime");
    }
}
