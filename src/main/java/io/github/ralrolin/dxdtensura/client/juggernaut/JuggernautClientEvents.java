package io.github.ralrolin.dxdtensura.client.juggernaut;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;
import io.github.ralrolin.dxdtensura.registry.DxDEntities;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Juggernaut client wiring: the model layers, the player-render layer, the
 * beam entity renderer, and the first-person model.
 */
public final class JuggernautClientEvents {
    // The first-person models are never given to a render layer, so they are built
    // here once, one per model style.
    private static JuggernautModel firstPerson;
    /**
     * Both fields are null until onAddLayers runs.
     */
    private static JuggernautModel firstPersonClassic;

    private JuggernautClientEvents() {}

    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Both layers are registered because both styles get baked, for each player renderer and
        // for first person.
        event.registerLayerDefinition(JuggernautModel.LAYER, JuggernautModel::createLayer);
        event.registerLayerDefinition(JuggernautModel.MESH_LAYER, JuggernautModel::createMeshLayer);
    }

    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerSkin.Model skin : event.getSkins()) {
            // Only PlayerRenderer skins get the layer. Any other renderer is skipped.
            if (event.getSkin(skin)
                    instanceof PlayerRenderer renderer) {
                renderer.addLayer(new JuggernautLayer(renderer, event.getEntityModels()));
            }
        }
        // These are rebuilt on every AddLayers event, replacing the models from the previous bake.
        firstPerson =
                new JuggernautModel(event.getEntityModels().bakeLayer(JuggernautModel.MESH_LAYER), true);
        firstPersonClassic =
                new JuggernautModel(event.getEntityModels().bakeLayer(JuggernautModel.LAYER), false);
    }

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(
                DxDEntities.LONGINUS_SMASHER_BEAM.get(), LonginusSmasherBeamRenderer::new);
    }

    /**
     * The first-person Juggernaut model matching the configured style, or null
     * until models are baked.
     */
    @Nullable
    public static JuggernautModel firstPersonModel() {
        // Every style except CLASSIC uses the mesh model.
        return DxDClientConfig.modelStyle() == DxDClientConfig.ModelStyle.CLASSIC
                ? firstPersonClassic
                : firstPerson;
    }
}
