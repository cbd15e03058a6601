// Stand-in for Minecraft's IntegratedServer: the singleplayer server; tasks handed to it wait in a queue until runAllTasks().
package net.minecraft.client.server;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public synchronized void execute(Runnable task) {
        this.tasks.add(task);
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        CompletableFuture<V> result = new CompletableFuture<>();
        this.execute(() -> {
            try {
                result.complete(task.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result;
    }

    /** Runs the queued tasks in order, including any they queue. */
    public void runAllTasks() {
        Runnable task;
        while ((task = this.poll()) != null) {
            task.run();
        }
    }

    private synchronized Runnable poll() {
        return this.tasks.poll();
    }
}
