/*
 * Builds Ascalon's smoke checks: each one pairs a description with a lambda that returns true on
 * success, and checks() returns them in order without running any. The checks cover which
 * creatures count as draconic, the sword items' components and stats, the holy strike and burn,
 * the gauntlet's Blade mode, charging and the Explosion, and the church structure and its relic.
 * Most player checks go through blade(), which runs the lambda on the shared smoke player and
 * clears modifiers, sneaking, inventory and nearby item drops afterwards. The hit checks measure
 * health lost by a thousand-health pig to a fixed 10-point player attack, so every expected figure
 * is a difference from that baseline. The helpers place relics, count dropped swords and fetch
 * fake players by name.
 */
package io.github.ralrolin.dxdtensura;

import com.mojang.authlib.GameProfile;

import io.github.ralrolin.dxdtensura.block.AscalonRelicBlock;
import io.github.ralrolin.dxdtensura.event.AscalonEvents;
import io.github.ralrolin.dxdtensura.item.AscalonItem;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDItems;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.AscalonBlade;
import io.github.ralrolin.dxdtensura.skill.AscalonRelic;
import io.github.ralrolin.dxdtensura.skill.AscalonState;
import io.github.ralrolin.dxdtensura.skill.AscalonWorldData;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.Draconic;
import io.github.ralrolin.dxdtensura.skill.TransferAction;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.registry.entity.HumanEntityTypes;
import io.github.manasmods.tensura.registry.race.TensuraRaces;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

/**
 * Ascalon's part of the smoke tests.
 */
final class AscalonSmokeChecks {
    private AscalonSmokeChecks() {}

