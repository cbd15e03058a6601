package io.github.ralrolin.dxdtensura.skill;

import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.item.AscalonItem;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDSounds;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Ascalon stored in the Boosted Gear: storing, drawing and taking back the sword, its charge, and the stats and
 * slayer rating it gives while the blade is out.
 */
public final class AscalonBlade {

    public static final ResourceLocation DAMAGE_ID = id("ascalon_blade_damage");

    private static final String STAT_PREFIX = "ascalon_blade_";

    /** The sword's own main-hand modifiers other than attack damage, read once from a fresh stack. */
    @Nullable
    private static List<Stat> swordStats;

    private record Stat(Holder<Attribute> attribute, ResourceLocation id, double amount,
            AttributeModifier.Operation operation) {
    }

    private AscalonBlade() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", path);
    }

    /**
     * Whether the sword is currently a blade.
     */
    public static boolean active(ManasSkillInstance instance, LivingEntity entity) {
        return BoostState.summoned(instance)
                && AscalonState.stored(instance)
                && AscalonState.bladeOut(instance)
                // Only with an empty main hand.
                && entity.getMainHandItem().isEmpty()
                && instance.canInteractSkill(entity);
    }

    /**
     * Applies the blade's damage and the sword's other stats while the blade is active, and removes them otherwise.
     */
    public static void tickStats(ServerPlayer player, @Nullable ManasSkillInstance instance) {
        boolean on = instance != null && active(instance, player);
        set(player, Attributes.ATTACK_DAMAGE, DAMAGE_ID, on ? DxDConfig.ascalonFusedDamage() : 0.0,
                AttributeModifier.Operation.ADD_VALUE);
        for (Stat stat : swordStats()) {
            set(player, stat.attribute(), stat.id(), on ? stat.amount() : 0.0, stat.operation());
        }
    }

    private static List<Stat> swordStats() {
        if (swordStats == null) {
            List<Stat> stats = new ArrayList<>();
            new ItemStack(DxDItems.ASCALON.get()).forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                if (!attribute.is(Attributes.ATTACK_DAMAGE)) {
                    stats.add(new Stat(attribute, id(STAT_PREFIX + stats.size()), modifier.amount(),
                            modifier.operation()));
                }
            });
            swordStats = List.copyOf(stats);
        }
        return swordStats;
    }

    /**
     * Sets a transient modifier to {@code amount}, removing it at zero and leaving it alone when already current.
     */
    private static void set(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double amount,
            AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.getModifier(id);
        if (amount == 0.0) {
            if (current != null) {
                instance.removeModifier(id);
            }
        } else if (current == null || current.amount() != amount || current.operation() != operation) {
            instance.addOrUpdateTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /**
     * Whole-percent slayer rating while the blade is a blade, zero the rest of the time.
     */
    public static int slayerPercent(ManasSkillInstance instance, LivingEntity holder) {
        if (!active(instance, holder)) {
            return 0;
        }

        return AscalonMath.slayerPercent(AscalonState.kind(instance) == AscalonState.Kind.REPLICA,
                DxDConfig.dragonSlayerPercent(), DxDConfig.dragonSlayerReplicaPercent());
    }

    /**
     * Hands the held stacks to the sword until the transfer window runs out.
     */
    public static void charge(ManasSkillInstance instance, ServerPlayer player) {
        int stacks = BoostedGearSkill.heldStacks(instance);
        if (stacks < 1) {
            BoostedGearSkill.actionBar(player, "message.dxdtensura.no_stacks");
            return;
        }

        int seconds = DxDConfig.ascalonTransferSeconds();
        AscalonState.setCharge(instance, stacks, player.level().getGameTime() + seconds * 20L);
        BoostedGearSkill.release(instance, player);
        MasteryAwards.award(instance, player, stacks);
        sync(instance, player);

        GearEffect.BLADE_CHARGE.playOn(player, null, seconds);
        DxDSounds.playAt(player, DxDSounds.BLADE_CHARGE);
        BoostedGearSkill.actionBar(player, "message.dxdtensura.ascalon.charged",
                (int) BoostMath.multiplier(stacks), seconds);
        Ddraig.say(player, DdraigLine.BLADE_CHARGED);
    }

    /**
     * Whether there is anything to do with the sword right now: store it, draw it, or take it back.
     */
    public static boolean available(ManasSkillInstance instance, LivingEntity entity) {
        return AscalonState.stored(instance) || entity.getMainHandItem().getItem() instanceof AscalonItem;
    }

    public static void press(ManasSkillInstance instance, ServerPlayer player) {
        long now = player.level().getGameTime();
        ItemStack held = player.getMainHandItem();

        if (!AscalonState.stored(instance)) {
            if (!(held.getItem() instanceof AscalonItem)) {
                BoostedGearSkill.actionBar(player, "message.dxdtensura.ascalon.none");
                return;
            }

            // Empty the hand before the sword is stored.
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            store(instance, player, held, now);
            return;
        }

        if (player.isShiftKeyDown()) {
            giveBack(player, AscalonState.take(instance, player.registryAccess()));
            sync(instance, player);
            BoostedGearSkill.actionBar(player, "message.dxdtensura.ascalon.taken");
            return;
        }

        boolean out = !AscalonState.bladeOut(instance);
        AscalonState.setBladeOut(instance, out, now);
        sync(instance, player);

        (out ? GearEffect.BLADE_OUT : GearEffect.BLADE_IN).playOn(player);
        DxDSounds.playAt(player, out ? DxDSounds.BLADE_OUT : DxDSounds.BLADE_IN);
        // Drawing the blade also plays its hum.
        if (out) {
            DxDSounds.playAt(player, DxDSounds.BLADE);
        }
        BoostedGearSkill.actionBar(player,
                out ? "message.dxdtensura.ascalon.blade_out" : "message.dxdtensura.ascalon.blade_in");
    }

    /**
     * Stores a sword drawn from the relic unless one is already stored. Returns whether it was stored.
     */
    public static boolean storeFromRelic(ManasSkillInstance instance, ServerPlayer player, ItemStack sword) {
        if (AscalonState.stored(instance)) {
            return false;
        }
        store(instance, player, sword, player.level().getGameTime());
        return true;
    }

    /**
     * Puts the stored sword on the ground where its holder is.
     */
    public static void dropStored(ManasSkillInstance instance, LivingEntity entity) {
        if (!AscalonState.stored(instance)) {
            return;
        }

        ItemStack sword = AscalonState.take(instance, entity.registryAccess());
        if (sword.isEmpty()) {
            return;
        }

        ItemEntity dropped = new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), sword);
        dropped.setNoPickUpDelay();
        entity.level().addFreshEntity(dropped);
    }

    private static void store(ManasSkillInstance instance, ServerPlayer player, ItemStack sword, long now) {
        AscalonState.store(instance, sword, player.registryAccess(), now);
        sync(instance, player);

        // Storing also plays the blade's hum.
        GearEffect.ASCALON_STORE.playOn(player);
        DxDSounds.playAt(player, DxDSounds.ASCALON_STORE);
        DxDSounds.playAt(player, DxDSounds.BLADE);
        BoostedGearSkill.actionBar(player, "message.dxdtensura.ascalon.stored");
        Ddraig.say(player, DdraigLine.ASCALON_STORED);
    }

    private static void giveBack(ServerPlayer player, ItemStack sword) {
        if (sword.isEmpty()) {
            return;
        }

        // Into an empty main hand, else the inventory, else dropped.
        if (player.getMainHandItem().isEmpty()) {
            player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        } else if (!player.getInventory().add(sword)) {
            player.drop(sword, false);
        }
    }

    private static void sync(ManasSkillInstance instance, ServerPlayer player) {
        SkillAPI.getSkillsFrom(player).checkAndMarkDirty(instance);
    }
}
