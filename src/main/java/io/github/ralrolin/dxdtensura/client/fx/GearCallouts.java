package io.github.ralrolin.dxdtensura.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;

import io.github.ralrolin.dxdtensura.client.DxDClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Floating text shown over an entity when a Sacred Gear ability fires, drawn
 * {@code AFTER_WEATHER} with {@link OutlinedText}.
 */
public final class GearCallouts {
    /**
     * World units per font unit before the callout's own size, so BOOST draws at 0.03 × 1.4 =
     * 0.042.
     */
    private static final float SCALE = 0.03F;

    /** Distance in front of the camera a callout is drawn at in first person. */
    private static final double NEAR = 2.0;
    /** Extra scale for callouts drawn in first person. */
    private static final float NEAR_SCALE = 0.4F;
    /** How far a callout rises over its life. */
    private static final double RISE = 0.5;

    /** Height of one line of text, in font units. */
    private static final float LINE_HEIGHT = 11.0F;

    /** Scale of the subtitle relative to the title. */
    private static final float SUB_SCALE = 0.45F;

    /** Where a callout is drawn. */
    enum Place {
        /** Beside the holder's jewel. */
        JEWEL,
        /** Above the anchor and off to its side. */
        TARGET,
        /** Above the anchor's head; an anchor shows one of these at a time. */
        ABOVE
    }

    /**
     * One phrase per kind of callout: its translation key, gradient colours,
     * outline colour, size, lifetime in ticks, place and optional subtitle key.
     */
    public enum Callout {
        BOOST("boost", 0x9CFF6E, 0x2ED573, 0x0B2A12, 1.4F, 30, Place.JEWEL),
        EXPLOSION("explosion", 0xFF3434, 0x45FF7A, 0x2A0808, 1.7F, 34, Place.JEWEL),
        RESET("reset", 0xE0E0E0, 0x9A9A9A, 0x1E1E1E, 1.1F, 26, Place.JEWEL),
        TRANSFER("transfer", 0x9CFF6E, 0x2ED573, 0x0B2A12, 1.2F, 30, Place.TARGET),
        DRAGON_SHOT("dragon_shot", 0xFF3434, 0x45FF7A, 0x2A0808, 1.4F, 30, Place.JEWEL),
        BALANCE_BREAKER("balance_breaker", 0xFF2A2A, 0x45FF7A, 0x2A0808, 1.6F, 50, Place.ABOVE),
        DRAGON_BOOSTER("dragon_booster", 0xFF2A2A, 0x45FF7A, 0x2A0808, 1.5F, 46, Place.ABOVE),
        SECOND_LIBERATION("second_liberation", 0xFF2A2A, 0x45FF7A, 0x2A0808, 1.5F, 50, Place.ABOVE),
        JUGGERNAUT_DRIVE("juggernaut_drive", 0x8A0000, 0xFF3A2A, 0x000000, 1.8F, 56, Place.ABOVE),
        LONGINUS_SMASHER("longinus_smasher", 0xFF2A2A, 0xC8FFB0, 0x1A0000, 1.8F, 50, Place.ABOVE),
        WELSH_DRAGON("welsh_dragon", 0xFF2A2A, 0x45FF7A, 0x2A0808, 1.6F, 50, Place.ABOVE),
        BALANCE_BREAKER_SHOUT("balance_breaker_shout", 0xFF2A2A, 0x45FF7A, 0x2A0808, 1.6F, 50, Place.ABOVE),
        VANISHING_DRAGON("vanishing_dragon", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.6F, 50, Place.ABOVE, "divine_dividing"),
        BALANCE("balance", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.6F, 46, Place.ABOVE),
        BREAKER("breaker", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.7F, 46, Place.ABOVE),
        SCALE_MAIL("scale_mail", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.7F, 56, Place.ABOVE, "scale_mail_sub"),
        VANISHING_DRAGON_BALANCE_BREAKER("vanishing_dragon_balance_breaker", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.6F, 50, Place.ABOVE),
        HALF_DIMENSION("half_dimension", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.6F, 44, Place.ABOVE),
        COMPRESSION_DIVIDER("compression_divider", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.5F, 44, Place.ABOVE),
        POWER_TAKEN("power_taken", 0xF2FAFF, 0x8ED8FF, 0x0C2556, 1.4F, 56, Place.ABOVE),
        PENETRATE("penetrate", 0xFF3434, 0x45FF7A, 0x2A0808, 1.4F, 30, Place.JEWEL);

        final String key;
        @Nullable
        final String sub;
        final int start;
        final int end;
        final int outline;
        final float size;
        final int ticks;
        final Place place;

        Callout(String key, int start, int end, int outline, float size, int ticks, Place place) {
            this(key, start, end, outline, size, ticks, place, null);
        }

        Callout(String key, int start, int end, int outline, float size, int ticks, Place place, @Nullable String sub) {
            this.key = key;
            this.start = start;
            this.end = end;
            this.outline = outline;
            this.size = size;
            this.ticks = ticks;
            this.place = place;
            this.sub = sub;
        }
    }

