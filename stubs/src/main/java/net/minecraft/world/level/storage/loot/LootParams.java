// Stand-in for Minecraft's LootParams: the level and the named parameters a loot roll sees.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        // Rejects a missing required parameter, as vanilla does.
        public LootParams create(LootContextParamSet set) {
            // Only required parameters are checked here; vanilla also throws for a parameter
            // outside the set's allowed ones, which this stub accepts.
            for (LootContextParam<?> required : set.required())
                if (!params.containsKey(required))
                    throw new IllegalArgumentException("Missing required parameter: " + required.name());
            return new LootParams(level, params);
        }
    }
}
