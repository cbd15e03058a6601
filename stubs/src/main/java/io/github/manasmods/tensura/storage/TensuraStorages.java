// Stand-in for Tensura's TensuraStorages: per-entity existence, ability and player-data storages (weakly keyed).
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ability.AbilityStorage;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.PlayerDataStorage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TensuraStorages {
    private static final Map<LivingEntity, IExistence> EXISTENCE = new WeakHashMap<>();
    private static final Map<LivingEntity, IAbility> ABILITY = new WeakHashMap<>();
    private static final Map<Player, PlayerDataStorage> PLAYER_DATA = new WeakHashMap<>();

    private TensuraStorages() {
    }

    public static synchronized IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCE.computeIfAbsent(entity, ExistenceStorage::new);
    }

    public static synchronized IAbility getAbilityFrom(LivingEntity entity) {
        return ABILITY.computeIfAbsent(entity, e -> new AbilityStorage());
    }

    public static synchronized PlayerDataStorage getPlayerDataFrom(Player player) {
        return PLAYER_DATA.computeIfAbsent(player, p -> new PlayerDataStorage());
    }
}
