/*
 * Builds Photon effects in code. Each Emit wraps one ParticleEmitter, and its fluent methods
 * change that emitter's config in place. fx then gathers those emitters, in argument order, into a
 * new FX. The static helpers make the number functions, curves, gradients and materials those
 * methods pass to the config. The FX holds the emitter objects themselves, so changes made through
 * an Emit after fx also reach the effect.
 */
package io.github.ralrolin.dxdtensura.client.fx.studio;

import com.lowdragmc.lowdraglib2.math.GradientColor;
import com.lowdragmc.lowdraglib2.math.HDRColor;
import com.lowdragmc.photon.client.fx.FX;
import com.lowdragmc.photon.client.gameobject.IFXObject;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.MaterialSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.BlendMode;
import com.lowdragmc.photon.client.gameobject.emitter.data.material.TextureMaterial;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.RandomConstant;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.color.Gradient;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.curve.Curve;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.curve.ECBCurves;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.Circle;
import com.lowdragmc.photon.client.gameobject.emitter.data.shape.Sphere;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleConfig;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleRendererSetting;
import com.mojang.blaze3d.platform.GlStateManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Helpers for building Photon effects in code.
 */
final class FxKit {
    /**
     * Each texture resolves to dxdtensura:textures/fx/<name>.png, e.g. GLOW to
     * textures/fx/glow.png.
     */
    static final ResourceLocation GLOW = texture("glow");
    static final ResourceLocation CORE = texture("core");
    static final ResourceLocation RING = texture("ring");
    static final ResourceLocation FLARE = texture("flare");
    static final ResourceLocation WISP = texture("wisp");
    static final ResourceLocation SHARD = texture("shard");
    static final ResourceLocation STAR = texture("star");
    static final ResourceLocation BUBBLE = texture("bubble");
    static final ResourceLocation SIGIL = texture("sigil");

    /**
     * Used by loop as its cycle length and by rise to turn blocks per tick into blocks per second.
     */
    private static final float TICKS_PER_SECOND = 20.0F;