    /**
     * One callout on screen.
     *
     * @param anchor   the entity it is drawn at
     * @param callout  what is shown
     * @param start    game time it began
     * @param count    how many boosts in a row it counts
     */
    private record Shown(Entity anchor, Callout callout, long start, int count) {
    }

    /** Every callout currently being drawn, on the client. */
    private static final List<Shown> SHOWN = new ArrayList<>();

    private GearCallouts() {
    }

    /**
     * Sets {@code callout} off at {@code anchor}, replacing the same callout on that
     * anchor, or any {@link Place#ABOVE} one when this is {@link Place#ABOVE}.
     */
    public static void add(Entity anchor, Callout callout) {
        // Nothing is shown while gear effects are turned off.
        if (DxDClientConfig.gearEffects() == DxDClientConfig.GearEffects.OFF)
            return;
        // A BOOST that replaces an earlier BOOST on the same anchor takes its count plus one, so
        // three boosts in a row show a count of 3.
        int count = 1;
        Iterator<Shown> preview = SHOWN.iterator();
        while (preview.hasNext()) {
            Shown prev = preview.next();
            // Anchors are matched by reference, so a different Entity object for the same mob is
            // treated as a separate anchor.
            if (prev.anchor == anchor && (prev.callout == callout
                    || callout.place == Place.ABOVE && prev.callout.place == Place.ABOVE)) {
                // Only repeated boosts count up; anything else just replaces.
                if (callout == Callout.BOOST) count = prev.count + 1;
                // Removed through the iterator so the list can be edited during the scan.
                preview.remove();
            }
        }
        // Start time comes from the anchor's level, which is compared against the client level's
        // time when drawn.
        SHOWN.add(new Shown(anchor, callout, anchor.level().getGameTime(), count));
    }

    /** Drops every callout. */
    public static void clear() {
        SHOWN.clear();
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This handler runs for every render stage, so without the stage check callouts would be
        // drawn several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER || SHOWN.isEmpty())
            return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // No world to draw in: forget what was showing.
            SHOWN.clear();
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        long now = mc.level.getGameTime();
        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        // Camera basis, for placing text relative to the screen.
        Vector3f lookF = camera.getLookVector();
        Vector3f upF = camera.getUpVector();
        Vec3 look = new Vec3(lookF);
        Vec3 up = new Vec3(upF);
        // Right is look × up, so it points to the screen's right.
        Vec3 right = new Vec3(new Vector3f(lookF).cross(upF));
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        PoseStack poses = event.getPoseStack();

        Iterator<Shown> it = SHOWN.iterator();
        while (it.hasNext()) {
            Shown shown = it.next();
            Callout callout = shown.callout;
            // For example, started at 100, now 110 and half a tick in: age 10.5, and with 30 ticks
            // t = 0.35.
            float age = (now - shown.start) + partialTick;
            // Dropped once its lifetime is reached or its anchor is no longer in the client's
            // level, such as after a world change.
            if (age >= callout.ticks || shown.anchor.level() != mc.level) {
                it.remove();
                continue;
            }
            // Fraction of the callout's life, 0 to 1.
            float t = age / callout.ticks;
            Entity anchor = shown.anchor;
            // In first person the callout is drawn in front of the camera instead of
            // in the world.
            boolean ownView = anchor == mc.getCameraEntity() && !camera.isDetached();
            // In first person this is multiplied by NEAR_SCALE, so BOOST draws at 0.042 × 0.4 =
            // 0.0168.
            float scale = SCALE * callout.size;
            Vec3 at;
            if (ownView) {
                // Small callouts off to the side and low, ABOVE ones centred and high;
                // both rise over time.
                boolean above = callout.place == Place.ABOVE;
                at = cam
                        .add(look.scale(NEAR))
                        .add(right.scale(above ? 0.0 : 0.55))
                        .add(up.scale((above ? 0.32 : -0.12) + (RISE * NEAR_SCALE) * t));
                scale *= NEAR_SCALE;
            } else {
                // Grows with the anchor's height, between 1 and 4 times.
                float grown = (float) Math.max(1.0, Math.min(4.0, anchor.getBbHeight() / 1.8));
                // A 1.8-tall anchor gives 1, a 3.6-tall one gives 2, and anything 7.2 or taller
                // stays at 4.
                scale *= grown;
                Vec3 base = switch (callout.place) {
                    case JEWEL -> {
                        Vec3 jewel = JewelAnchor.jewel(anchor, partialTick);
                        Vec3 centre = anchor.getPosition(partialTick).add(0, anchor.getBbHeight() * 0.5, 0);
                        // Decides which side of the body the jewel is on, as seen on screen. A
                        // jewel exactly centred counts as the right side.
                        double side = jewel.subtract(centre).dot(right) < 0 ? -1 : 1;
                        // Outward on the jewel's side, far enough that the text clears it.
                        double half = width(mc.font, lines(callout, shown.count)) * scale / 2.0;
                        yield jewel
                                .add(right.scale(side * (0.2 + half)))
                                .subtract(look.scale(0.3))
                                .add(0, 0.3, 0);
                    }
                    // Above the anchor and off to its right.
                    case TARGET ->
                        anchor.getPosition(partialTick)
                                .add(0, anchor.getBbHeight() + 0.3, 0)
                                .add(right.scale(anchor.getBbWidth() * 0.5 + 0.4));
                    case ABOVE -> anchor.getPosition(partialTick)
                            .add(0, anchor.getBbHeight() + 0.6 * grown, 0);
                };
                // Rises 0.5 blocks over the callout's life, times the height factor.
                at = base.add(0, RISE * grown * t, 0);
            }
            // Passed relative to the camera, since the level's pose stack is camera-relative.
            draw(mc.font, poses, buffers, callout, lines(callout, shown.count), at.subtract(cam), camera, scale, CalloutMath.alpha(t));
        }
        // Flushes every callout queued this frame in one go. It runs after the loop so each
        // callout does not flush on its own.
        buffers.endBatch();
    }

