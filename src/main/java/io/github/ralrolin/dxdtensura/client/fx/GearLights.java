package io.github.ralrolin.dxdtensura.client.fx;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.ascalon.AscalonClientState;
import io.github.ralrolin.dxdtensura.client.divine.DivineArmourState;
import io.github.ralrolin.dxdtensura.client.divine.DivineClientState;
import io.github.ralrolin.dxdtensura.entity.DragonShotProjectile;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Dynamic entity lights for the gear, written through an installed {@link Backend}. Without a
 * backend every call here does nothing.
 *
 * <p>Two kinds of light:
 * <ul>
 * <li>Gear lights are derived from the player's state every tick, one persistent light per player
 * (and per flying dragon shot), moved in place rather than recreated each tick.</li>
 * <li>{@link #flash} lights are one-shots, each its own light that fades to nothing over its
 * duration.</li>
 * </ul>
 */
public final class GearLights {
    /** Installed through {@link #install}; null while no light backend is available. */
    @Nullable
    private static Backend backend;

    /** Creates the lights of the underlying dynamic-light implementation. */
    public interface Backend {
        /** A fresh light. */
        Light create();
    }

    /** One dynamic light. */
    public interface Light {
        /** Places/refreshes the light at {@code position} with {@code luminance} 0-15. */
        void set(Vec3 position, int luminance);

        /**
         * Takes the light out of the world; the caller drops its reference afterwards.
         */
        void remove();
    }

    /** A fading one-shot: retargeted to its position each tick, removed once its time runs out. */
    private record Flash(Supplier<Vec3> pos, int luminance, long start, int ticks, Light light) {}

    /** At most one persistent light per entity (held until the tick sweep removes its light). */
    private static final Map<Entity, Light> LIGHTS = new HashMap<>();
    /**
     * One-shot flashes, ticked and faded in onClientTick until their time runs out.
     */
    private static final List<Flash> FLASHES = new ArrayList<>();

    /**
     * Static utility; never instantiated.
     */
    private GearLights() {
    }

    /**
     * Replaces any earlier backend. Lights already created stay with the backend that made them.
     */
    public static void install(Backend newBackend) {
        backend = newBackend;
    }

    /**
     * A one-shot light: {@code pos} re-sampled each tick, starting at {@code luminance} and fading to
     * nothing over {@code ticks}. No-ops without a backend, outside a world or with gear effects OFF.
     */
    public static void flash(Supplier<Vec3> pos, int luminance, int ticks) {
        ClientLevel level = Minecraft.getInstance().level;
        if (backend == null || level == null || DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.OFF) {
            return;
        }
        // The light is created now but first placed on the next client tick.
        FLASHES.add(new Flash(pos, luminance, level.getGameTime(), ticks, backend.create()));
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (backend == null || level == null) {
            return;
        }
        // Turning gear effects OFF removes persistent lights and flashes alike, rather than just
        // pausing updates.
        if (DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.OFF) {
            // gear effects OFF drops every light.
            clear();
            return;
        }
        for (Player player : level.players()) {
            int luminance = luminance(player);
            // Placed at 55% of the bounding-box height: about 0.99 blocks above the feet for a
            // 1.8-block-tall player.
            Vec3 at = player.position().add(0, player.getBbHeight() * 0.55, 0);
            update(player, luminance, at);
        }
        // each flying dragon shot is lit at its centre while alive; the light is removed once it dies.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof DragonShotProjectile shot) {
                // Luminance 0 for a dead shot makes update() remove its light.
                update(shot, shot.isAlive() ? 14 : 0, shot.getBoundingBox().getCenter());
            }
        }
        // teardown: an entity that was removed or changed dimension must never leak a light.
        LIGHTS.entrySet().removeIf(e -> {
            // Kept only while the entity is still loaded in the current level. Otherwise its light
            // is removed before the entry is dropped.
            if (!e.getKey().isRemoved() && e.getKey().level() == level) {
                return false;
            }
            e.getValue().remove();
            return true;
        });
        // tick the one-shots: fade linearly, remove at the end.
        long now = level.getGameTime();
        var flashes = FLASHES.iterator();
        while (flashes.hasNext()) {
            Flash f = flashes.next();
            // Linear fade. Example: luminance 12 over 10 ticks is 6 after 5 ticks and removed at
            // tick 10.
            float left = 1f - (float) (now - f.start) / f.ticks;
            if (left <= 0f) {
                f.light.remove();
                flashes.remove();
                continue;
            }
            // The position is re-sampled each tick, so the flash follows a moving source.
            f.light.set(f.pos.get(), Math.round(f.luminance * left));
        }
    }

    /** Creates, moves or removes the persistent light of {@code entity}. */
    private static void update(Entity entity, int luminance, Vec3 at) {
        Light light = LIGHTS.get(entity);
        // Zero or less means no light, so any existing one is removed rather than set to 0.
        if (luminance <= 0) {
            if (light != null) {
                light.remove();
                LIGHTS.remove(entity);
            }
            return;
        }
        if (light == null) {
            // Reached only from onClientTick after its backend null check.
            light = backend.create();
            LIGHTS.put(entity, light);
        }
        light.set(at, luminance);
    }

    /** The light level the player's gear gives off, one precedence chain; 0 for none. */
    static int luminance(Player p) {
        // Checks run in order and the first match wins, so divine armour (10) overrides any gear
        // state.
        if (p.isSpectator() || p.isInvisible()) {
            return 0;
        }
        if (DivineArmourState.wearing(p)) {
            return 10;
        }
        if (DivineClientState.active(p) != null) {
            return 7;
        }
        Optional<ManasSkillInstance> boostedOpt = BoostedGearSkill.instanceOf(p);
        if (boostedOpt.isEmpty()) {
            return 0;
        }
        ManasSkillInstance boosted = boostedOpt.get();
        boolean transformed = BreakerState.transformedForDisplay(boosted);
        // The dragon is checked before bursting and exploding, so it always shows 12 or 15.
        if (JuggernautDrive.inDragon(boosted)) {
            // brightest while charging, otherwise the sustained dragon glow.
            return JuggernautState.charging(boosted) ? 15 : 12;
        }
        if (BreakerState.bursting(boosted)) {
            return 13;
        }
        if (BoostState.exploding(boosted)) {
            return 12;
        }
        if (transformed) {
            return 9;
        }
        if (!BoostState.summoned(boosted)) {
            return 0;
        }
        // 4 with no boost, ramping with the stacks up to 9; an extended Ascalon blade lights 7, or 11
        // when charged.
        int stacks = BoostState.boosting(boosted) ? BoostState.stacks(boosted) : 0;
        // Example: 1 stack gives 5, 3 give 6, 8 give 9, and 10 are capped at 9. 0 stacks, or no
        // active boosting, gives 4.
        int gear = stacks > 0 ? Math.min(9, 5 + stacks / 2) : 4;
        if (AscalonClientState.extend(p, 1f) > 0f) {
            // max, so an extended blade never dims a brighter boost light.
            gear = Math.max(gear, AscalonClientState.charged(p) ? 11 : 7);
        }
        return gear;
    }

    /** Drops every light. */
    public static void clear() {
        // Lights are removed from the world before the references are dropped.
        LIGHTS.values().forEach(Light::remove);
        LIGHTS.clear();
        FLASHES.forEach(f -> f.light.remove());
        FLASHES.clear();
    }
}