    private FxKit() {}

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", "textures/fx/" + name + ".png");
    }

    // ----- effects and emitters ---------------------------------------------

    static FX fx(Emit... emitters) {
        var fx = new FX();
        List<IFXObject> objects = fx.getFxData().objects();
        // With no emitters the result is an FX with no objects.
        for (var emit : emitters) {
            objects.add(emit.emitter);
        }
        return fx;
    }

    static Emit emit(String name) {
        return new Emit(name);
    }

    /** Puts an alpha byte on an RGB colour. */
    static int alpha(int alpha, int rgb) {
        // Only the low byte of alpha survives and the top byte of rgb is dropped, e.g. alpha(0x80,
        // 0xFF3300) gives 0x80FF3300.
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    // ----- how a quantity is allowed to change over a particle's life -------

    static NumberFunction c(Number value) {
        return NumberFunction.constant(value);
    }

    /** Each particle rolls its own. */
    static NumberFunction rand(float min, float max) {
        return new RandomConstant(min, max);
    }

    /** The same value on all three axes. */
    static NumberFunction3 square(NumberFunction size) {
        // The y and z axes get copies rather than the same function object.
        return new NumberFunction3(size, NumberFunction.copy(size), NumberFunction.copy(size));
    }

    /**
     * A curve over the lifetime from (x, y) pairs; y is given between min and
     * max and stored normalised to that range.
     */
    static NumberFunction curve(float min, float max, float... controlPoints) {
        // Rejects an odd count and fewer than two points, e.g. 3 floats or 2 floats.
        if (controlPoints.length < 4 || controlPoints.length % 2 != 0) {
            throw new IllegalArgumentException("a curve needs at least two (x, y) points");
        }

        float span = max - min;
        // Each pair of neighbouring points makes one segment of eight floats (start, two handles,
        // end), so three points give two segments and 16 floats.
        float[] data = new float[((controlPoints.length / 2) - 1) * 8];
        for (int i = 0, d = 0; i + 3 < controlPoints.length; i += 2, d += 8) {
            float x0 = controlPoints[i];
            // Normalised into the range: with min 0 and max 2, a y of 1 is stored as 0.5.
            float y0 = (controlPoints[i + 1] - min) / span;
            float x1 = controlPoints[i + 2];
            float y1 = (controlPoints[i + 3] - min) / span;

            // Handles at a third and two thirds of the way, so each segment stays straight.
            float dx = x1 - x0;
            float dy = y1 - y0;
            data[d] = x0;
            data[d + 1] = y0;
            // From (0, 0) to (0.3, 0.9) the handles land at (0.1, 0.3) and (0.2, 0.6), on the line
            // itself.
            data[d + 2] = x0 + dx / 3.0F;
            data[d + 3] = y0 + dy / 3.0F;
            data[d + 4] = x0 + dx * 2.0F / 3.0F;
            data[d + 5] = y0 + dy * 2.0F / 3.0F;
            data[d + 6] = x1;
            data[d + 7] = y1;
        }

        return new Curve(min, max, min, max, "lifetime", "value", new ECBCurves(data));
    }

    /** Colour over the particle's life, as ARGB stops. */
    static NumberFunction gradient(float[] stops, int[] argbs) {
        // Every stop needs a colour, and there must be at least two.
        if (stops.length != argbs.length || stops.length < 2) {
            throw new IllegalArgumentException("a gradient needs matching stops and colours, two at least");
        }

        var gradient = new GradientColor();
        var alphas = gradient.getAP();
        var rgbs = gradient.getRgbP();
        // Drop the points the gradient starts with.
        alphas.clear();
        rgbs.clear();
        for (int i = 0; i < stops.length; i++) {
            int argb = argbs[i];
            // The unsigned shift keeps alphas of 0x80 and above positive. For 0x80FF3300 this
            // gives alpha 128/255 (about 0.50), red 1.0, green 0.2 and blue 0.
            alphas.add(new Vector2f(stops[i], (argb >>> 24) / 255.0F));
            rgbs.add(new Vector4f(stops[i], ((argb >> 16) & 0xFF) / 255.0F, ((argb >> 8) & 0xFF) / 255.0F, (argb & 0xFF) / 255.0F));
        }

        return new Gradient(gradient);
    }

    // ----- materials --------------------------------------------------------

    /**
     * An additively blended texture that the HDR multiplier may push brighter
     * than white.
     */
    static MaterialSetting glow(ResourceLocation texture, float hdr, boolean soft) {
        var material = new TextureMaterial(texture);
        material.setHdr(new HDRColor(1, 1, 1, 1, hdr));
        material.setHdrMode(TextureMaterial.HDRMode.MULTIPLICATIVE);
        // Only the soft flag changes between glow and softGlow; the fade distance is always 0.6.
        material.getSoftParticles().setEnable(soft);
        material.getSoftParticles().distance = 0.6F;

        var material_setting = new MaterialSetting(material);
        var blend = material_setting.getBlendMode();
        // The result is colour = source × source alpha + destination, so overlapping particles
        // brighten and black adds nothing. Alpha values are summed.
        blend.setSrcColorFactor(GlStateManager.SourceFactor.SRC_ALPHA);
        blend.setDstColorFactor(GlStateManager.DestFactor.ONE);
        blend.setSrcAlphaFactor(GlStateManager.SourceFactor.ONE);
        blend.setDstAlphaFactor(GlStateManager.DestFactor.ONE);
        blend.setBlendFunc(BlendMode.BlendFuc.ADD);
        // Double-sided, and no depth writes.
        material_setting.setCull(false);
        material_setting.setDepthMask(false);
        return material_setting;
    }

    /** A plain textured material with the default blend, double-sided and without depth writes. */
    static MaterialSetting smoke(ResourceLocation texture) {
        var material_setting = new MaterialSetting(new TextureMaterial(texture));
        material_setting.setCull(false);
        material_setting.setDepthMask(false);
        return material_setting;
    }

    // ----- one emitter at a time --------------------------------------------

    /**
     * A fluent builder around a single particle emitter.
     */
    static final class Emit {
        final ParticleEmitter emitter = new ParticleEmitter();
        /**
         * An alias of the emitter's own config, so every setter below edits the live emitter.
         */
        private final ParticleConfig c = emitter.config;

        private Emit(String name) {
            this.emitter.setName(name);
            // Emits nothing and stands still until told otherwise.
            this.c.emission.setEmissionRate(c(0));
            this.c.setStartSpeed(c(0));
            this.c.setLooping(false);
            this.c.setDuration(20);
        }

        Emit at(float x, float y, float z) {
            this.emitter.transform().localPosition(new Vector3f(x, y, z));
            return this;
        }

        Emit once(int ticks) {
            // Also turns looping off, so it undoes an earlier loop; the rate that loop set is
            // kept.
            this.c.setDuration(ticks);
            this.c.setLooping(false);
            return this;
        }

        Emit loop(float perTick) {
            // A looping cycle of 20 ticks; it replaces any duration set by once.
            this.c.setDuration((int) TICKS_PER_SECOND);
            this.c.setLooping(true);
            this.c.emission.setEmissionRate(c(perTick));
            return this;
        }

        Emit rate(float perTick) {
            // Changes the rate without touching the looping setting or the duration.
            this.c.emission.setEmissionRate(c(perTick));
            return this;
        }

        Emit burst(int time, int count) {
            var burst = new EmissionSetting.Burst();
            burst.time = time;
            burst.setCount(c(count));
            // Bursts accumulate; time is the tick within the cycle at which count particles are
            // emitted.
            this.c.emission.getBursts().add(burst);
            return this;
        }

        Emit delay(int ticks) {
            this.c.setStartDelay(c(ticks));
            return this;
        }

        Emit world() {
            this.c.setSimulationSpace(ParticleConfig.Space.World);
            return this;
        }

        Emit life(float min, float max) {
            // Equal bounds give an int constant, so life(10.7, 10.7) is 10; otherwise each
            // particle draws a float between min and max.
            this.c.setStartLifetime(min == max ? c((int) min) : rand(min, max));
            return this;
        }

        Emit size(float min, float max) {
            // One value for all three axes, fixed or drawn per particle.
            this.c.setStartSize(square(min == max ? c(min) : rand(min, max)));
            return this;
        }

        Emit size(float width, float height, float depth) {
            this.c.setStartSize(new NumberFunction3(width, height, depth));
            return this;
        }

        Emit speed(float min, float max) {
            this.c.setStartSpeed(min == max ? c(min) : rand(min, max));
            return this;
        }

        /** Size over lifetime along a curve whose values run from zero to {@code to}. */
        Emit grow(float to, float... points) {
            this.c.sizeOverLifetime.setEnable(true);
            // The points are given in real sizes and normalised against to. For example, grow(2,
            // 0, 0, 1, 2) grows each particle linearly from 0 to 2 over its life.
            this.c.sizeOverLifetime.setSize(square(curve(0, to, points)));
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        Emit colours(float[] stops, int[] argbs) {
            this.c.colorOverLifetime.setEnable(true);
            this.c.colorOverLifetime.setColor(gradient(stops, argbs));
            return this;
        }

        /** Upward velocity over lifetime, given in blocks per tick. */
        Emit rise(float min, float max) {
            this.c.velocityOverLifetime.setEnable(true);
            // Only y moves; values are scaled by 20, so rise(0.05, 0.1) draws 1.0 to 2.0 per
            // particle.
            this.c.velocityOverLifetime.setLinear(new NumberFunction3(c(0), min == max ? c(min * TICKS_PER_SECOND) : rand(min * TICKS_PER_SECOND, max * TICKS_PER_SECOND), c(0)));
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        Emit gravity(float amount) {
            // Both gravity and friction enable physics; calling one leaves the other's value as it
            // was.
            this.c.physics.setEnable(true);
            this.c.physics.setGravity(c(amount));
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        Emit friction(float amount) {
            this.c.physics.setEnable(true);
            this.c.physics.setFriction(c(amount));
            return this;
        }

        /** Emits from a ring. */
        @SuppressWarnings("SameParameterValue")
        Emit circle(float radius, float thickness) {
            var circle = new Circle();
            // The thickness is passed unchanged to the shape's radius thickness.
            circle.setRadius(radius);
            circle.setRadiusThickness(thickness);
            this.c.shape.setShape(circle);
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        Emit sphere(float radius, float thickness) {
            var sphere = new Sphere();
            sphere.setRadius(radius);
            sphere.setRadiusThickness(thickness);
            this.c.shape.setShape(sphere);
            return this;
        }

        @SuppressWarnings("SameParameterValue")
        Emit spin(float min, float max) {
            this.c.rotationOverLifetime.setEnable(true);
            this.c.rotationOverLifetime.setRoll(min == max ? c(min) : rand(min, max));
            return this;
        }

        /** Particles laid flat. */
        Emit flat() {
            this.c.renderer.setRenderMode(ParticleRendererSetting.Mode.Horizontal);
            return this;
        }

        /** A placard standing upright that still turns on the viewer */
        Emit upright() {
            this.c.renderer.setRenderMode(ParticleRendererSetting.Mode.VerticalBillboard);
            return this;
        }

        /** Stretched along the direction it travels */
        Emit streak(float lengthScale) {
            this.c.renderer.setRenderMode(ParticleRendererSetting.Mode.StretchedBillboard);
            // The renderer's length scale is set to lengthScale.
            this.c.renderer.setLengthScale(lengthScale);
            return this;
        }

        Emit glow(ResourceLocation texture, float hdr) {
            return material(FxKit.glow(texture, hdr, false));
        }

        Emit softGlow(ResourceLocation texture, float hdr) {
            return material(FxKit.glow(texture, hdr, true));
        }

        @SuppressWarnings("SameParameterValue")
        Emit perBlock(float amount) {
            // The emission's distance rate is set to a constant amount.
            this.c.emission.setDistanceRate(c(amount));
            return this;
        }

        Emit smoke(ResourceLocation texture) {
            return material(FxKit.smoke(texture));
        }

        private Emit material(MaterialSetting material) {
            // Replaces the renderer's materials with a new one-element list, so the last glow,
            // softGlow or smoke call wins.
            var materials = new ArrayList<MaterialSetting>();
            materials.add(material);
            this.c.renderer.setMaterials(materials);
            return this;
        }
    }
}
