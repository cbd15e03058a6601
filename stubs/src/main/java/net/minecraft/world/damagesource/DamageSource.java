// Stand-in for Minecraft's DamageSource: type holder plus causing/direct entity; carries Tensura's mixin fields.
package net.minecraft.world.damagesource;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class DamageSource implements TensuraDamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    // State Tensura's DamageSource mixin adds.
    private float resistanceBypassLevel;
    private float barrierBypassLevel;
    @Nullable
    private Element element;
    @Nullable
    private ManasSkillInstance abilityInstance;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public boolean isDirect() {
        return causingEntity == directEntity;
    }

    @Nullable
    public Entity getDirectEntity() {
        return directEntity;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    public String getMsgId() {
        return type().msgId();
    }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.getAbilities().instabuild;
    }

    @Nullable
    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public DamageType type() {
        return type.value();
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }

    @Override
    public float tensura$getResistanceBypassLevel() {
        return resistanceBypassLevel;
    }

    @Override
    public DamageSource tensura$setResistanceBypassLevel(float level) {
        this.resistanceBypassLevel = level;
        return this;
    }

    @Override
    public float tensura$getBarrierBypassLevel() {
        return barrierBypassLevel;
    }

    @Override
    public DamageSource tensura$setBarrierBypassLevel(float level) {
        this.barrierBypassLevel = level;
        return this;
    }

    @Override
    public DamageSource tensura$setElement(Element element) {
        this.element = element;
        return this;
    }

    @Nullable
    @Override
    public Element tensura$getMagicType() {
        return element;
    }

    @Nullable
    @Override
    public ManasSkillInstance tensura$getAbilityInstance() {
        return abilityInstance;
    }
}
