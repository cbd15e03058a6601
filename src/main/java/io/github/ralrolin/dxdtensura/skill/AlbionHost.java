package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.DxDTensura;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * World data for {@code oneDivineDividingPerWorld}: which players hold Divine Dividing, and which must hand it back
 * at their next login. Whether anyone holds it decides its place in the reincarnation pool.
 */
public final class AlbionHost extends SavedData {

    private static final String NAME = "dxdtensura_albion_host";

    private static final String HOLDERS = "holders";
    private static final String RELEASED = "released";

    private static final SavedData.Factory<AlbionHost> FACTORY =
            new SavedData.Factory<>(AlbionHost::new, AlbionHost::load, null);

    /**
     * Players recorded as holding Divine Dividing.
     */
    private final Set<UUID> holders = new HashSet<>();

    /**
     * Players who lose Divine Dividing at their next login.
     */
    private final Set<UUID> released = new HashSet<>();

    public static AlbionHost get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(FACTORY, NAME);
    }

    private static AlbionHost load(CompoundTag tag, HolderLookup.Provider registries) {
        AlbionHost data = new AlbionHost();
        readInto(tag.getList(HOLDERS, Tag.TAG_INT_ARRAY), data.holders);
        readInto(tag.getList(RELEASED, Tag.TAG_INT_ARRAY), data.released);
        return data;
    }

    private static void readInto(ListTag list, Set<UUID> into) {
        for (Tag uuid : list) {
            into.add(NbtUtils.loadUUID(uuid));
        }
    }

    private static ListTag write(Set<UUID> uuids) {
        ListTag list = new ListTag();
        for (UUID uuid : uuids) {
            list.add(NbtUtils.createUUID(uuid));
        }
        return list;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put(HOLDERS, write(holders));
        tag.put(RELEASED, write(released));
        return tag;
    }

    public Set<UUID> holders() {
        return Collections.unmodifiableSet(holders);
    }

    /**
     * Whether anyone holds Divine Dividing in this world.
     */
    public boolean held() {
        return !holders.isEmpty();
    }

    public void add(UUID uuid) {
        if (holders.add(uuid)) {
            setDirty();
        }
    }

    public void remove(UUID uuid) {
        if (holders.remove(uuid)) {
            setDirty();
        }
    }

    /**
     * Moves a player from the holders to those who lose the skill at their next login.
     */
    public void release(UUID uuid) {
        holders.remove(uuid);
        released.add(uuid);
        setDirty();
    }

    /**
     * Drains a pending forget, returning whether there was one.
     */
    public boolean takeReleased(UUID uuid) {
        boolean was = released.remove(uuid);
        if (was) {
            setDirty();
        }
        return was;
    }

    /**
     * Whether <em>who</em> is allowed to learn Divine Dividing here: always when the rule is off, otherwise only if
     * nobody holds it yet or they are already a holder.
     */
    public static boolean mayGain(Set<UUID> holders, UUID who, boolean rule) {
        return !rule || holders.isEmpty() || holders.contains(who);
    }

    /**
     * Whether this player is one we keep track of at all.
     */
    private static boolean recorded(LivingEntity entity) {
        return entity instanceof ServerPlayer
                && !(entity instanceof FakePlayer)
                && DxDConfig.oneDivineDividingPerWorld();
    }

    /**
     * Records that this player holds Divine Dividing.
     */
    public static void learned(LivingEntity entity) {
        if (!recorded(entity)) {
            return;
        }

        if (entity instanceof ServerPlayer player) {
            AlbionHost data = get(player.server);
            boolean before = data.held();
            data.add(player.getUUID());
            if (before != data.held()) {
                applyPool(player.server);
            }
        }
    }

    /**
     * Records that this player no longer holds Divine Dividing.
     */
    public static void forgot(LivingEntity entity) {
        if (!recorded(entity)) {
            return;
        }

        if (entity instanceof ServerPlayer player) {
            AlbionHost data = get(player.server);
            boolean before = data.held();
            data.remove(player.getUUID());
            if (before != data.held()) {
                applyPool(player.server);
            }
        }
    }

    /**
     * Takes back a released player's Divine Dividing at login, or records a holder not yet in the list.
     */
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player instanceof FakePlayer) {
            return;
        }

        AlbionHost data = get(player.server);
        boolean holds = DivineDividingSkill.instanceOf(player).isPresent();

        if (data.takeReleased(player.getUUID())) {
            if (holds) {
                SkillAPI.getSkillsFrom(player).forgetSkill(DxDSkills.DIVINE_DIVIDING_ID);
                player.sendSystemMessage(Component.translatable("message.dxdtensura.albion_host.released"));
            }
            return;
        }

        // A holder missing from the list is added to it.
        if (holds && DxDConfig.oneDivineDividingPerWorld() && !data.holders().contains(player.getUUID())) {
            boolean before = data.held();
            data.add(player.getUUID());
            if (!before) {
                applyPool(player.server);
            }
        }
    }

    /**
     * Whether the world refuses Divine Dividing to this one.
     */
    public static boolean refuses(LivingEntity owner) {
        if (!(owner instanceof ServerPlayer player)) {
            return false;
        }
        if (!DxDConfig.oneDivineDividingPerWorld()) {
            return false;
        }

        return !mayGain(get(player.server).holders(), player.getUUID(), true);
    }

    public static void applyPool(MinecraftServer server) {
        boolean held = DxDConfig.oneDivineDividingPerWorld() && get(server).held();
        boolean include = DxDConfig.addDivineDividingToReincarnationPool() && !held;

        ReincarnationPool.Outcome outcome =
                ReincarnationPool.apply(DxDSkills.DIVINE_DIVIDING_ID.toString(), include);

        if (outcome == ReincarnationPool.Outcome.FAILED) {
            DxDTensura.LOGGER.warn("[dxdtensura] Divine Dividing's place in Tensura's reincarnation Unique Skill pool could not be updated; see the error above");
            return;
        }

        DxDTensura.LOGGER.info("[dxdtensura] Divine Dividing is {} Tensura's reincarnation Unique Skill pool (addDivineDividingToReincarnationPool={}, held={})",
                include ? "in" : "not in", DxDConfig.addDivineDividingToReincarnationPool(), held);
    }
}