    /**
     * Returns the checks in the order they were added; the lambdas capture the server and run only
     * when the list's consumer calls them, so state such as the smoke player and Ascalon world
     * data is read at that time, not here.
     */
    static List<SmokeTest.Check> checks(MinecraftServer server) {
        List<SmokeTest.Check> checks = new ArrayList<>();
        checks.add(new SmokeTest.Check("ascalon: the ender dragon is draconic, a zombie isn't", () -> {
            // Both mobs are only created, never added to the level, so nothing spawns; a null from
            // create makes the check fail rather than throw.
            LivingEntity dragon = EntityType.ENDER_DRAGON.create(server.overworld());
            LivingEntity zombie = EntityType.ZOMBIE.create(server.overworld());
            return dragon != null && zombie != null && Draconic.is(dragon) && !Draconic.is(zombie);
        }));
        checks.add(new SmokeTest.Check("ascalon: a Boosted Gear holder is draconic", () -> {
            FakePlayer fake = SmokeTest.smokePlayer(server);
            // Giving the smoke player a fresh Boosted Gear instance is what the check relies on to
            // make it draconic, since no race is set.
            SmokeTest.freshInstance(fake);
            return Draconic.is(fake);
        }));
        checks.add(new SmokeTest.Check("ascalon: a dragonewt is draconic, a plain human isn't", () -> {
            FakePlayer dragonewt = player(server, "dragonewt");
            FakePlayer human = player(server, "human");
            // Race is set explicitly on two separately named fake players so neither picks up the
            // other's race, and so the smoke player used elsewhere is left alone.
            RaceAPI.getRaceFrom(dragonewt).setRace(TensuraRaces.DRAGONEWT.get(), false);
            RaceAPI.getRaceFrom(human).setRace(TensuraRaces.HUMAN.get(), false);
            return Draconic.is(dragonewt) && !Draconic.is(human);
        }));
        checks.add(new SmokeTest.Check("ascalon: both swords are registered, unbreakable, fire-proof and never despawn", () -> {
            ItemStack sword = new ItemStack(DxDItems.ASCALON.get());
            ItemStack replica = new ItemStack(DxDItems.ASCALON_REPLICA.get());
            return sword.has(DataComponents.UNBREAKABLE) && replica.has(DataComponents.UNBREAKABLE)
                    && sword.has(DataComponents.FIRE_RESISTANT) && replica.has(DataComponents.FIRE_RESISTANT)
                    && sword.getItem().getEntityLifespan(sword, server.overworld()) == Integer.MAX_VALUE
                    && !DxDItems.ASCALON.get().replica()
                    && DxDItems.ASCALON_REPLICA.get().replica();
        }));
        // The diamond sword stands for any item that isn't one of the two Ascalon swords and must
        // report 0.
        checks.add(new SmokeTest.Check("ascalon: the true sword's slayer is 100%, the replica's 50%, anything else's 0", () ->
                AscalonItem.slayerPercent(new ItemStack(DxDItems.ASCALON.get())) == 100
                        && AscalonItem.slayerPercent(new ItemStack(DxDItems.ASCALON_REPLICA.get())) == 50
                        && AscalonItem.slayerPercent(new ItemStack(Items.DIAMOND_SWORD)) == 0));
        checks.add(new SmokeTest.Check("ascalon: the sword hits as a high-magisteel long sword", () -> {
            // A one-element array lets the lambda below add to the total, since a captured local
            // can't be reassigned.
            double[] damage = {0};
            // Every main-hand ATTACK_DAMAGE modifier is summed, so the 21.0 total holds however
            // the amount is split across modifiers.
            new ItemStack(DxDItems.ASCALON.get()).forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
                if (attribute.is(Attributes.ATTACK_DAMAGE)) {
                    damage[0] += modifier.amount();
                }
            });
            return damage[0] == 21.0;
        }));
        checks.add(new SmokeTest.Check("ascalon: a hit on a draconic target adds a holy strike of the hit, half for a replica", () -> {
            float plain = hitLoss(server, true, new ItemStack(Items.DIAMOND_SWORD));
            float full = hitLoss(server, true, new ItemStack(DxDItems.ASCALON.get()));
            float half = hitLoss(server, true, new ItemStack(DxDItems.ASCALON_REPLICA.get()));
            DxDTensura.LOGGER.info("[dxdtensura] holy strike: plain={} ascalon={} replica={}", plain, full, half);
            // The true sword's holy strike is about the size of the hit itself; the replica's is half of it.
            return plain > 0 && full - plain >= 0.9f * plain
                    && Math.abs((half - plain) * 2 - (full - plain)) < 0.05f * full;
        }));
        checks.add(new SmokeTest.Check("ascalon: no holy strike on a creature that isn't a dragon", () -> {
            // An ordinary animal is hit exactly like with any other sword.
            float plain = hitLoss(server, false, new ItemStack(Items.DIAMOND_SWORD));
            float sword = hitLoss(server, false, new ItemStack(DxDItems.ASCALON.get()));
            // Both hits use the same named slayer and a new non-draconic pig, so any gap larger
            // than the float tolerance means the sword changed the hit.
            return plain > 0 && Math.abs(sword - plain) < 0.001f;
        }));
        checks.add(new SmokeTest.Check("ascalon: a dragon holding it burns 5% of max health a second, never below one heart", () -> {
            // The 40-health dragonewt pig makes 5% of max health 2 points per burn.
            LivingEntity dragon = dragonewtPig(server);
            dragon.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DxDItems.ASCALON.get()));
            float max = dragon.getMaxHealth();
            dragon.setHealth(max);
            AscalonEvents.burn(dragon);
            // One burn from full health must take something but at most 10%, so for 40 health a
            // loss of 2 passes and anything down to 36 is accepted.
            float once = dragon.getHealth();

            // Near the one-heart floor the burn stops at the floor instead of going below it.
            dragon.setHealth(2.5f);
            // Clearing invulnerableTime lets this burn land even if the previous one left a
            // damage-immunity window.
            dragon.invulnerableTime = 0;
            AscalonEvents.burn(dragon);
            float nearFloor = dragon.getHealth();

            // Already at the floor, the burn stops outright.
            dragon.setHealth(2.0f);
            dragon.invulnerableTime = 0;
            AscalonEvents.burn(dragon);
            float atFloor = dragon.getHealth();

            DxDTensura.LOGGER.info("[dxdtensura] burn: max={} once={} nearFloor={} atFloor={}", max, once, nearFloor, atFloor);
            // The floor is 2.0 health, one heart: from 2.5 the result must land in [2.0, 2.5), and
            // at 2.0 it must not move at all.
            return once < max && once >= max * 0.9f && nearFloor >= 2.0f && nearFloor < 2.5f && atFloor == 2.0f;
        }));
        checks.add(new SmokeTest.Check("ascalon: someone who isn't a dragon doesn't burn", () -> {
            // A vanilla pig with no race set stands for a non-dragon holder; its health must be
            // unchanged after a burn.
            LivingEntity pig = EntityType.PIG.create(server.overworld());
            pig.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DxDItems.ASCALON.get()));
            float health = pig.getHealth();
            AscalonEvents.burn(pig);
            return pig.getHealth() == health;
        }));

        checks.add(new SmokeTest.Check("ascalon: the Blade mode stores a held sword and puts the blade out", () -> blade(server, fake -> {
            // The replica is used here so the check also proves the stored kind is recorded, not
            // assumed to be the true sword.
            ManasSkillInstance instance = holding(fake, DxDItems.ASCALON_REPLICA.get());
            AscalonBlade.press(instance, fake);
            // The hand is emptied and the state remembers which kind was stored.
            return fake.getMainHandItem().isEmpty()
                    && AscalonState.kind(instance) == AscalonState.Kind.REPLICA
                    && AscalonState.bladeOut(instance);
        })));
        checks.add(new SmokeTest.Check("ascalon: the Blade mode slides the blade in and out", () -> blade(server, fake -> {
            ManasSkillInstance instance = holding(fake, DxDItems.ASCALON.get());
            // The first press stores the sword and puts the blade out, the second slides it in
            // while keeping it stored, and the third must put it out again.
            AscalonBlade.press(instance, fake);
            AscalonBlade.press(instance, fake);
            boolean in = !AscalonState.bladeOut(instance) && AscalonState.stored(instance);
            AscalonBlade.press(instance, fake);
            return in && AscalonState.bladeOut(instance);
        })));
        checks.add(new SmokeTest.Check("ascalon: a sneaking press takes the sword back into the hand", () -> blade(server, fake -> {
            ManasSkillInstance instance = holding(fake, DxDItems.ASCALON.get());
            AscalonBlade.press(instance, fake);
            // Sneaking turns the next press into taking the stored sword back; afterwards the main
            // hand must hold the true sword and nothing stays stored.
            fake.setShiftKeyDown(true);
            AscalonBlade.press(instance, fake);
            return fake.getMainHandItem().is(DxDItems.ASCALON.get()) && !AscalonState.stored(instance);
        })));
        checks.add(new SmokeTest.Check("ascalon: with the hand and the inventory full it drops at the feet", () -> blade(server, fake -> {
            ManasSkillInstance instance = holding(fake, DxDItems.ASCALON.get());
            AscalonBlade.press(instance, fake);
            // Every main-inventory slot gets a full stone stack, so the sneaking press has nowhere
            // to put the sword but the ground.
            for (int i = 0; i < fake.getInventory().items.size(); i++) {
                fake.getInventory().items.set(i, new ItemStack(Items.STONE, 64));
            }
            fake.setShiftKeyDown(true);
            // The sword count is taken just before the press so only the drop from this press is
            // counted, even if items were already nearby.
            int before = swordsNear(fake);
            AscalonBlade.press(instance, fake);
            // The sword doesn't vanish; it lands as an item next to the player.
            return !AscalonState.stored(instance) && swordsNear(fake) == before + 1;
        })));
        checks.add(new SmokeTest.Check("ascalon: a clone's copy of the gear never keeps the sword", () -> blade(server, fake -> {
            ManasSkillInstance instance = holding(fake, DxDItems.ASCALON.get());
            AscalonBlade.press(instance, fake);
            // The clone is built without being added to the level and is discarded in finally, so
            // a failed check still leaves no entity behind.
            CloneEntity clone = new CloneEntity(HumanEntityTypes.CLONE.get(), fake.serverLevel());
            try {
                // Copying all skills with the flag set is the path the check relies on to clone
                // the Boosted Gear instance onto the clone.
                clone.copyStatsAndSkills(fake, CloneEntity.CopySkill.ALL, true);
                ManasSkillInstance copy = BoostedGearSkill.instanceOf(clone).orElse(null);
                // Only the original keeps the stored sword - a copy would duplicate the relic.
                return copy != null && !AscalonState.stored(copy) && AscalonState.stored(instance);
            } finally {
                clone.discard();
            }
        })));
        checks.add(new SmokeTest.Check("ascalon: losing the gear drops the sword; dying keeps it", () -> blade(server, fake -> {
            ManasSkillInstance instance = holding(fake, DxDItems.ASCALON.get());
            AscalonBlade.press(instance, fake);
            // onDeath runs first and must keep the sword stored; only onForgetSkill afterwards may
            // drop it, adding exactly one sword entity near the player.
            DxDSkills.BOOSTED_GEAR.get().onDeath(instance, fake, fake.damageSources().generic());
            boolean kept = AscalonState.stored(instance);
            int before = swordsNear(fake);
            DxDSkills.BOOSTED_GEAR.get().onForgetSkill(instance, fake);
            return kept && !AscalonState.stored(instance) && swordsNear(fake) == before + 1;
        })));
        checks.add(new SmokeTest.Check("ascalon: with the blade out and an empty hand the attack gains 2 and the sword's speed", () -> blade(server, fake -> {
            // bladeOut leaves the main hand empty, which is the condition for the blade's stats to
            // apply.
            ManasSkillInstance instance = bladeOut(fake);
            AscalonBlade.tickStats(fake, instance);
            double damage = modifier(fake, Attributes.ATTACK_DAMAGE, AscalonBlade.DAMAGE_ID);
            double speed = fake.getAttributeValue(Attributes.ATTACK_SPEED);
            DxDTensura.LOGGER.info("[dxdtensura] blade stats: damage={} speed={}", damage, speed);
            // The damage modifier under DAMAGE_ID must be exactly 2, and the player's total attack
            // speed must come to 1.4 while the blade is out.
            return damage == 2 && Math.abs(speed - 1.4) < 0.000001;
        })));
        checks.add(new SmokeTest.Check("ascalon: holding something folds the blade's stats away", () -> blade(server, fake -> {
            ManasSkillInstance instance = bladeOut(fake);
            AscalonBlade.tickStats(fake, instance);
            // Holding stone for one tick must remove the blade modifiers; the hand is then emptied
            // without another tick, so the check confirms the removal stays in place.
            fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
            AscalonBlade.tickStats(fake, instance);
            fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            return modifier(fake, Attributes.ATTACK_DAMAGE, AscalonBlade.DAMAGE_ID) == 0
                    && Math.abs(fake.getAttributeValue(Attributes.ATTACK_SPEED) - 4.0) < 0.000001;
        })));
        checks.add(new SmokeTest.Check("ascalon: the blade's hit on a dragon adds the stored kind's holy strike", () -> blade(server, fake -> {
            ManasSkillInstance instance = bladeOut(fake);
            float loss = holderHitLoss(server, fake);
            // Folding the blade in on the same instance makes the second hit a plain fist, so the
            // difference isolates the holy strike.
            AscalonState.setBladeOut(instance, false, 0);
            float plain = holderHitLoss(server, fake);
            // The strike on top of an ordinary fist: ten points for the true blade.
            DxDTensura.LOGGER.info("[dxdtensura] blade hit: blade={} fist={}", loss, plain);
            // With the 10-point attack the true blade's strike must add exactly 10 points on top
            // of the fist's loss.
            return plain > 0 && Math.abs((loss - plain) - 10f) < 0.01f;
        })));
        checks.add(new SmokeTest.Check("ascalon: the Explosion multiplies a blade hit and its holy strike", () -> blade(server, fake -> {
            ManasSkillInstance instance = bladeOut(fake);
            long now = fake.level().getGameTime();
            // Three charged Boost stacks and an Explosion lasting 200 ticks from now are both set
            // before the hits, and BoostState.reset clears them afterwards.
            SmokeTest.charge(instance, now, 3);
            BoostState.startExplosion(instance, now, 200);
            float loss = holderHitLoss(server, fake);
            AscalonState.setBladeOut(instance, false, now);
            float fist = holderHitLoss(server, fake);
            BoostState.reset(instance);
            // With three charged the Explosion multiplies the plain hit and the blade's holy strike alike.
            DxDTensura.LOGGER.info("[dxdtensura] blade explosion hit: blade={} fist={}", loss, fist);
            // The fist hit is itself multiplied past 70, and the blade's strike must add 80, eight
            // times the uncharged blade's 10 from the check above.
            return fist > 70f && Math.abs((loss - fist) - 80f) < 0.05f;
        })));

        checks.add(new SmokeTest.Check("ascalon: sneak-Transfer charges the blade, releases the Boost and starts its cooldown", () -> blade(server, fake -> {
            ManasSkillInstance instance = bladeOut(fake);
            long now = fake.level().getGameTime();
            SmokeTest.charge(instance, now, 3);
            fake.setShiftKeyDown(true);
            // Sneaking is what routes Transfer into the blade instead of its normal action.
            TransferAction.perform(instance, fake, DxDSkills.BOOSTED_GEAR.get());
            // The blade keeps the charge of three for 600 ticks; the Boost is emptied and goes on cooldown.
            return AscalonState.charge(instance, now) == 3
                    && AscalonState.chargeEnd(instance) == now + 600
                    && BoostState.stacks(instance) == 0 && !BoostState.boosting(instance) && instance.onCoolDown(0);
        })));
        checks.add(new SmokeTest.Check("ascalon: a charged blade's holy strike is 2^max(charge, own)", () -> blade(server, fake -> {
            ManasSkillInstance instance = bladeOut(fake);
            // A charge of five with the Boost empty: the holy strike is 2^5 times the base one.
            AscalonState.setCharge(instance, 5, fake.level().getGameTime() + 600);
            float loss = holderHitLoss(server, fake);
            DxDTensura.LOGGER.info("[dxdtensura] charged blade hit: {}", loss);
            // 330 is the 10-point fist plus a holy strike of 10 × 2^5 = 320.
            return Math.abs(loss - 330f) < 0.5f;
        })));

        checks.add(new SmokeTest.Check("church: the structure is registered and its template holds one relic", () -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("dxdtensura", "ascalon_church");
            boolean registered = server.registryAccess().registryOrThrow(Registries.STRUCTURE).containsKey(id);
            StructureTemplate template = server.getStructureManager().get(id).orElse(null);
            // -1 marks a missing template, so the check fails and the log shows the missing
            // template instead of a count of 0.
            int relics = template == null ? -1
                    : template.filterBlocks(BlockPos.ZERO, new StructurePlaceSettings(), DxDBlocks.RELIC.get()).size();
            DxDTensura.LOGGER.info("[dxdtensura] church: registered={} relics={} size={}", registered, relics,
                    template == null ? null : template.getSize());
            return registered && relics == 1;
        }));
        checks.add(new SmokeTest.Check("church: drawing gives the true Ascalon, then a replica, then nothing from a drawn relic", () -> {
            ServerLevel level = server.overworld();
            // The world-wide claim flag is reset first so the first draw gives the true sword no
            // matter what earlier checks or worlds already claimed.
            AscalonWorldData.get(server).setTrueClaimed(false);
            // Two relics, one drawer: the first gives the true sword, the second a replica, then nothing.
            FakePlayer drawer = player(server, "drawer");
            // Offsets 0, 3 and 6 east keep each relic on its own block, so the relics used by
            // these checks never overlap.
            BlockPos first = relicAt(level, 0);
            BlockPos second = relicAt(level, 3);
            try {
                AscalonRelic.draw(level, first, drawer);
                boolean gotTrue = drawer.getMainHandItem().is(DxDItems.ASCALON.get())
                        && level.getBlockState(first).getValue(AscalonRelicBlock.DRAWN);
                // The hand is emptied between draws so each result is read from an empty hand and
                // a later draw can't be confused with an earlier one.
                drawer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                // The true sword is claimed, so the next relic gives the replica.
                AscalonRelic.draw(level, second, drawer);
                boolean gotReplica = drawer.getMainHandItem().is(DxDItems.ASCALON_REPLICA.get());
                drawer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                // A drawn relic gives nothing more.
                AscalonRelic.draw(level, second, drawer);
                boolean nothing = drawer.getMainHandItem().isEmpty();
                return gotTrue && gotReplica && nothing;
            } finally {
                // Removing both relics and clearing the drawer's inventory in finally keeps a
                // failed check from leaving blocks or swords behind for the next run.
                level.removeBlock(first, false);
                level.removeBlock(second, false);
                drawer.getInventory().clearContent();
            }
        }));
        checks.add(new SmokeTest.Check("church: a holder with the gauntlet out gets the sword stored", () -> blade(server, fake -> {
            ServerLevel level = server.overworld();
            // A fresh instance gives the smoke player the gauntlet, and clearing the inventory
            // leaves the main hand empty, so the draw must store the sword instead of handing it
            // over.
            ManasSkillInstance instance = SmokeTest.freshInstance(fake);
            // With the hand free the draw stores the sword and puts the blade out.
            fake.getInventory().clearContent();
            BlockPos pos = relicAt(level, 6);
            try {
                AscalonRelic.draw(level, pos, fake);
                return AscalonState.stored(instance) && AscalonState.bladeOut(instance)
                        && fake.getMainHandItem().isEmpty();
            } finally {
                level.removeBlock(pos, false);
            }
        })));
        checks.add(new SmokeTest.Check("ascalon: a dropped sword survives explosions and cactus", () -> {
            ItemStack sword = new ItemStack(DxDItems.ASCALON.get());
            DamageSources sources = server.overworld().damageSources();
            // canBeHurtBy is asked directly with an explosion source that has no entity and with
            // cactus, so no item entity is spawned.
            return !sword.getItem().canBeHurtBy(sword, sources.explosion(null, null))
                    && !sword.getItem().canBeHurtBy(sword, sources.cactus());
        }));
        // The relic's default block state must be in both vanilla immunity tags; only the tags are
        // checked, not an actual attack.
        checks.add(new SmokeTest.Check("church: the Wither and the Ender Dragon can't break the relic", () ->
                DxDBlocks.RELIC.get().defaultBlockState().is(BlockTags.WITHER_IMMUNE)
                        && DxDBlocks.RELIC.get().defaultBlockState().is(BlockTags.DRAGON_IMMUNE)));
        return checks;
    }

    private static BlockPos relicAt(ServerLevel level, int dx) {
        // Height 200 above the shared spawn places the relic away from the surface; flag 3 asks
        // for both neighbour updates and a client sync.
        BlockPos pos = level.getSharedSpawnPos().atY(200).east(dx);
        level.setBlock(pos, DxDBlocks.RELIC.get().defaultBlockState(), 3);
        return pos;
    }

    /** Draws the blade out and hands back the instance it did it on. */
    private static ManasSkillInstance bladeOut(FakePlayer fake) {
        // holding gives a fresh instance and an empty inventory with only the true sword in hand,
        // and the press stores it and puts the blade out.
        ManasSkillInstance instance = holding(fake, DxDItems.ASCALON.get());
        AscalonBlade.press(instance, fake);
        return instance;
    }

    /** The amount of the attribute's modifier with the given id, or 0 without one. */
    private static double modifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // A missing attribute and a missing modifier both give 0, which the stats checks read as
        // the blade modifier being absent.
        AttributeModifier modifier = instance == null ? null : instance.getModifier(id);
        return modifier == null ? 0 : modifier.amount();
    }

    /** Health a draconic thousand-health pig loses to a 10-point attack by the holder. */
    private static float holderHitLoss(MinecraftServer server, FakePlayer holder) {
        // A new pig each call makes every measurement start from full health with no leftover
        // state.
        LivingEntity pig = EntityType.PIG.create(server.overworld());
        RaceAPI.getRaceFrom(pig).setRace(TensuraRaces.DRAGONEWT.get(), false);
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        // No armour, so nothing is taken off the hit.
        pig.getAttribute(Attributes.ARMOR).setBaseValue(0);
        pig.setHealth(1000f);
        pig.invulnerableTime = 0;
        // Attacking with the holder's player-attack source is what lets the holder's gauntlet
        // state, not a held item, shape the hit.
        pig.hurt(holder.damageSources().playerAttack(holder), 10f);
        // Loss is measured against the 1000 set above, so with max health 1000 even an eightfold
        // hit can't clamp the result.
        return 1000f - pig.getHealth();
    }

    /** Runs a check on the smoke player and cleans it up afterwards. */
    private static boolean blade(MinecraftServer server, Predicate<FakePlayer> check) {
        // The smoke player comes from SmokeTest and is shared by every check here, which is why
        // cleanup in finally runs even when the lambda throws.
        FakePlayer fake = SmokeTest.smokePlayer(server);
        try {
            return check.test(fake);
        } finally {
            // Never leave the blade's modifiers or a hand load behind for the rest of the run to read.
            AscalonBlade.tickStats(fake, null);
            fake.setShiftKeyDown(false);
            fake.getInventory().clearContent();
            // Remove any dropped items around the player.
            fake.serverLevel().getEntitiesOfClass(ItemEntity.class, fake.getBoundingBox().inflate(4))
                    .forEach(Entity::discard);
        }
    }

    private static ManasSkillInstance holding(FakePlayer fake, Item sword) {
        // The instance is made before the inventory is cleared so the new sword is the only item
        // held when the returned instance is used.
        ManasSkillInstance instance = SmokeTest.freshInstance(fake);
        fake.getInventory().clearContent();
        fake.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(sword));
        return instance;
    }

    /** Dropped Ascalon items near the player. */
    private static int swordsNear(FakePlayer fake) {
        // Only item entities whose item is an AscalonItem are counted, within 4 blocks of the
        // player, so stone or other drops don't change the count.
        return fake.serverLevel().getEntitiesOfClass(ItemEntity.class, fake.getBoundingBox().inflate(4),
                e -> e.getItem().getItem() instanceof AscalonItem).size();
    }

    /** A dragonewt pig with 40 health. */
    private static LivingEntity dragonewtPig(MinecraftServer server) {
        LivingEntity pig = EntityType.PIG.create(server.overworld());
        RaceAPI.getRaceFrom(pig).setRace(TensuraRaces.DRAGONEWT.get(), false);
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        pig.setHealth(40f);
        return pig;
    }

    /** Health a thousand-health pig loses to a 10-point attack by a player holding the weapon. */
    private static float hitLoss(MinecraftServer server, boolean draconic, ItemStack weapon) {
        LivingEntity pig = EntityType.PIG.create(server.overworld());
        // The non-draconic case leaves the pig's race alone, which the check for non-dragons
        // relies on.
        if (draconic) {
            RaceAPI.getRaceFrom(pig).setRace(TensuraRaces.DRAGONEWT.get(), false);
        }
        pig.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        pig.setHealth(1000f);
        FakePlayer slayer = player(server, "slayer");
        // The weapon goes into the slayer's main hand because the player-attack source ties the
        // hit to that player and what it holds.
        slayer.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        try {
            pig.invulnerableTime = 0;
            pig.hurt(slayer.damageSources().playerAttack(slayer), 10f);
            return 1000f - pig.getHealth();
        } finally {
            // FakePlayers are held server-side by name - the next hit check reuses this one.
            slayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /**
     * Package-visible so other smoke checks can share it; the UUID is derived from the name, so
     * each call with the same name gives the same fake player.
     */
    static FakePlayer player(MinecraftServer server, String name) {
        return FakePlayerFactory.get(server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(("dxdtensura-smoke-" + name).getBytes()),
                        "[dxdtensura-" + name + "]"));
    }
}
