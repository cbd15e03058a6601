package io.github.ralrolin.dxdtensura.event;

import dev.architectury.event.EventResult;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.race.DevilMath;
import io.github.ralrolin.dxdtensura.race.DevilRaceConfig;
import io.github.ralrolin.dxdtensura.race.DevilWings;
import io.github.ralrolin.dxdtensura.race.Devils;
import io.github.ralrolin.dxdtensura.registry.DxDEffects;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.DemonicPowerSkill;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.MagicCircle;
import io.github.ralrolin.dxdtensura.skill.NightSightSkill;
import io.github.ralrolin.dxdtensura.skill.SkillCooldowns;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.race.RaceUtils;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Devil-race upkeep: the sky-driven night regeneration and under-the-sun
 * debuffs, night sight, the wings' flight state and the magic circle's
 * cancellation.
 */
public final class DevilEvents {
    public static final ResourceLocation NIGHT_REGEN = id("devils_night_regen");
    public static final ResourceLocation SUN_SPEED = id("under_the_sun_speed");
    public static final ResourceLocation SUN_ATTACK = id("under_the_sun_attack");

    /** Duration of the sky marks, in ticks. */
    private static final int MARK_TICKS = 40;
    /** Light level at or below which night sight is wanted. */
    private static final int DARK = 7;

