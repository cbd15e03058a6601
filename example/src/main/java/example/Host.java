// The host's part, loaded through the mixin-applying loader: mod loading, the data, a server with one operator at the console and, with --client, a client.
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ReincarnationConfig;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.damage.TensuraDefences;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import dev.architectury.registry.registries.Registrar;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.api.RaceEvents;
import io.github.manasmods.tensura.race.TensuraRace;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import dev.architectury.event.EventResult;
import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Everything the game and the loader would do for the mod, as a plain stand-in. */
public final class Host {
    static final String MOD_ID = "dxdtensura";
    /** FML finds these through their @Mod annotation; the example names them. */
    static final String[] ENTRY_CLASSES = {"io.github.ralrolin.dxdtensura.DxDTensura", "io.github.ralrolin.dxdtensura.DxDTensuraClient"};
    /** The vanilla order in which NeoForge fires RegisterEvent; registries not named here follow, then NeoForge's own. */
    static final List<String> REGISTRY_ORDER = List.of("sound_event", "fluid", "mob_effect", "block", "enchantment", "entity_type",
            "item", "potion", "particle_type", "block_entity_type", "attribute", "data_component_type", "recipe_serializer",
            "recipe_type", "creative_mode_tab");

    static boolean client;
    static IEventBus modBus;
    static ModContainer container;
    static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();
    static final List<PayloadRegistrar.Registration<?>> TO_CLIENT = new ArrayList<>();
    static final List<PayloadRegistrar.Registration<?>> TO_SERVER = new ArrayList<>();
    /** Work the client handlers enqueue; run at the start of each client tick. */
    static final Queue<Runnable> CLIENT_WORK = new ConcurrentLinkedQueue<>();
    /** Work the server-bound handlers enqueue; run at the start of each server tick. */
    static final Queue<Runnable> SERVER_WORK = new ConcurrentLinkedQueue<>();
    /** Console lines, run on the server thread at the next tick. */
    static final Queue<String> CONSOLE = new ConcurrentLinkedQueue<>();

    private Host() {
    }

    public static void run(String[] args) throws Exception {
        client = Arrays.asList(args).contains("--client");
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Data.loadLang();
        loadMod(dist);
        ExampleServer server = ExampleServer.start();
        if (client) {
            ExampleClient.start(server);
        }
        server.runUntilStopped(client ? ExampleClient::tick : null);
    }

    // ------------------------------------------------------------------ mod loading

    static void loadMod(Dist dist) throws Exception {
        modBus = BusBuilder.builder().build();
        container = new ModContainer(MOD_ID, modBus);
        if (dist == Dist.CLIENT) {
            ExampleClient.create(); // the game makes its Minecraft first; the mods are constructed in it
        }
        manascoreSetup();
        tensuraSetup();
        for (String name : ENTRY_CLASSES) {
            Class<?> entry = Class.forName(name, true, Host.class.getClassLoader());
            Mod mod = entry.getAnnotation(Mod.class);
            if (mod == null || !Arrays.asList(mod.dist()).contains(dist)) {
                continue;
            }
            entry.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            log("constructed " + entry.getSimpleName());
        }
        fillRegistries();
        Data.load();
        modBus.post(new EntityAttributeCreationEvent(ATTRIBUTES));
        ATTRIBUTES.forEach(DefaultAttributes::put);
        giveTensuraAttributes();
        RegisterPayloadHandlersEvent payloads = new RegisterPayloadHandlersEvent();
        modBus.post(payloads);
        for (PayloadRegistrar registrar : payloads.registrars()) {
            registrar.registrations().forEach(r -> (r.toClient() ? TO_CLIENT : TO_SERVER).add(r));
        }
        Path configDir = FMLPaths.CONFIGDIR.get();
        for (ModConfig config : container.getConfigs()) {
            config.load(configDir);
            modBus.post(new ModConfigEvent.Loading(config));
            log("config " + config.getFileName() + " loaded from " + configDir);
        }
    }

