/*
 * Checks, with a live client, that what the server does nearby reaches that client and is drawn by
 * the mod. One server and client are started once for the class and shared by both tests. Every
 * render type the client asks a buffer for is recorded in DRAWN, which each test clears first and
 * then searches for the texture it expects. One test forms the White Dragon Emperor at an altar
 * and follows him to the client; the other summons and boosts the Boosted Gear and follows its
 * effect.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowdragmc.photon.client.fx.FXRuntime;

import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.race.TensuraRaces;
import io.github.ralrolin.dxdtensura.DxDConfig;
import io.github.ralrolin.dxdtensura.block.WhiteDragonAltarBlock;
import io.github.ralrolin.dxdtensura.client.emperor.EmperorRenderer;
import io.github.ralrolin.dxdtensura.entity.WhiteDragonEmperor;
import io.github.ralrolin.dxdtensura.registry.DxDBlocks;
import io.github.ralrolin.dxdtensura.registry.DxDSkills;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** With the client: what the server does in range is seen there, drawn by the mod's renderers, meshes and effects. */
@TestMethodOrder(MethodOrderer.MethodName.class) // the gear boosts before the Emperor comes for its holder
class ClientViewTest {
    /**
     * Shared by both tests, so whatever one leaves in the world is still there for the next.
     */
    private static ExampleServer server;
    /**
     * Every render type requested since the last clear; being a set, a type drawn many times
     * counts once.
     */
    private static final Set<RenderType> DRAWN = new HashSet<>();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fml.gameDir", Files.createTempDirectory("view").toString());
        System.setIn(new ByteArrayInputStream(new byte[0]));
        Host.client = true;
        Host.loadMod(Dist.CLIENT);
        server = ExampleServer.start();
        ExampleClient.start(server);
        // Each buffer request passes through here and notes its render type before the usual
        // buffer is handed back.
        MultiBufferSource.BufferSource recording = new MultiBufferSource.BufferSource() {
            @Override
            public VertexConsumer getBuffer(RenderType type) {
                DRAWN.add(type);
                return super.getBuffer(type);
            }
        };
        // The client's render buffers are replaced so that anything asking for the buffer source
        // gets the recording one.
        ExampleClient.minecraft.renderBuffers = new RenderBuffers() {
            @Override
            public MultiBufferSource.BufferSource bufferSource() {
                return recording;
            }
        };
    }

    @BeforeEach
    void clear() {
        // Each test then sees only the render types drawn during its own run.
        DRAWN.clear();
    }

    private static void ticks(int count) {
        // Server first, then client, so each round the client can receive what the server has just
        // done.
        for (int i = 0; i < count; i++) {
            server.tick();
            ExampleClient.tick();
        }
    }

    @Test
    void anEmperorFormedOnTheServerAppearsOnTheClientWithHisPhaseAndIsDrawn() {
        ServerLevel level = server.server.overworld();
        // The altar is offered its star with the End's dragon fight marked as already won.
        level.getServer().getLevel(Level.END).getDragonFight().setPreviouslyKilled(true);
        BlockPos altar = new BlockPos(20, 64, 20);
        level.setBlockAndUpdate(altar, DxDBlocks.ALTAR.get().defaultBlockState());
        WhiteDragonAltarBlock.offer(level, altar, ExampleServer.operator(), new ItemStack(Items.NETHER_STAR));
        ticks(61);
        WhiteDragonEmperor emperor = Host.entitiesOf(level).stream().filter(WhiteDragonEmperor.class::isInstance)
                .map(WhiteDragonEmperor.class::cast).findFirst().orElseThrow();
        // The same network id finds the client's copy of the server's Emperor.
        WhiteDragonEmperor seen = (WhiteDragonEmperor) ExampleClient.minecraft.level.getEntity(emperor.getId());
        assertEquals(emperor.phase(), seen.phase());
        assertEquals(emperor.phaseStart(), seen.phaseStart());
        // The translucent type with EmperorRenderer.TEXTURE shows his renderer drew him.
        assertTrue(DRAWN.contains(RenderType.entityTranslucent(EmperorRenderer.TEXTURE)));
        emperor.discard();
        // One round carries the removal to the client.
        ticks(1);
        assertTrue(seen.isRemoved());
    }

    /**
     * Sorted by name, this test runs first: "aB" comes before "an" because capital B sorts before
     * lower-case n.
     */
    @Test
    void aBoostStartsItsEffectOnTheClientAndTheGauntletDrawsItsMesh() {
        ServerPlayer player = ExampleServer.operator();
        RaceAPI.getRaceFrom(player).setRace(TensuraRaces.HUMAN.get(), false);
        SkillAPI.getSkillsFrom(player).learnSkill(DxDSkills.BOOSTED_GEAR.get().createDefaultInstance());
        ManasSkillInstance gear = BoostedGearSkill.instanceOf(player).orElseThrow();
        gear.getSkill().onPressed(gear, player, 0, 0); // summons
        gear.getSkill().onPressed(gear, player, 0, 0); // boosts
        // One round past the boost interval, so a full interval has passed before the mesh is
        // checked.
        ticks(DxDConfig.boostIntervalTicks() + 1);
        assertTrue(DRAWN.contains(RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("dxdtensura",
                "textures/entity/boosted_gear_initial_mesh.png"))));
        FXRuntime boost = FXRuntime.live().get(FXRuntime.live().size() - 1); // the jewel's, the last started
        // A 10-block move along x: an effect left where it started would end about 10 blocks from
        // the player, far beyond the 1.5 allowed below.
        player.moveTo(player.getX() + 10, player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        ticks(1);
        Vec3 at = ExampleClient.minecraft.player.position();
        // The effect's root must lie within 1.5 of a point one block above the client's player,
        // which holds only if it moved with the holder.
        assertTrue(boost.getRoot().transform().localPosition().distance((float) at.x, (float) at.y + 1, (float) at.z) < 1.5);
    }
}
