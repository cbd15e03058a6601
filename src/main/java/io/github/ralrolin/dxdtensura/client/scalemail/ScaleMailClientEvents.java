/*
 * Registers both Scale Mail layer definitions, adds a Scale Mail layer to each player renderer and
 * bakes two first-person models into static fields. Definitions must be registered before
 * AddLayers bakes them. firstPersonModel returns null until onAddLayers has run.
 */
package io.github.ralrolin.dxdtensura.client.scalemail;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Wires the layer into every player renderer and bakes the first-person models.
 */
public final class ScaleMailClientEvents {

    /**
     * Replaced each time onAddLayers runs.
     */
    private static ScaleMailModel firstPerson;
    private static ScaleMailModel firstPersonClassic;

    private ScaleMailClientEvents() {
    }

    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ScaleMailModel.LAYER, ScaleMailModel::createLayer);
        event.registerLayerDefinition(ScaleMailModel.MESH_LAYER, ScaleMailModel::createMeshLayer);
    }

    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // Renderers that are not PlayerRenderer get no layer.
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new ScaleMailLayer(renderer, event.getEntityModels()));
            }
        }
        // These are separate instances from each layer's own pair, so posing one does not move the
        // other.
        firstPerson = new ScaleMailModel(event.getEntityModels().bakeLayer(ScaleMailModel.MESH_LAYER), true);
        firstPersonClassic = new ScaleMailModel(event.getEntityModels().bakeLayer(ScaleMailModel.LAYER), false);
    }

    /**
     * The first-person model for the configured model style.
     */
    public static ScaleMailModel firstPersonModel() {
        // Any style other than CLASSIC uses the mesh model.
        return DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.CLASSIC
                ? firstPersonClassic : firstPerson;
    }
}
