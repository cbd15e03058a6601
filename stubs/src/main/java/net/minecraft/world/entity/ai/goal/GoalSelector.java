// Stand-in for Minecraft's GoalSelector: goals by priority; starts usable ones whose flags are free, ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(e -> {
            if (e.goal != goal) return false;
            if (e.running) goal.stop();
            return true;
        });
    }

    public List<Goal> getRunningGoals() {
        List<Goal> running = new ArrayList<>();
        for (Entry e : goals) if (e.running) running.add(e.goal);
        return Collections.unmodifiableList(running);
    }

    public void tick() {
        EnumSet<Goal.Flag> locked = EnumSet.noneOf(Goal.Flag.class);
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.goal.stop();
                e.running = false;
            }
            if (e.running) locked.addAll(e.goal.getFlags());
        }
        for (Entry e : goals) {
            // A higher-priority goal whose flags a running goal holds just waits here; Minecraft
            // stops an interruptable lower-priority goal so the higher one can start.
            if (!e.running && Collections.disjoint(e.goal.getFlags(), locked) && e.goal.canUse()) {
                e.goal.start();
                e.running = true;
                locked.addAll(e.goal.getFlags());
            }
        }
        for (Entry e : goals) if (e.running) e.goal.tick();
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