    private DevilEvents() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        // Runs once a second. The marks last MARK_TICKS (40), so each refresh lands while the last
        // one still has about 20 ticks left and the marks never lapse while the sky holds.
        if (player.tickCount % DevilMath.CHECK_TICKS == 0) {
            tickSky(player); // refreshes two 2-second marks
            tickNightSight(player);
            // fit the cooldowns to the current modes; sync only when they changed
            DemonicPowerSkill.instanceOf(player).ifPresent(instance -> {
                // fit reports whether it changed the cooldowns. The instance is marked dirty only
                // then, so an unchanged skill is not resent every second.
                if (SkillCooldowns.fit(instance, instance.getSkill().getModes(instance))) {
                    SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
                }
            });
        }
        // keep flight in step with the wings while they are out
        if (DevilWings.out(player))
            tickWings(player);
        // Unlike the block above, the magic circle is ticked every tick, with the level's game
        // time.
        DemonicPowerSkill.instanceOf(player)
                .ifPresent(instance -> MagicCircle.tick(instance, player, player.level().getGameTime()));
    }

    /** Taking real damage breaks off the magic circle. */
    public static void onDamagePost(LivingDamageEvent.Post event) {
        // Only damage left over after reductions counts. A hit brought down to zero leaves the
        // circle running.
        if (event.getEntity() instanceof ServerPlayer player && event.getNewDamage() > 0)
            DemonicPowerSkill.instanceOf(player).ifPresent(instance -> MagicCircle.breakOff(instance, player));
    }

    /** Cancels the magic circle when the player dies. */
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            cancelCircle(player);
    }

    /** Cancels the magic circle when the player changes dimension. */
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            cancelCircle(player);
    }

    /** Cancels the magic circle when the player logs out. */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            cancelCircle(player);
    }

    /**
     * Shared by death, dimension change and logout. Players without the skill are skipped.
     */
    private static void cancelCircle(ServerPlayer player) {
        DemonicPowerSkill.instanceOf(player).ifPresent(instance -> MagicCircle.cancel(instance, player));
    }

    /**
     * Called each tick the wings are out. In dragon form the wings are closed;
     * otherwise flight is re-allowed if it was lost and the flying state synced.
     */
    private static void tickWings(ServerPlayer player) {
        // Dragon form overrides the wings. They are closed and flight is not re-granted.
        if (BoostedGearSkill.instanceOf(player).map(JuggernautDrive::inDragon).orElse(false)) {
            DevilWings.close(player);
            return;
        }
        // Flight is re-granted only when it was lost, so abilities are not resent every tick.
        // Spectators are left alone because their game mode already controls flight.
        if (!player.getAbilities().mayfly && !player.isSpectator()) {
            player.getAbilities().mayfly = true;
            player.onUpdateAbilities();
        }
        syncFlying(player);
    }

    /** Mirrors the player's flying flag onto the wings (see {@link DevilWings}). */
    public static void syncFlying(ServerPlayer player) {
        DevilWings.setFlying(player, player.getAbilities().flying);
    }

    /** Closes the wings when a devil leaves the devil races, other than by evolving into one. */
    public static EventResult onSetRace(ManasRaceInstance previous, LivingEntity owner, ManasRaceInstance next,
            boolean evolution, Changeable<Boolean> teleport, Changeable<MutableComponent> message) {
        // previous is null when no race was set before. Evolving from one devil race into another
        // keeps the wings out. Any other change away from a devil race closes them. The result is
        // always pass, so the race change itself is never blocked.
        if (owner instanceof ServerPlayer player && previous != null && previous.is(Devils.TAG)
                && (!evolution || !next.is(Devils.TAG)) && DevilWings.out(player))
            DevilWings.close(player);
        return EventResult.pass();
    }

    /** The sky a devil currently stands under; {@code NONE} for non-devils. */
    public static DevilMath.Sky sky(LivingEntity entity) {
        // Only devils have a sky. Everyone else gets NONE and so no marks or modifiers.
        if (Devils.classOf(entity).isEmpty())
            return DevilMath.Sky.NONE;
        Level level = entity.level();
        // The arguments are: the dimension is Hell, the dimension has a day cycle, it is night,
        // and the entity is under the sun.
        return DevilMath.sky(level.dimension().equals(TensuraDimensions.HELL),
                !level.dimensionType().hasFixedTime(), level.isNight(),
                RaceUtils.isUnderSun(entity));
    }

    /** Whether the entity is a devil under the night sky. */
    public static boolean night(LivingEntity entity) {
        return sky(entity) == DevilMath.Sky.NIGHT;
    }

    /**
     * Refreshes the night and sun marks and sets the matching regeneration,
     * speed and attack modifiers for the current sky.
     */
    public static void tickSky(ServerPlayer player) {
        DevilMath.Sky sky = sky(player);
        boolean night = sky == DevilMath.Sky.NIGHT;
        boolean sun = sky == DevilMath.Sky.SUN;
        mark(player, DxDEffects.DEVILS_NIGHT, night);
        mark(player, DxDEffects.UNDER_THE_SUN, sun);

        set(player, TensuraAttributes.MAGICULE_REGENERATION_MULTIPLIER, NIGHT_REGEN,
                night ? DxDConfig.devilNightRegenPercent() / 100.0 : 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

        set(player, Attributes.MOVEMENT_SPEED, SUN_SPEED,
                sun ? -DxDConfig.devilSunSlowPercent() / 100.0 : 0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        // A flat attack penalty taken from the devil class's race config. It is 0 when there is no
        // class, which clears the modifier.
        double attack = Devils.classOf(player)
                .map(c -> ConfigRegistry.getConfig(DevilRaceConfig.class).of(c).getAttack())
                .orElse(0.0);
        set(player, Attributes.ATTACK_DAMAGE, SUN_ATTACK, sun ? -attack : 0, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Grants night vision while the skill is toggled on and it is dark, and
     * removes it otherwise - but only night vision this skill gave.
     */
    public static void tickNightSight(ServerPlayer player) {
        ManasSkillInstance instance = NightSightSkill.instanceOf(player).orElse(null);
        if (instance == null)
            return;
        long now = player.level().getGameTime();
        MobEffectInstance current = player.getEffect(MobEffects.NIGHT_VISION);
        // Only night vision this skill recorded as given counts as ours. Night vision from potions
        // or other sources is never removed or overwritten.
        boolean ours = current != null && NightSightSkill.gave(instance, current, now);
        boolean wanted = instance.isToggled()
                && player.level().getMaxLocalRawBrightness(player.blockPosition()) <= DARK;
        if (wanted) {
            // && binds tighter than ||. The effect is granted when there is none, or renewed when
            // ours is low enough by DevilMath's rule. Foreign night vision is left as it is.
            if (current == null || ours && DevilMath.nightSightRenews(current.getDuration())) {
                // 400 ticks is 20 seconds, ambient, with no particles and no icon. given records
                // the time and length so gave can recognise this instance later.
                player.addEffect(
                        new MobEffectInstance(MobEffects.NIGHT_VISION, DevilMath.NIGHT_SIGHT_TICKS, 0, true, false, false));
                NightSightSkill.given(instance, now, DevilMath.NIGHT_SIGHT_TICKS);
            }
        } else if (ours) {
            player.removeEffect(MobEffects.NIGHT_VISION);
            NightSightSkill.taken(instance);
        }
    }

    private static void mark(ServerPlayer player, DeferredHolder<MobEffect, ? extends MobEffect> effect, boolean on) {
        if (on) {
            // Ambient, no particles, icon shown. Re-adding each second restarts the 40-tick
            // duration.
            player.addEffect(new MobEffectInstance(DxDEffects.registered(effect),
                    MARK_TICKS, 0, true, false, true));
        } else if (player.hasEffect(effect)) {
            player.removeEffect(effect);
        }
    }

    /** Sets (or clears) one of our modifiers, touching the attribute only on change. */
    private static void set(ServerPlayer player, Holder<Attribute> attribute,
            ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        // An entity without the attribute is skipped silently.
        if (instance == null)
            return;
        AttributeModifier current = instance.getModifier(id);
        // Zero means no modifier at all, rather than a modifier with amount zero.
        if (amount == 0) {
            if (current != null)
                instance.removeModifier(id);
        } else if (current == null || current.amount() != amount || current.operation() != operation) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }
}
