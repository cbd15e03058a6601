/*
 * Registers two layer definitions per form, bakes a mesh and a classic first-person model per
 * form, and takes over drawing of the right arm in first person. onRegisterLayers supplies the
 * definitions that onAddLayers later bakes, and onRenderArm stays inert until those baked maps are
 * filled. When the gear is active, onRenderArm cancels the vanilla arm, draws the bare hand
 * itself, then picks one of three overlays: the dragon arm, the scale mail arm with the blade, or
 * the gear with the blade. The static drawingArm flag is shared between the nested hand draw and
 * the event handler.
 */
package io.github.ralrolin.dxdtensura.client.gauntlet;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.client.ascalon.AscalonClientEvents;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientEvents;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautClientState;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautModel;
import io.github.ralrolin.dxdtensura.client.juggernaut.JuggernautRenderer;
import io.github.ralrolin.dxdtensura.client.scalemail.HiddenBody;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailClientEvents;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailModel;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailRenderer;
import io.github.ralrolin.dxdtensura.client.scalemail.ScaleMailState;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;

/**
 * The Boosted Gear's client wiring: layer and mesh-layer registration, and
 * the first-person override that replaces the right arm with the gear of the
 * active form.
 */
public final class GauntletClientEvents {

    /**
     * Mesh-skeleton models keyed by form; empty until onAddLayers runs, which onRenderArm uses as
     * its readiness check.
     */
    private static final Map<GearForm, BoostedGearModel> FIRST_PERSON_MODELS = new EnumMap<>(GearForm.class);
    /**
     * Classic cuboid models, filled in the same loop as the mesh set and used when the configured
     * style is CLASSIC.
     */
    private static final Map<GearForm, BoostedGearModel> FIRST_PERSON_CLASSIC = new EnumMap<>(GearForm.class);

    /**
     * Set only around renderRightHand, so an arm event raised during that nested draw returns at
     * once instead of recursing.
     */
    private static boolean drawingArm;

    private GauntletClientEvents() {
    }

    /** Registers both the classic cuboid layer and the mesh layer, per form. */
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        for (GearForm form : GearForm.values()) {
            // Both definitions share one id and differ by layer name; the lambdas capture the
            // loop's form and are only evaluated when the game bakes them.
            event.registerLayerDefinition(BoostedGearModel.layer(form), () -> BoostedGearModel.createLayer(form));
            event.registerLayerDefinition(BoostedGearModel.meshLayer(form), () -> BoostedGearModel.createMeshLayer(form));
        }
    }

    /**
     * Adds the gear layer to every player skin renderer and bakes both
     * first-person model sets.
     */
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // Only renderers that are PlayerRenderer instances get the layer, and each new
            // GauntletLayer bakes its own model sets.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new GauntletLayer(renderer, event.getEntityModels()));
            }
        }
        for (GearForm form : GearForm.values()) {
            // If this event fires again, put replaces the earlier models for each form.
            FIRST_PERSON_MODELS.put(form, new BoostedGearModel(form,
                    event.getEntityModels().bakeLayer(BoostedGearModel.meshLayer(form)), true));
            FIRST_PERSON_CLASSIC.put(form, new BoostedGearModel(form,
                    event.getEntityModels().bakeLayer(BoostedGearModel.layer(form)), false));
        }
    }

    /**
     * Replaces the first-person right arm with the gear, or with the scale
     * mail or dragon arm when those are worn.
     */
    public static void onRenderArm(RenderArmEvent event) {
        // Checking one map is enough because both are filled together.
        if (drawingArm || FIRST_PERSON_MODELS.isEmpty() || event.getArm() != HumanoidArm.RIGHT) {
            return;
        }
        AbstractClientPlayer player = event.getPlayer();
        // Returning before the cancel leaves the vanilla arm drawn whenever no gear is active.
        ManasSkillInstance instance = GauntletState.active(player);
        if (instance == null) {
            return;
        }
        if (!(Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player) instanceof PlayerRenderer renderer)) {
            return;
        }

        // Cancelled only after every early exit, so the arm is never left undrawn.
        event.setCanceled(true);
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        ScaleMailModel scaleMail = ScaleMailClientEvents.firstPersonModel();
        // Under scale mail the bare arm is drawn into nothing, so only the
        // armour arm shows.
        boolean armour = scaleMail != null && ScaleMailState.wearing(player);
        // The finally block clears the flag even if drawing throws; otherwise every later arm
        // event would be skipped.
        drawingArm = true;
        try {
            renderer.renderRightHand(poseStack,
                    armour ? HiddenBody.NOTHING : buffers,
                    light, player);
        } finally {
            drawingArm = false;
        }

        // Added to tickCount for smooth animation time, e.g. tick 100 at partial 0.25 gives
        // 100.25.
        float partialTick = Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true);

        // In dragon form under the armour, the dragon's arm takes the place
        // of the gear.
        JuggernautModel dragon = JuggernautClientEvents.firstPersonModel();
        // The dragon arm needs the scale mail as well; without mail the normal gear path runs.
        if (armour && dragon != null && JuggernautClientState.inDragon(player)) {
            JuggernautRenderer.renderRightArm(dragon, renderer.getModel().rightArm,
                    poseStack, buffers, light, player.tickCount + partialTick);
            return;
        }
        if (armour) {
            // The mail arm is drawn first, then the blade on the mail's own hinge.
            ScaleMailRenderer.renderRightArm(scaleMail, renderer.getModel().rightArm,
                    poseStack, buffers, light, player.tickCount + partialTick);
            // The blade still draws under the mail, on the mail's hinge.
            AscalonClientEvents.drawBlade(player, renderer.getModel().rightArm,
                    poseStack, buffers, light, OverlayTexture.NO_OVERLAY, partialTick,
                    true, scaleMail.bladeHinge());
            return;
        }

        GearForm form = GauntletState.form(instance);
        // The style is read on every frame, so a changed setting applies without rebaking.
        BoostedGearModel model = (DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.CLASSIC
                ? FIRST_PERSON_CLASSIC : FIRST_PERSON_MODELS).get(form);
        GauntletRenderer.render(model, form, renderer.getModel().rightArm,
                poseStack, buffers, light, OverlayTexture.NO_OVERLAY,
                player.tickCount + partialTick, GauntletState.pulse(instance, player, partialTick),
                GauntletState.exploding(instance));
        // The hinge follows the chosen model: the form's table for mesh models, the default hinge
        // for classic ones.
        AscalonClientEvents.drawBlade(player, renderer.getModel().rightArm,
                poseStack, buffers, light, OverlayTexture.NO_OVERLAY, partialTick,
                true, model.bladeHinge());
    }
}
