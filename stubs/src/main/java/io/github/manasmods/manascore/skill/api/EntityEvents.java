// Stand-in for ManasCore's EntityEvents: only the projectile-hit outcome type the mod names.
package io.github.manasmods.manascore.skill.api;

public final class EntityEvents {
    private EntityEvents() {
    }

    public enum ProjectileHitResult {
        DEFAULT,
        HIT,
        HIT_NO_DAMAGE,
        PASS
    }
}
