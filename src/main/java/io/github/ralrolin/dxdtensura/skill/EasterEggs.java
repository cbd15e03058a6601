package io.github.ralrolin.dxdtensura.skill;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The two hidden multiplayer easter eggs, each once per world: a holder whose pet another player
 * kills gets the armour and a free dragon, and a holder near a player who talks of Half Dimension
 * gets the Scale Mail with the Drive's stacks, boosted along with the gag clip.
 */
public final class EasterEggs {

    /** How near a holder must be to hear Half Dimension named in chat. */
    private static final double HEARING = 32.0;

    private EasterEggs() {
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        if (!DxDConfig.easterEggs()) return;
        UUID owner = petOwner(event.getEntity());
        if (owner == null || !killerCounts(event.getSource(), owner)) return;
        if (event.getEntity().getServer() == null) return;
        ServerPlayer holder = event.getEntity().getServer().getPlayerList().getPlayer(owner);
        if (holder == null) return;
        BoostedGearSkill.instanceOf(holder).ifPresent(instance -> petGag(instance, holder));
    }

    public static void onChat(ServerChatEvent event) {
        if (!DxDConfig.easterEggs()) return;
        String said = event.getRawText().toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        if (!said.contains("halfdimension")) return;
        ServerPlayer speaker = event.getPlayer();
        for (ServerPlayer holder : speaker.serverLevel().players()) {
            if (holder == speaker || holder.distanceTo(speaker) > HEARING) continue;
            BoostedGearSkill.instanceOf(holder)
                    .ifPresent(instance -> halfDimensionGag(instance, holder, speaker));
        }
    }

    /** The owner of a tamed animal, or null for anything no one owns. */
    @Nullable
    public static UUID petOwner(Entity entity) {
        return entity instanceof OwnableEntity pet ? pet.getOwnerUUID() : null;
    }

    /** Only another real player's kill counts: not the owner's own, a fake player's, a mob's or a fall. */
    public static boolean killerCounts(DamageSource source, UUID owner) {
        return source.getEntity() instanceof ServerPlayer killer
                && !(killer instanceof FakePlayer)
                && !killer.getUUID().equals(owner);
    }

    /** The pet gag: summons the gear, lifts any silence, puts on the armour and forms a free dragon. */
    public static boolean petGag(ManasSkillInstance instance, ServerPlayer player) {
        if (!available(instance) || EasterEggWorldData.get(player.getServer()).petUsed()) return false;
        long now = player.level().getGameTime();
        // The silence and the mode-3 cooldown a finished Drive leaves are lifted.
        JuggernautState.unlock(instance);
        instance.setCoolDown(0, 3);
        BoostState.setSummoned(instance, true);
        if (!BreakerState.transformed(instance, now)) BalanceBreaker.activate(instance, player, true);
        if (!JuggernautDrive.activate(instance, player, now, true, true)) return false;
        EasterEggWorldData.get(player.getServer()).setPetUsed(true);
        return true;
    }

    /**
     * The Half Dimension gag: the Scale Mail with the Drive's stacks, boosting on the clip's
     * schedule from no stacks. A holder who named it himself is not set off.
     */
    public static boolean halfDimensionGag(ManasSkillInstance instance, ServerPlayer player,
                                           @Nullable ServerPlayer speaker) {
        if (speaker == player || !available(instance)
                || EasterEggWorldData.get(player.getServer()).halfDimensionUsed()) return false;
        long now = player.level().getGameTime();
        BoostState.setSummoned(instance, true);
        if (!BreakerState.transformed(instance, now) && !BalanceBreaker.activate(instance, player, true)) return false;
        EasterEggWorldData.get(player.getServer()).setHalfDimensionUsed(true);
        BreakerState.setDriveStacks(instance, true);
        BoostState.startBoosting(instance, now);
        BreakerState.startGagBoosts(instance, now);
        DxDSounds.playAt(player, DxDSounds.GAG_BOOSTS);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        return true;
    }

    /**
     * While the gag clip plays, its schedule gives the stacks in place of the normal interval and
     * cost. Returns whether it took this tick's boost.
     */
    public static boolean boostWithTheClip(ManasSkillInstance instance, ServerPlayer player, long now) {
        if (!BreakerState.gagBoosting(instance)) return false;
        long elapsed = now - BreakerState.gagStart(instance);
        int due = GagBoosts.dueBy(elapsed);
        int owed = due - BreakerState.gagGiven(instance);
        int cap = BoostedGearSkill.liveCap(instance);
        for (int i = 0; i < owed && BoostState.stacks(instance) < cap; i++) {
            BoostState.addStack(instance, now);
        }
        BreakerState.setGagGiven(instance, due);
        if (elapsed >= GagBoosts.END) BreakerState.endGagBoosts(instance);
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
        return true;
    }

    private static boolean available(ManasSkillInstance instance) {
        return DxDConfig.easterEggs() && BreakerState.awakened(instance);
    }
}