    // =====================================================================
    // Painting
    // =====================================================================

    /** The translated text, written out by {@link CalloutMath#repeat} for repeated
     * callouts. */
    private static String[] lines(Callout callout, int count) {
        String words = Component.translatable("callout.dxdtensura." + callout.key).getString();
        // A single callout is split on newlines. A repeated one is written out by
        // CalloutMath.repeat instead.
        return count > 1 ? CalloutMath.repeat(words, count, 3) : words.split("\n");
    }

    /**
     * One letter, on its own, bold italic. Glyph by glyph because the colour runs
     * along the word.
     */
    private static FormattedCharSequence letter(char c) {
        return Component.literal(String.valueOf(c))
                .withStyle(net.minecraft.ChatFormatting.BOLD, net.minecraft.ChatFormatting.ITALIC)
                .getVisualOrderText();
    }

    /** The width it will be painted at, for standing clear of it. */
    private static float width(Font font, String[] lines) {
        float widest = 0;
        for (String line : lines) {
            float width = 0;
            for (int i = 0; i < line.length(); i++)
                width += font.width(letter(line.charAt(i)));
            widest = Math.max(widest, width);
        }
        return widest;
    }

    /** Each line centred on the point, the next one beneath. */
    private static void draw(Font font, PoseStack poses, MultiBufferSource buffers, Callout callout, String[] lines, Vec3 offset, Camera camera, float scale, float alpha) {
        // Never fully transparent.
        int a = Math.max(8, Math.round(alpha * 0xFF));
        poses.pushPose();
        poses.translate(offset.x, offset.y, offset.z);
        poses.mulPose(camera.rotation());
        // Font y runs down and world y runs up, hence the negative y.
        poses.scale(scale, -scale, scale); // Flipped, so it reads upright from the front.

        // Starts above the point so the last line ends at it. With two lines, y is -22 and then
        // -11, and it ends at 0.
        float y = -LINE_HEIGHT * lines.length;
        List<OutlinedText.Run> runs = new ArrayList<>();
        for (String line : lines) {
            // Measure the line letter by letter, to centre it.
            List<FormattedCharSequence> glyphs = new ArrayList<>();
            float width = 0;
            for (int i = 0; i < line.length(); i++) {
                FormattedCharSequence glyph = letter(line.charAt(i));
                glyphs.add(glyph);
                width += font.width(glyph);
            }
            float x = -width / 2.0F;
            for (int i = 0; i < glyphs.size(); i++) {
                FormattedCharSequence glyph = glyphs.get(i);
                // The colour depends on the letter's place in its line, so every line runs from
                // the start colour to the end colour.
                int colour = CalloutMath.gradient(callout.start, callout.end, i, glyphs.size());
                // Gradient fill along the word, outlined in the callout's outline colour.
                runs.add(new OutlinedText.Run(
                        glyph, x, y,
                        (a << 24) | colour,
                        (a << 24) | callout.outline));
                x += font.width(glyph);
            }
            y += LINE_HEIGHT;
        }
        // All letters in one pass.
        OutlinedText.draw(font, runs, poses, buffers, LightTexture.FULL_BRIGHT);
        if (callout.sub != null) {
            String sub = Component.translatable("callout.dxdtensura." + callout.sub).getString();
            // Drawn as one plain run, not letter by letter, since it has a single colour.
            FormattedCharSequence subtitle = Component.literal(sub).getVisualOrderText();
            poses.pushPose();
            // Subtitle beneath the title, smaller, in the end colour.
            poses.translate(0.0F, y + 1.0F, 0.0F);
            // Depth is left unscaled, since only the subtitle's on-screen size changes.
            poses.scale(SUB_SCALE, SUB_SCALE, 1.0F);
            OutlinedText.draw(font,
                    List.of(new OutlinedText.Run(
                            subtitle, -font.width(subtitle) / 2.0F, 0.0F,
                            (a << 24) | callout.end,
                            (a << 24) | callout.outline)),
                    poses, buffers, LightTexture.FULL_BRIGHT);
            poses.popPose();
        }
        poses.popPose();
    }
}