    /**
     * What ManasCore (loaded before Tensura) does on the game bus: a hit goes through each skill of its attacker
     * (onDamageEntity), which may change it or, answering false, cancel it; a death through each skill of the dying
     * (onDeath), where false keeps them alive; a respawn through each skill of the player (onRespawn); and once a
     * second the cooldowns of every learned skill count down.
     */
    static void manascoreSetup() {
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            for (ManasSkillInstance instance : List.copyOf(SkillAPI.getSkillsFrom(event.getEntity()).getLearnedSkills())) {
                if (!instance.getSkill().onDeath(instance, event.getEntity(), event.getSource())) {
                    event.setCanceled(true);
                }
            }
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            for (ManasSkillInstance instance : List.copyOf(SkillAPI.getSkillsFrom(event.getEntity()).getLearnedSkills())) {
                instance.getSkill().onRespawn(instance, (ServerPlayer) event.getEntity(), event.isEndConquered());
            }
        });
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide() && living.tickCount % 20 == 0) {
                Skills skills = SkillAPI.getSkillsFrom(living);
                for (ManasSkillInstance instance : skills.getLearnedSkills()) {
                    for (int mode = 0; mode < instance.getCooldownList().size(); mode++) {
                        if (instance.getCoolDown(mode) > 0) {
                            instance.setCoolDown(instance.getCoolDown(mode) - 1, mode);
                        }
                    }
                    skills.checkAndMarkDirty(instance);
                }
            }
        });
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent event) -> {
            if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
                return;
            }
            Changeable<Float> amount = Changeable.of(event.getAmount());
            for (ManasSkillInstance instance : List.copyOf(SkillAPI.getSkillsFrom(attacker).getLearnedSkills())) {
                if (!instance.getSkill().onDamageEntity(instance, attacker, event.getEntity(), event.getSource(), amount)) {
                    event.setCanceled(true);
                    return;
                }
            }
            event.setAmount(amount.get());
        });
    }

    /**
     * What Tensura (loaded before its add-on) does: its registers, the clone's attributes and its config on the mod bus,
     * its defences on the game bus, a race newly set (not evolved into) rolling its energies, and each second every
     * living entity's energies regenerating.
     */
    static void tensuraSetup() {
        RaceEvents.SET_RACE.register((previous, owner, next, evolution, teleport, message) -> {
            if (!evolution && next.getRace() instanceof TensuraRace race) {
                race.resetExistenceData(owner);
            }
            return EventResult.pass();
        });
        NeoForge.EVENT_BUS.addListener((EntityTickEvent.Post event) -> {
            if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide() && living.tickCount % 20 == 0) {
                ExistenceStorage.handleEnergyRegen(living);
            }
        });
        TensuraMobEffects.EFFECTS.register(modBus);
        TensuraAttributes.ATTRIBUTES.register(modBus);
        TensuraSoundEvents.SOUNDS.register(modBus);
        HumanEntityTypes.ENTITY_TYPES.register(modBus);
        modBus.addListener((EntityAttributeCreationEvent event) -> event.put(HumanEntityTypes.CLONE.get(),
                Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE).build()));
        ConfigRegistry.registerConfig(new ReincarnationConfig());
        TensuraDefences.register(NeoForge.EVENT_BUS);
    }

    /** Tensura gives every living entity type its attributes (NeoForge's attribute modification event). */
    @SuppressWarnings("unchecked")
    static void giveTensuraAttributes() {
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (DefaultAttributes.hasSupplier(type)) {
                EntityType<? extends LivingEntity> living = (EntityType<? extends LivingEntity>) type;
                AttributeSupplier.Builder builder = new AttributeSupplier.Builder(DefaultAttributes.getSupplier(living));
                TensuraAttributes.ATTRIBUTES.getEntries().forEach(a -> {
                    if (!builder.hasAttribute(a)) {
                        builder.add(a);
                    }
                });
                DefaultAttributes.put(living, builder.build());
            }
        }
    }

    /** RegisterEvent for every registry, in NeoForge's order, so each DeferredRegister fills its own. */
    static void fillRegistries() {
        // The stand-ins hold keys only for these; the host supplies the registries, as the game and NeoForge do.
        addRegistry(new MappedRegistry<AttachmentType<?>>(NeoForgeRegistries.Keys.ATTACHMENT_TYPES));
        addRegistry(new MappedRegistry<Attribute>(Registries.ATTRIBUTE));
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort(Comparator.comparingInt(Host::registryRank));
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    static void addRegistry(Registry<?> registry) {
        if (!BuiltInRegistries.REGISTRY.containsKey(registry.key().location())) {
            Registry.register(BuiltInRegistries.REGISTRY, registry.key().location(), registry);
        }
    }

    private static int registryRank(Registry<?> registry) {
        ResourceLocation id = registry.key().location();
        int vanilla = id.getNamespace().equals("minecraft") ? REGISTRY_ORDER.indexOf(id.getPath()) : -1;
        if (vanilla >= 0) {
            return vanilla;
        }
        return id.getNamespace().equals("minecraft") ? 100 : 200;
    }

    // ------------------------------------------------------------------ what the player is sent

    /** A payload the server sends to the player: handed, like a decoded packet, to the handler registered for its type. */
    public static void deliverToClient(ServerPlayer to, CustomPacketPayload payload, CustomPacketPayload... more) {
        if (!client || to != ExampleServer.operator()) {
            return;
        }
        deliver(TO_CLIENT, CLIENT_WORK, ExampleClient.player(), payload);
        for (CustomPacketPayload next : more) {
            deliver(TO_CLIENT, CLIENT_WORK, ExampleClient.player(), next);
        }
    }

    /** To the example's player when it is within the radius in that level and not the one excluded. */
    public static void deliverNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
            CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer player = ExampleServer.operator();
        if (player != null && player != excluded && player.level() == level && player.distanceToSqr(x, y, z) <= radius * radius) {
            deliverToClient(player, payload, more);
        }
    }

    /**
     * To the example's player when it tracks the entity, or is the entity and {@code self} is set. The host keeps
     * no tracking ranges: a player tracks every entity of its own level within 160 blocks (ten chunks, the default view distance).
     */
    public static void deliverToTrackers(Entity entity, boolean self, CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer player = ExampleServer.operator();
        if (player != null && (entity == player ? self : player.level() == entity.level() && player.distanceTo(entity) <= 160)) {
            deliverToClient(player, payload, more);
        }
    }

    /** A payload the client sends: handed, on the server's side, to the server-bound handler with the sending player. */
    public static void deliverToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        if (!client || ExampleServer.operator() == null) {
            return;
        }
        deliver(TO_SERVER, SERVER_WORK, ExampleServer.operator(), payload);
        for (CustomPacketPayload next : more) {
            deliver(TO_SERVER, SERVER_WORK, ExampleServer.operator(), next);
        }
    }

    /** A game packet the server sends the player, applied on the client as the game's client packet listener does. */
    public static void deliverToClient(ServerPlayer to, Packet<?> packet) {
        if (!client || to != ExampleServer.operator()) {
            return;
        }
        CLIENT_WORK.add(() -> {
            if (packet instanceof ClientboundSetCarriedItemPacket carried) {
                ExampleClient.player().getInventory().selected = carried.getSlot();
            } else if (packet instanceof ClientboundUpdateAttributesPacket update
                    && ExampleClient.minecraft.level.getEntity(update.getEntityId()) instanceof LivingEntity living) {
                update.getValues().forEach(sent -> living.getAttribute(sent.getAttribute()).replaceFrom(sent));
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(List<PayloadRegistrar.Registration<?>> registrations, Queue<Runnable> work, Player player,
            CustomPacketPayload payload) {
        for (PayloadRegistrar.Registration registration : registrations) {
            if (registration.type().equals(payload.type())) {
                registration.handler().handle(payload, new IPayloadContext() {
                    @Override
                    public CompletableFuture<Void> enqueueWork(Runnable task) {
                        CompletableFuture<Void> done = new CompletableFuture<>();
                        work.add(() -> {
                            task.run();
                            done.complete(null);
                        });
                        return done;
                    }

                    @Override
                    public Player player() {
                        return player;
                    }
                });
                return;
            }
        }
    }

    static void print(String prefix, Component message) {
        System.out.println(prefix + message.getString());
    }

    static void log(String message) {
        System.out.println("[host] " + message);
    }

    // ------------------------------------------------------------------ data from the class path

    /** The data and assets of the class path, read the way a pack would be read. */
    static final class Data {
        private Data() {
        }

        static void loadLang() throws IOException {
            // The game's own lang carries the chat line's format; the mod's files follow.
            Language.TRANSLATIONS.putIfAbsent("chat.type.text", "<%s> %s");
            walk("assets", path -> {
                String p = path.toString().replace('\\', '/');
                if (p.matches(".*assets/[^/]+/lang/en_us\\.json")) {
                    JsonObject lang = json(path).getAsJsonObject();
                    lang.entrySet().forEach(e -> Language.TRANSLATIONS.put(e.getKey(), e.getValue().getAsString()));
                    log("lang " + p.substring(p.indexOf("assets/")) + ": " + lang.size() + " keys");
                }
            });
        }

        /** Tag files by registry folder (e.g. "mob_effect", "manascore_skill/skills"), then by tag id. */
        static final Map<String, Map<ResourceLocation, List<ResourceLocation>>> TAGS = new LinkedHashMap<>();
        /** The other data files by folder ("damage_type", "recipe", "loot_table", "worldgen/structure", "structure"), then by id. */
        static final Map<String, Map<ResourceLocation, Path>> FILES = new LinkedHashMap<>();
        /** The tags each tag file names with '#', by registry folder, then by tag id. */
        private static final Map<String, Map<ResourceLocation, List<ResourceLocation>>> REFS = new LinkedHashMap<>();

        /** Reads tags, damage types, recipes, loot tables and structures, then hands what has a place to the stand-ins (templates go to the server). */
        static void load() throws IOException {
            walk("data", path -> {
                String p = path.toString().replace('\\', '/');
                p = p.substring(p.lastIndexOf("data/") + 5);
                String namespace = p.substring(0, p.indexOf('/'));
                String rest = p.substring(namespace.length() + 1);
                String file = rest.substring(rest.lastIndexOf('/') + 1);
                String ext = file.substring(file.lastIndexOf('.'));
                if (rest.startsWith("tags/")) {
                    // tags/<registry folder>/<tag path>.json; the folder is the registry path, "ns/path" outside minecraft
                    String inner = rest.substring(5);
                    String folder = tagFolder(inner);
                    ResourceLocation tag = ResourceLocation.fromNamespaceAndPath(namespace,
                            inner.substring(folder.length() + 1, inner.length() - ext.length()));
                    List<ResourceLocation> values = TAGS.computeIfAbsent(folder, f -> new LinkedHashMap<>())
                            .computeIfAbsent(tag, t -> new ArrayList<>());
                    List<ResourceLocation> refs = REFS.computeIfAbsent(folder, f -> new LinkedHashMap<>())
                            .computeIfAbsent(tag, t -> new ArrayList<>());
                    JsonObject json = json(path).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                        refs.clear();
                    }
                    json.getAsJsonArray("values").forEach(v -> {
                        String value = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                        if (value.startsWith("#")) {
                            refs.add(ResourceLocation.parse(value.substring(1)));
                        } else {
                            values.add(ResourceLocation.parse(value));
                        }
                    });
                    return;
                }
                if (rest.indexOf('/') < 0) {
                    return;
                }
                String folder = rest.startsWith("worldgen/") ? rest.substring(0, rest.indexOf('/', 9)) : rest.substring(0, rest.indexOf('/'));
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace,
                        rest.substring(folder.length() + 1, rest.length() - ext.length()));
                FILES.computeIfAbsent(folder, f -> new LinkedHashMap<>()).put(id, path);
            });
            REFS.forEach((folder, refs) -> {
                Map<ResourceLocation, List<ResourceLocation>> resolved = new LinkedHashMap<>();
                refs.keySet().forEach(tag -> resolved.put(tag, resolveTag(folder, tag, new HashSet<>())));
                TAGS.get(folder).putAll(resolved);
            });
            Map<String, Integer> counts = new LinkedHashMap<>();
            TAGS.forEach((folder, tags) -> counts.put("tags/" + folder, tags.size()));
            FILES.forEach((folder, files) -> counts.put(folder, files.size()));
            log("data read: " + counts);
            addRegistry(damageTypes());
            addRegistry(structures());
            addRegistry(registryOf(SkillAPI.getSkillRegistry(), SkillAPI.getSkillRegistryKey()));
            addRegistry(registryOf(RaceAPI.getRaceRegistry(), RaceAPI.getRaceRegistryKey()));
            bindTags();
            bindRegistrarTags(SkillAPI.getSkillRegistry(), SkillAPI.getSkillRegistryKey());
            bindRegistrarTags(RaceAPI.getRaceRegistry(), RaceAPI.getRaceRegistryKey());
        }

        /** A tag's values with those of the tags it names, each tag taken once. */
        private static List<ResourceLocation> resolveTag(String folder, ResourceLocation tag, Set<ResourceLocation> seen) {
            List<ResourceLocation> out = new ArrayList<>(TAGS.getOrDefault(folder, Map.of()).getOrDefault(tag, List.of()));
            if (seen.add(tag)) {
                for (ResourceLocation ref : REFS.getOrDefault(folder, Map.of()).getOrDefault(tag, List.of())) {
                    out.addAll(resolveTag(folder, ref, seen));
                }
            }
            return out;
        }

        /** The folder of a tag file: the longest known registry folder it starts with, else its first segment. */
        private static String tagFolder(String inner) {
            for (String known : List.of("worldgen/structure", "worldgen/biome", "manascore_skill/skills", "manascore_race/races")) {
                if (inner.startsWith(known + "/")) {
                    return known;
                }
            }
            return inner.substring(0, inner.indexOf('/'));
        }

        /** The tag folder of a registry: its path for minecraft, "namespace/path" otherwise. */
        static String folderOf(ResourceKey<? extends Registry<?>> key) {
            ResourceLocation id = key.location();
            return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
        }

        /** ManasCore's skills and races as the registries the server's registry access serves, as in the game. */
        static <T> Registry<T> registryOf(Registrar<T> registrar, ResourceKey<Registry<T>> key) {
            MappedRegistry<T> registry = new MappedRegistry<>(key);
            registrar.getIds().forEach(id -> Registry.register(registry, id, registrar.get(id)));
            return registry;
        }

        /** ManasCore's skill and race tags go to the Registrar, which keeps them. */
        static <T> void bindRegistrarTags(Registrar<T> registrar, ResourceKey<Registry<T>> key) {
            TAGS.getOrDefault(folderOf(key), Map.of()).forEach((tag, values) -> registrar.bindTag(TagKey.create(key, tag), values));
        }

        /** The damage types: the game's and Tensura's own (their data packs are not here), then the packs' files. */
        static Registry<DamageType> damageTypes() throws IOException {
            MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            for (Class<?> keys : List.of(DamageTypes.class, TensuraDamageTypes.class)) {
                for (java.lang.reflect.Field field : keys.getFields()) {
                    if (field.getType() == ResourceKey.class && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        ResourceLocation id = ((ResourceKey<?>) get(field)).location();
                        Registry.register(registry, id, new DamageType(id.getNamespace() + "." + id.getPath(), 0.1F));
                    }
                }
            }
            for (Map.Entry<ResourceLocation, Path> e : FILES.getOrDefault("damage_type", Map.of()).entrySet()) {
                JsonObject json = json(e.getValue()).getAsJsonObject();
                Registry.register(registry, e.getKey(), new DamageType(json.get("message_id").getAsString(),
                        json.get("exhaustion").getAsFloat()));
            }
            return registry;
        }

        /** The world-gen structures of the packs (jigsaw only, others skipped); as in the game, a start pool no pack defines fails the load. */
        static Registry<Structure> structures() throws IOException {
            MappedRegistry<Structure> registry = new MappedRegistry<>(Registries.STRUCTURE);
            Map<ResourceLocation, Path> pools = FILES.getOrDefault("worldgen/template_pool", Map.of());
            for (Map.Entry<ResourceLocation, Path> e : FILES.getOrDefault("worldgen/structure", Map.of()).entrySet()) {
                JsonObject json = json(e.getValue()).getAsJsonObject();
                String type = json.get("type").getAsString();
                if (!ResourceLocation.parse(type).equals(ResourceLocation.withDefaultNamespace("jigsaw"))) {
                    log("structure " + e.getKey() + ": type " + type + " is not modelled by the host; skipped");
                    continue;
                }
                ResourceLocation startPool = ResourceLocation.parse(json.get("start_pool").getAsString());
                if (!pools.containsKey(startPool)) {
                    throw new IllegalStateException("structure " + e.getKey() + ": unbound template pool " + startPool);
                }
                Registry.register(registry, e.getKey(), new JigsawStructure(startPool, json.get("size").getAsInt(),
                        json.has("max_distance_from_center") ? json.get("max_distance_from_center").getAsInt() : 80));
            }
            return registry;
        }

        private static Object get(java.lang.reflect.Field field) {
            try {
                return field.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Each registered entry's holder learns the tags the data files put it in. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        static void bindTags() {
            for (Registry registry : BuiltInRegistries.REGISTRY) {
                Map<ResourceLocation, List<ResourceLocation>> tags = TAGS.getOrDefault(folderOf(registry.key()), Map.of());
                for (Object value : registry) {
                    ResourceLocation id = registry.getKey(value);
                    List<TagKey> in = new ArrayList<>();
                    tags.forEach((tag, values) -> {
                        if (values.contains(id)) {
                            in.add(TagKey.create(registry.key(), tag));
                        }
                    });
                    ((Holder.Reference) registry.getHolderOrThrow(ResourceKey.create(registry.key(), id))).bindTags(in);
                }
            }
        }

        /** What the server serves from data: recipes, loot tables (item entries, one per roll) and structure templates. */
        static void feedServer(MinecraftServer server) throws IOException {
            List<RecipeHolder<?>> recipes = new ArrayList<>();
            for (Map.Entry<ResourceLocation, Path> e : FILES.getOrDefault("recipe", Map.of()).entrySet()) {
                recipes.add(new RecipeHolder<>(e.getKey(), new DataRecipe(json(e.getValue()).getAsJsonObject())));
            }
            server.getRecipeManager().replaceRecipes(recipes);
            ResourceKey<Registry<LootTable>> lootTables = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("loot_table"));
            for (Map.Entry<ResourceLocation, Path> e : FILES.getOrDefault("loot_table", Map.of()).entrySet()) {
                List<ItemStack> drops = new ArrayList<>();
                for (JsonElement pool : json(e.getValue()).getAsJsonObject().getAsJsonArray("pools")) {
                    for (int roll = 0; roll < pool.getAsJsonObject().get("rolls").getAsInt(); roll++) {
                        for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                            String name = entry.getAsJsonObject().get("name").getAsString();
                            drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(name))));
                        }
                    }
                }
                server.reloadableRegistries().lootTables.put(ResourceKey.create(lootTables, e.getKey()), new LootTable(drops));
            }
            for (Map.Entry<ResourceLocation, Path> e : FILES.getOrDefault("structure", Map.of()).entrySet()) {
                server.getStructureManager().getOrCreate(e.getKey()).load(NbtIo.readCompressed(e.getValue(), NbtAccounter.unlimitedHeap()));
            }
            log("server data: " + recipes.size() + " recipes, " + server.reloadableRegistries().lootTables.size() + " loot tables, "
                    + FILES.getOrDefault("structure", Map.of()).size() + " structure templates");
        }

        /** A data-pack recipe as read (the stand-in game evaluates no recipes). */
        record DataRecipe(JsonObject json) implements Recipe<Object> {
        }

        static JsonElement json(Path path) throws IOException {
            try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader);
            }
        }

        interface PathAction {
            void accept(Path path) throws IOException;
        }

        /** Every file under the folder on the class path (directories and jars). */
        static void walk(String folder, PathAction action) throws IOException {
            var roots = Host.class.getClassLoader().getResources(folder);
            while (roots.hasMoreElements()) {
                URI uri;
                try {
                    uri = roots.nextElement().toURI();
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e);
                }
                // A jar's file system is opened once and left open: the data files' paths are read after the walk.
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.getFileSystem(uri);
                    } catch (FileSystemNotFoundException e) {
                        FileSystems.newFileSystem(uri, Map.of());
                    }
                }
                try (Stream<Path> files = Files.walk(Path.of(uri))) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                        action.accept(file);
                    }
                }
            }
        }

        static String read(InputStream in) throws IOException {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The console: each line starting with / is the operator's command, any other line is their chat. */
    static void startConsole() {
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isBlank()) {
                        CONSOLE.add(line.strip());
                    }
                }
            } catch (IOException ignored) {
                // stdin closed: the server goes on without a console
            }
        }, "console");
        console.setDaemon(true);
        console.start();
    }

    static GameProfile operatorProfile() {
        String name = System.getProperty("example.player", "Dev");
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    static void post(net.neoforged.bus.api.Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    static List<Entity> entitiesOf(ServerLevel level) {
        List<Entity> all = new ArrayList<>();
        level.getAllEntities().forEach(all::add);
        return all;
    }

}
