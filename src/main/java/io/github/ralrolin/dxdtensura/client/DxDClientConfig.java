package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.DxDTensura;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * The mod's client config. While it isn't loaded, every getter returns its default.
 */
public final class DxDClientConfig {

    /** Which of Ddraig's lines reach the player at all. */
    public enum DdraigLines {
        /** Everything: the reactions, the warnings, the story. */
        ALL,
        /** The teaching, the warnings and the story; no reactions. */
        IMPORTANT,
        /** None of his lines. The Bargain's screen still opens. */
        OFF
    }

    /** Which of the gear's own visual effects are drawn at all. */
    public enum GearEffects {
        /** Every effect. */
        ALL,
        /** The big moments only: no lingering auras or motes. */
        MOMENTS,
        /** No effects, no light from the gear, no rage tint. The poses and the sounds
         * always play. */
        OFF
    }

    /** Which look the gear's models take. */
    public enum ModelStyle {
        /** The remodelled, outlined models. */
        NEW,
        /** The blocky models from before the remodel. */
        CLASSIC
    }

    /**
     * Built once in the static block below; each getter checks isLoaded before reading a value.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.EnumValue<DdraigLines> DDRAIG_LINES;
    private static final ModConfigSpec.BooleanValue SCREEN_SHAKE;
    private static final ModConfigSpec.EnumValue<GearEffects> GEAR_EFFECTS;
    private static final ModConfigSpec.EnumValue<ModelStyle> MODEL_STYLE;
    private static final ModConfigSpec.BooleanValue MODEL_STYLE_ASKED;
    private static final ModConfigSpec.BooleanValue CUTSCENES;

    static {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        DDRAIG_LINES = b
                .comment("Ddraig's lines in the speech box and chat: ALL, IMPORTANT "
                        + "(teaching, warnings and story, no reactions) or OFF. The Bargain's"
                        + " screen always opens.")
                .translation("dxdtensura.configuration.ddraigLines")
                .defineEnum("ddraigLines", DdraigLines.ALL);

        SCREEN_SHAKE = b
                .comment("Shake the camera for the gear's big moments (the Explosion, the Scale"
                        + " Mail forming, a Dragon Shot landing close by).")
                .translation("dxdtensura.configuration.screenShake")
                .define("screenShake", true);

        GEAR_EFFECTS = b
                .comment("The gear's visual effects: ALL, MOMENTS (no lingering auras or motes)"
                        + " or OFF (no effects, no light from the gear, no rage tint)."
                        + " Poses and sounds always play.")
                .translation("dxdtensura.configuration.gearEffects")
                .defineEnum("gearEffects", GearEffects.ALL);

        MODEL_STYLE = b
                .comment("The gear's models: NEW (the remodelled, outlined models) or"
                        + " CLASSIC (the blocky ones from before). Changes at once.")
                .translation("dxdtensura.configuration.modelStyle")
                .defineEnum("modelStyle", ModelStyle.NEW);

        // Defaults to false, so a fresh config asks the question on first use.
        MODEL_STYLE_ASKED = b
                .comment("Whether you've been asked which look the gear's models take (the first"
                        + " time you hold the Boosted Gear). Set it to false to be asked again.")
                .translation("dxdtensura.configuration.modelStyleAsked")
                .define("modelStyleAsked", false);

        CUTSCENES = b
                .comment("Film Balance Breaker and Juggernaut Drive forming (the full cutscene"
                        + " the first time, a short one after). Off, they form at once, as before.")
                .translation("dxdtensura.configuration.cutscenes")
                .define("cutscenes", true);

        SPEC = b.build();
    }

    private DxDClientConfig() {
    }

    public static DdraigLines ddraigLines() {
        // The fallback matches the defineEnum default, so reads look the same before and after
        // loading.
        return SPEC.isLoaded() ? DDRAIG_LINES.get() : DdraigLines.ALL;
    }

    public static GearEffects gearEffects() {
        return SPEC.isLoaded() ? GEAR_EFFECTS.get() : GearEffects.ALL;
    }

    public static ModelStyle modelStyle() {
        return SPEC.isLoaded() ? MODEL_STYLE.get() : ModelStyle.NEW;
    }

    /** Whether the player has already chosen a look; true while the config isn't loaded. */
    public static boolean modelStyleAsked() {
        // Reads true while unloaded, so the question is never put before the config exists.
        return !SPEC.isLoaded() || MODEL_STYLE_ASKED.get();
    }

    /**
     * Records the player's answer on the model style and marks the question as asked.
     *
     * <p>{@code null} keeps the current look and only ends the asking. Does nothing while
     * the config isn't loaded; a failed save is logged.
     */
    public static void answerModelStyle(final @Nullable ModelStyle chosen) {
        if (!SPEC.isLoaded()) {
            return;
        }
        if (chosen != null) {
            // A null answer leaves the stored style as it was.
            MODEL_STYLE.set(chosen);
        }
        // Marked as asked before the save, so even a failed save keeps the in-memory answer for
        // this session.
        MODEL_STYLE_ASKED.set(true);
        try {
            SPEC.save();
        } catch (final RuntimeException e) {
            DxDTensura.LOGGER.error("Couldn't save the model style to the client config", e);
        }
    }

    public static boolean cutscenes() {
        // Defaults to on when the config isn't loaded; screenShake below does the same.
        return !SPEC.isLoaded() || CUTSCENES.get();
    }

    public static boolean screenShake() {
        return !SPEC.isLoaded() || SCREEN_SHAKE.get();
    }

    /**
     * Whether a Ddraig line of the given importance reaches the player under the given
     * setting. {@code important} marks the teaching, the warnings and the story; everything
     * else shows under ALL only.
     */
    static boolean shows(final DdraigLines level, final boolean important) {
        // The switch has no default, so adding a DdraigLines constant fails to compile until it is
        // handled here.
        return switch (level) {
            case ALL -> true;
            case IMPORTANT -> important;
            case OFF -> false;
        };
    }
}
