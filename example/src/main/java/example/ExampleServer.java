// The example's server: the stand-in MinecraftServer with the overworld, the Nether, the End and Tensura's dimensions, one operator at the console, ticked 20 times a second.
package example;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.github.manasmods.tensura.registry.dimension.TensuraDimensions;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import com.mojang.authlib.GameProfile;

final class ExampleServer {
    static final long TICK_MILLIS = 50;

    final MinecraftServer server;
    final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private static ConsolePlayer player;
    private volatile boolean running = true;

    private ExampleServer(MinecraftServer server) {
        this.server = server;
    }

    ServerPlayer player() {
        return player;
    }

    static ServerPlayer operator() {
        return player;
    }

    ResourceKey<Level> playerLevelKey() {
        return player.level().dimension();
    }

    /** Creates the levels, registers the commands, posts ServerStartedEvent (the smoke run happens there) and logs the operator in. */
    static ExampleServer start() throws java.io.IOException {
        MinecraftServer server = new MinecraftServer();
        ExampleServer host = new ExampleServer(server);
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END,
                TensuraDimensions.HELL, TensuraDimensions.BOSS_AREA)) {
            ServerLevel level = new ServerLevel(server, key);
            host.levels.put(key, level);
            server.levels.put(key, level);
        }
        Host.Data.feedServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        Host.log("server started with " + host.levels.keySet());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        host.join();
        Host.startConsole();
        return host;
    }

    /** The operator joins the overworld. */
    private void join() {
        GameProfile profile = Host.operatorProfile();
        player = new ConsolePlayer(server, server.overworld(), profile);
        Host.log(profile.getName() + " joined the game as an operator; type a command with its / (/stop stops the server) or chat");
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Ticks until stopped, 20 times a second; the client, if any, ticks after each server tick. */
    void runUntilStopped(Runnable clientTick) throws InterruptedException {
        int maxTicks = Integer.getInteger("example.ticks", -1);
        for (int tick = 0; running && (maxTicks < 0 || tick < maxTicks); tick++) {
            long start = System.currentTimeMillis();
            tick();
            if (clientTick != null) {
                clientTick.run();
            }
            long spare = TICK_MILLIS - (System.currentTimeMillis() - start);
            if (spare > 0) {
                Thread.sleep(spare);
            }
        }
        // Stopping disconnects the players, who log out as they would.
        for (ServerPlayer left : List.copyOf(server.getPlayerList().getPlayers())) {
            server.getPlayerList().remove(left);
        }
        Host.log("stopped after " + server.getTickCount() + " ticks");
    }

    void tick() {
        for (String line; (line = Host.CONSOLE.poll()) != null; ) {
            console(line);
        }
        for (Runnable work; (work = Host.SERVER_WORK.poll()) != null; ) {
            work.run();
        }
        for (ServerPlayer dead : List.copyOf(server.getPlayerList().getPlayers())) {
            if (dead.isDeadOrDying() && dead.deathTime >= 20) {
                respawn(dead);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, server));
        server.tickServer();
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, level));
            level.updateSkyBrightness();
            level.tickTime();
            for (Entity entity : Host.entitiesOf(level)) {
                tickEntity(entity);
            }
            level.tickBlockEntities();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, server));
    }

    /** One entity's tick with NeoForge's entity and player tick events, on either side. */
    static void tickEntity(Entity entity) {
        if (entity.isRemoved()) {
            return;
        }
        EntityTickEvent.Pre pre = new EntityTickEvent.Pre(entity);
        NeoForge.EVENT_BUS.post(pre);
        if (pre.isCanceled()) {
            return;
        }
        if (entity instanceof Player p) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            p.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        } else {
            entity.tick();
        }
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
    }

    /**
     * A dead player clicks Respawn once the death screen offers it (20 ticks), and is respawned as the game does:
     * at their respawn point or the world spawn, with NeoForge's Clone and respawn events. The game makes a fresh
     * player there; the host revives this one, so the Clone event's original is the player itself.
     */
    void respawn(ServerPlayer dead) {
        DimensionTransition to = dead.findRespawnPositionAndUseSpawnBlock(false, DimensionTransition.DO_NOTHING);
        dead.serverLevel().getAllEntities(); // the removed body leaves its level's list first
        dead.respawn();
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(dead, dead, true));
        dead.setServerLevel(to.newLevel());
        dead.moveTo(to.pos().x, to.pos().y, to.pos().z, to.yRot(), to.xRot());
        to.newLevel().addFreshEntity(dead);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(dead, false));
    }

    /** A console line: "/..." runs as the operator's command, anything else is their chat. */
    void console(String line) {
        if (line.equals("/stop")) {
            running = false;
            return;
        }
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(sender(), line);
            return;
        }
        Component message = Component.translatable("chat.type.text", player.getDisplayName(), line);
        ServerChatEvent chat = new ServerChatEvent(player, line, message);
        NeoForge.EVENT_BUS.post(chat);
        if (!chat.isCanceled()) {
            for (ServerPlayer to : server.getPlayerList().getPlayers()) {
                to.sendSystemMessage(chat.getMessage());
            }
        }
    }

    /**
     * Who types the commands, by -Dexample.sender: the operator (the default), a guest without
     * operator rights, or the server's own console, which is no player.
     */
    private CommandSourceStack sender() {
        return switch (System.getProperty("example.sender", "operator")) {
            case "guest" -> player.createCommandSourceStack().withPermission(0);
            case "console" -> server.createCommandSourceStack();
            default -> player.createCommandSourceStack();
        };
    }

    /** The console's player: what it is sent is printed as text resolved from the lang file. */
    static final class ConsolePlayer extends ServerPlayer {
        ConsolePlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
            super(server, level, profile);
            setOnGround(true); // no physics and no movement here: it stands where it joined
        }

        @Override
        public void sendSystemMessage(Component message) {
            Host.print("", message);
        }

        /** The server's operator (level 4; the stand-in server keeps no operator list), who reads the command feedback. */
        @Override
        public CommandSourceStack createCommandSourceStack() {
            CommandSource feedback = new CommandSource() {
                @Override
                public void sendSystemMessage(Component message) {
                    ConsolePlayer.this.sendSystemMessage(message);
                }

                @Override
                public boolean acceptsSuccess() {
                    return true;
                }

                @Override
                public boolean acceptsFailure() {
                    return true;
                }

                @Override
                public boolean shouldInformAdmins() {
                    return true;
                }
            };
            return new CommandSourceStack(feedback, position(), new Vec2(getXRot(), getYRot()), serverLevel(), 4,
                    getName().getString(), getDisplayName(), server, this);
        }

        @Override
        public void displayClientMessage(Component message, boolean actionBar) {
            Host.print(actionBar ? "[action bar] " : "", message);
        }
    }
}
