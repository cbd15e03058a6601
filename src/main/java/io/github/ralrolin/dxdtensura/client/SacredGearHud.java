/*
 * Draws the Sacred Gear HUD panel each frame, or hands the frame to BoostHud when the panel would
 * not fit. render reads the Boosted Gear skill instance and asks BoostState, BreakerState,
 * JuggernautState, DividingGearState and AscalonState for the current situation. It then picks a
 * title, a stats row, a two-part form row, a bar meter, a ring gauge and a slotted-mode line,
 * where later and more specific states overwrite earlier ones. Every candidate string is measured
 * against the SacredGearHudLayout column budget, so long labels fall back to short ones and the
 * panel width follows the widest row. Shapes go into one drawManaged batch and text is drawn over
 * them afterwards. The colour-parameterised drawFrame, drawEmblem, drawKeycap and drawGradientBar
 * overloads are package-visible so other panels can draw the same geometry in their own colours.
 */
package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.skill.AscalonState;
import io.github.ralrolin.dxdtensura.skill.BoostState;
import io.github.ralrolin.dxdtensura.skill.BoostedGearSkill;
import io.github.ralrolin.dxdtensura.skill.BreakerMath;
import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.DividingGearState;
import io.github.ralrolin.dxdtensura.skill.GearDisplay;
import io.github.ralrolin.dxdtensura.skill.GearForm;
import io.github.ralrolin.dxdtensura.skill.JuggernautDrive;
import io.github.ralrolin.dxdtensura.skill.JuggernautState;
import io.github.manasmods.manascore.keybind.api.ManasKeybinding;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.client.TensuraKeybinds;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;

import org.jetbrains.annotations.Nullable;

/**
 * The Sacred Gear panel: a framed readout carrying a circular ring gauge, the gear's
 * stack pips and power, a form or state row over its bar, and the slotted mode with
 * its key.
 *
 * <p>When the panel does not fit the screen it hands over to {@link BoostHud}. Nothing
 * here infers a mode name — the slotted mode is read from Tensura's own ability storage.
 */
public final class SacredGearHud {

    // Panel palette (ARGB).
    private static final int BACKGROUND = 0xEC12070A;
    private static final int EDGE = 0xFF3A1116;
    private static final int EDGE_HIGHLIGHT = 0xFF5C1A21;
    /**
     * Default accent for the frame corners when the ring state picks no other colour; it is
     * package-visible so other panels can share it.
     */
    static final int ACCENT = 0xFFD81E28;
    private static final int ACCENT_EXPLOSION = 0xFFFF8A1E;
    private static final int DISC = 0xFF0A0405;
    private static final int TRACK = 0xFF2E1216;
    private static final int RED = 0xFFE8262E;
    private static final int RED_HEAD = 0xFFFF9A86;
    private static final int ORANGE = 0xFFFF8A1E;
    private static final int ORANGE_HEAD = 0xFFFFE08A;
    private static final int DIM = 0xFF6E5A5C;
    /**
     * The three entries are the gem's body, light and glint colours, in the index order drawEmblem
     * reads them (0, 1, 2).
     */
    static final int[] GEM_GREEN = {0xFF1E9E42, 0xFF6BEA84, 0xFFE8FFE9};
    private static final int[] GEM_GREY = {0xFF4E4446, 0xFF7A6E70, 0xFFA89C9E};
    static final int TITLE = 0xFFF6E8E3;
    static final int TITLE_SHADOW = 0xFF8A0F16;
    private static final int NUMBER_SHADOW = 0xC8000000;
    private static final int GOLD = 0xFFF5B83D;
    private static final int GOLD_HEAD = 0xFFFFE7A8;
    private static final int WHITE = 0xFFF2F2F2;
    static final int SOFT = 0xFFE6D6D6;
    private static final int GREY = 0xFFB49E9F;
    private static final int CHARGE_GREEN = 0xFF6CFF8A;
    private static final int FAINT = 0xFF866D70;
    private static final int PIP_ON = 0xFFFF3B30;
    private static final int PIP_ON_LIGHT = 0xFFFFB09E;
    private static final int PIP_OFF = 0xFF2A0E11;
    private static final int PIP_OFF_EDGE = 0xFF5A2127;
    private static final int BAR_TRACK = 0xFF2A0E11;
    private static final int BAR_FROM = 0xFFA8101A;
    private static final int BAR_TO = 0xFFFF4A3D;
    private static final int KEYCAP = 0xFF2A0E11;
    private static final int KEYCAP_EDGE = 0xFF7A2229;
    private static final int RAGE_FROM = 0xFFB8420E;
    private static final int RAGE_TO = 0xFFFFC23D;
    /**
     * Length in pixels of each arm of the accent corner brackets that drawFrame paints at the
     * top-left and bottom-right.
     */
    private static final int BRACKET = 8;
    private static final int PRIMED_TEXT = 0xFFFF6A5E;
    private static final int SMASHER_GREEN = 0xFF4CE07A;
    private static final int SMASHER_HEAD = 0xFFC8FFD6;
    private static final int LIFE_VIOLET = 0xFFB46CF0;
    private static final int PENETRATE_RED = 0xFFFF3B30;
    private static final int LIFE_FROM = 0xFF5B2A86;
    private static final int LIFE_HEAD = 0xFFE6CCFF;
    private static final int DEEP_ON = 0xFFA3101C;
    private static final int DEEP_ON_LIGHT = 0xFFD8505C;
    private static final int DEEP_OFF_EDGE = 0xFF45121A;

    /**
     * Only static members, so there is nothing to instantiate.
     */
    private SacredGearHud() {
    }

    /**
     * Does the whole per-frame readout. It returns early without drawing when the GUI is hidden or
     * there is no player, and for spectators. It returns after a BoostHud fallback when the
     * measured panel is wider than the screen allows.
     */
    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null || mc.player.isSpectator()) return;
        final LocalPlayer player = mc.player;

        final Optional<ManasSkillInstance> found = BoostedGearSkill.instanceOf(player);
        // World game time in ticks. Every countdown, clock and gauge below measures against this
        // one value so that all of them agree within a frame.
        final long now = player.level().getGameTime();
        // A Juggernaut swap-lock draws this panel even when the gear is not summoned.
        final boolean silent = found.isPresent() && JuggernautState.locked(found.get(), now);
        // The panel needs the gear summoned, unless a swap-lock is active, in which case it still
        // draws, labelled as silent.
        if (found.isEmpty() || (!BoostState.summoned(found.get()) && !silent)) return;
        final ManasSkillInstance instance = found.get();
        final GearDisplay display = GearDisplay.read(instance);
        final GearForm form = display.form();

        final Font font = mc.font;
        // Widest text column this GUI width allows. Each long-versus-short label choice below
        // compares a measured width against it.
        final int budget = SacredGearHudLayout.columnBudget(graphics.guiWidth());
        final BreakerState.Phase phase = BreakerState.phase(instance);
        final boolean countdown = phase == BreakerState.Phase.COUNTDOWN;
        final boolean transformed = phase == BreakerState.Phase.TRANSFORMED;
        // The dragon overlay is a sub-state of the transformed gear, not a form of its
        // own: the title and the gauges below read it from the drive state.
        final boolean dragon = transformed && JuggernautDrive.inDragon(instance);
        final boolean primed = transformed && JuggernautState.phase(instance) == JuggernautState.Phase.PRIMED;
        final boolean smasher = dragon && JuggernautState.charging(instance);
        final boolean burning = dragon && JuggernautState.burning(instance);
        // Burst Mode only exists in the transformed, non-dragon state — a countdown is
        // not a burst.
        final boolean bursting = transformed && !dragon && BreakerState.bursting(instance);

        // ---- Text ----
        Component title = Component.translatable("hud.dxdtensura.title");
        // Title precedence is dragon first, then any running breaker phase (countdown or
        // transformed), then the GIFT form, and otherwise the default title.
        if (dragon) {
            title = Component.translatable("hud.dxdtensura.title.juggernaut");
            if (font.width(title) > budget) {
                title = Component.translatable("hud.dxdtensura.title.juggernaut.short");
            }
        } else if (countdown || transformed) {
            title = Component.translatable("hud.dxdtensura.title.scale_mail");
        } else if (form == GearForm.GIFT) {
            final Component giftTitle = Component.translatable("hud.dxdtensura.title.gift");
            // The gift title is used only when it fits. Otherwise the plain default title stays.
            if (font.width(giftTitle) <= budget) {
                title = giftTitle;
            }
        }
        final int stacks = BoostState.stacks(instance);
        final boolean half = BoostState.half(instance);
        // Extra pips on top of the form's own: one rage stack for the breaker, or the
        // extra stacks the dragon and drive grant.
        final boolean driveStacks = transformed && !dragon && BreakerState.driveStacks(instance);
        // rageStack requires driveStacks to be false, so at most one of the two bonuses applies.
        // The rage bonus adds a single pip, while drive stacks and the dragon add
        // display.extraStacks().
        final boolean rageStack = transformed && !dragon && !driveStacks && BreakerState.bonusStack(instance);
        final int extra = (dragon || driveStacks) ? display.extraStacks() : 0;
        // Total pip count. For example, with maxStacks 10 and the rage bonus it is 11, and with
        // extraStacks 2 under the dragon it is 12.
        final int cap = display.maxStacks() + (rageStack ? 1 : 0) + extra;
        final Component power = Component.translatable("hud.dxdtensura.power", SacredGearHudLayout.power(stacks, half));
        Component stacksText = null;
        int statsWidth = SacredGearHudLayout.splitRowWidth(SacredGearHudLayout.pipsWidth(cap), font.width(power));
        // When the row of cap pips plus the power text is too wide, the pips are replaced by a
        // stacks/cap text. A non-null stacksText later turns the pips off in the drawing batch.
        if (statsWidth > budget) {
            stacksText = Component.translatable("hud.dxdtensura.stacks", stacks, cap);
            statsWidth = SacredGearHudLayout.splitRowWidth(font.width(stacksText), font.width(power));
        }

        // The GIFT form counts as fully mastered: the bar is full and gold, and the right side of
        // the row reads as mastered instead of a percentage.
        final boolean mastered = form == GearForm.GIFT;
        float progress = mastered
                ? 1.0F : GearForm.progress(instance.getMastery(), display.baseMastery(), display.maxMastery());
        Component formName = Component.translatable("form.dxdtensura." + form.id());
        Component percent = mastered
                ? Component.translatable("hud.dxdtensura.mastered")
                : Component.translatable("hud.dxdtensura.percent", SacredGearHudLayout.percent(progress));
        int rowLeftColour = GREY;
        // penetrateRow decides from the form and the toggle state whether the Penetrate label
        // replaces the form name.
        if (SacredGearHudLayout.penetrateRow(form, instance.isToggled())) {
            // Penetrate gets its own red row in place of the form name.
            formName = Component.translatable("hud.dxdtensura.penetrate");
            rowLeftColour = PENETRATE_RED;
        }
        int rowRightColour = mastered ? GOLD : FAINT;

        // The bar reads whatever clock is running.
        Bar bar = mastered ? Bar.GOLD : Bar.MASTERY;
        SacredGearHudLayout.Gauge countdownGauge = null;
        // A breaker countdown overrides the mastery row completely: its label, the seconds left, a
        // gold colour, and the gauge's fill as bar progress. Its gauge is also kept so that it
        // owns the ring.
        if (countdown) {
            final SacredGearHudLayout.Gauge gauge = SacredGearHudLayout.countdownGauge(
                    now, BreakerState.countdownStart(instance), BreakerState.countdownEnd(instance));
            countdownGauge = gauge;
            formName = Component.translatable("hud.dxdtensura.countdown");
            percent = Component.translatable("hud.dxdtensura.seconds", gauge.number());
            rowRightColour = GOLD;
            progress = gauge.fill();
            bar = Bar.GOLD;
        } else if (transformed) {
            final double rage = BreakerState.rage(instance);
            formName = bursting
                    ? Component.translatable("hud.dxdtensura.burst")
                    : Component.translatable("hud.dxdtensura.rage", SacredGearHudLayout.ragePercent(rage));
            rowLeftColour = bursting ? GOLD : GREY;
            final long start = BreakerState.startTick(instance);
            final int left = SacredGearHudLayout.secondsLeft(now, start, display.breakerSeconds());
            percent = Component.literal(SacredGearHudLayout.clock(left));
            // The clock turns orange when BreakerMath.longEnd returns true for the elapsed ticks
            // (now - start) and display.shortEndSeconds(), and stays faint otherwise.
            rowRightColour = BreakerMath.longEnd(false, true, now - start, display.shortEndSeconds())
                    ? ORANGE : FAINT;
            progress = SacredGearHudLayout.rageFraction(rage);
            bar = Bar.RAGE;
            // Divide: the row shows the life passing over, with the healing when it fits.
            if (!dragon && DividingGearState.dividePicked(instance)) {
                final int life = DividingGearState.lifeShown(instance);
                final int healing = DividingGearState.healingShown(instance);
                formName = Component.translatable("hud.dxdtensura.divide_life", life);
                final Component full = Component.translatable("hud.dxdtensura.divide_life.healing", life, healing);
                if (healing > 0 && SacredGearHudLayout.splitRowWidth(font.width(full), font.width(percent)) <= budget) {
                    formName = full;
                }
                rowLeftColour = LIFE_VIOLET;
            }
        }
        SacredGearHudLayout.Gauge juggernautGauge = null;
        // This chain runs after the breaker block. Primed and dragon both require transformed, so
        // when either holds it overwrites the rage rows set above.
        if (primed) {
            // Primed is its own state: a clock ticking down to the dragon.
            final SacredGearHudLayout.Gauge gauge = SacredGearHudLayout.primedGauge(
                    now, JuggernautState.primedUntil(instance), display.primeTicks());
            juggernautGauge = gauge;
            formName = Component.translatable("hud.dxdtensura.primed");
            percent = Component.literal(SacredGearHudLayout.clock(gauge.number()));
            rowLeftColour = PRIMED_TEXT;
            rowRightColour = PRIMED_TEXT;
            progress = gauge.fill();
            bar = Bar.MASTERY;
        } else if (dragon) {
            final int fuel = JuggernautState.fuel(instance);
            // Fuel is read as a percentage, so fuel 40 gives a bar progress of 0.4.
            progress = fuel / 100F;
            // The dragon runs on magicules, or on life once it is burning.
            bar = burning ? Bar.LIFE : Bar.MASTERY;
            // While the Smasher charges, its charge gauge, seconds and green colours replace the
            // fuel readout. The bar keeps showing the fuel.
            if (smasher) {
                // While the Smasher charges, the ring tracks the charge.
                final SacredGearHudLayout.Gauge gauge = SacredGearHudLayout.smasherGauge(
                        now, JuggernautState.chargeStart(instance), display.smasherChargeTicks());
                juggernautGauge = gauge;
                formName = Component.translatable("hud.dxdtensura.smasher");
                percent = Component.translatable("hud.dxdtensura.seconds", gauge.number());
                rowLeftColour = SMASHER_GREEN;
                rowRightColour = SMASHER_GREEN;
            } else {
                percent = Component.literal(SacredGearHudLayout.clock(JuggernautState.fuelSeconds(instance)));
                formName = Component.translatable(burning ? "hud.dxdtensura.life" : "hud.dxdtensura.magicules", fuel);
                // When the fuel label plus the clock overflows the budget, a shorter key is used
                // for the magicules label.
                if (SacredGearHudLayout.splitRowWidth(font.width(formName), font.width(percent)) > budget) {
                    formName = Component.translatable(burning ? "hud.dxdtensura.life" : "hud.dxdtensura.magicules.short", fuel);
                }
                rowLeftColour = burning ? LIFE_VIOLET : GREY;
                rowRightColour = FAINT;
            }
        } else if (silent) {
            // The swap-lock counts down in whole seconds, rounded up.
            final long silentUntil = JuggernautState.lockedUntil(instance, now);
            final SacredGearHudLayout.Gauge gauge =
                    SacredGearHudLayout.silentGauge(now, silentUntil, display.lockTicks());
            juggernautGauge = gauge;
            // Integer ceiling from ticks to seconds: 21 ticks left gives (21+19)/20 = 2, 20 ticks
            // gives 1, and 0 gives 0. Math.max keeps the result at zero or above.
            percent = Component.literal(SacredGearHudLayout.clock((int) Math.max(0, (silentUntil - now + 19) / 20)));
            formName = Component.translatable("hud.dxdtensura.silent");
            if (SacredGearHudLayout.splitRowWidth(font.width(formName), font.width(percent)) > budget) {
                formName = Component.translatable("hud.dxdtensura.mode.silent");
            }
            rowLeftColour = GREY;
            rowRightColour = FAINT;
            progress = gauge.fill();
            bar = Bar.SILENT;
        }

        // Banked Ascalon charge outranks the generic rows, but never the breaker phase
        // nor the swap-lock.
        final int charge = AscalonState.charge(instance, now);
        // Primed and dragon both imply transformed, so this condition also keeps the Ascalon
        // charge from overriding them.
        if (charge > 0 && !countdown && !transformed && !silent) {
            formName = Component.translatable("hud.dxdtensura.ascalon_charge",
                    SacredGearHudLayout.chargeMultiplier(charge));
            percent = Component.translatable("hud.dxdtensura.seconds",
                    SacredGearHudLayout.chargeSecondsLeft(now, AscalonState.chargeEnd(instance)));
            rowLeftColour = CHARGE_GREEN;
            rowRightColour = CHARGE_GREEN;
        }

        // The slotted ability's own mode, read from the ability system. A swap-lock
        // outranks every mode the slots can name.
        final Slotted slotted = silent
                ? new Slotted(null, Component.translatable("hud.dxdtensura.mode.silent"), null, FAINT)
                : slottedMode(player, instance, form, display.awakened(), display.bargained(), phase, primed, dragon, smasher);
        // When no slot holds the gear, the line reads as unslotted in the faint colour and has no
        // key.
        Component mode = slotted != null
                ? slotted.mode() : Component.translatable("hud.dxdtensura.unslotted");
        Component key = slotted != null ? slotted.key() : null;
        // Order matters here: the mode is shortened first, and the key is dropped only if the row
        // is still too wide afterwards.
        if (slotted != null && slotted.shortMode() != null
                && SacredGearHudLayout.keyRowWidth(key == null ? 0 : font.width(key), font.width(mode)) > budget) {
            mode = slotted.shortMode();
        }
        if (key != null && SacredGearHudLayout.keyRowWidth(font.width(key), font.width(mode)) > budget) {
            key = null;
        }
        final int keyWidth = key == null ? 0 : font.width(key);
        // The text column is as wide as the widest of the four rows: title, stats, form row and
        // key row.
        final int column = SacredGearHudLayout.columnWidth(font.width(title), statsWidth,
                SacredGearHudLayout.splitRowWidth(font.width(formName), font.width(percent)),
                SacredGearHudLayout.keyRowWidth(keyWidth, font.width(mode)));

        final int width = SacredGearHudLayout.panelWidth(column);
        final int x = SacredGearHudLayout.panelX(graphics.guiWidth());
        // When the panel would overflow the screen, BoostHud draws this frame instead and nothing
        // of this panel is drawn.
        if (!SacredGearHudLayout.fits(x, width, graphics.guiWidth())) {
            // Rather than cram the whole readout in, step aside and let the compact
            // strip carry it.
            BoostHud.render(graphics, deltaTracker);
            return;
        }

        final boolean mainArmRight = player.getMainArm() == HumanoidArm.RIGHT;
        // Both flags mark something vanilla draws to the right of the hotbar: the offhand slot
        // when the main arm is left, or the hotbar attack indicator when the main arm is right.
        // panelY takes both into account.
        final int y = SacredGearHudLayout.panelY(graphics.guiHeight(),
                !player.getOffhandItem().isEmpty() && !mainArmRight,
                mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR && mainArmRight);

        // A running countdown or Juggernaut clock owns the gauge; otherwise Burst Mode,
        // otherwise the boost gauge.
        final SacredGearHudLayout.Gauge gauge = countdownGauge != null ? countdownGauge
                : juggernautGauge != null ? juggernautGauge
                : bursting ? SacredGearHudLayout.burstGauge()
                : SacredGearHudLayout.gauge(BoostState.boosting(instance), BoostState.exploding(instance),
                stacks, (dragon ? display.withIntervalTicks(display.dragonIntervalTicks())
                : (transformed && display.earlyArmour())
                ? display.withIntervalTicks(display.earlyIntervalTicks()) : display).withMaxStacks(cap),
                now, BoostState.lastStackTick(instance), BoostState.explosionEndTick(instance),
                instance.getCoolDown(0));
        final int centreX = x + SacredGearHudLayout.RING_LEFT + SacredGearHudLayout.RING_OUTER;
        // Vertical centre of the ring, half of the panel's 48-pixel standard height.
        final int centreY = y + 24;
        final int textX = x + SacredGearHudLayout.TEXT_X;
        final int keyY = y + SacredGearHudLayout.KEY_Y;
        // The shapes are drawn in one managed batch; the text goes on top afterwards.
        final boolean showPips = stacksText == null;
        // progress and bar are reassigned above, so the lambda needs these effectively-final
        // copies.
        final float progressFinal = progress;
        final Bar barFinal = bar;
        final boolean hasKey = key != null;
        // All filled shapes are queued in this batch. Strings are drawn only after it, so they sit
        // on top of the frame and gauges.
        graphics.drawManaged(() -> {
            // While the dragon burns life, the frame takes the life bar's violet.
            final int accent = switch (gauge.ring()) {
                case EXPLOSION, BURST -> ACCENT_EXPLOSION;
                case COUNTDOWN -> GOLD;
                case SMASHER -> SMASHER_GREEN;
                case SILENT -> DIM;
                default -> barFinal == Bar.LIFE ? LIFE_VIOLET : ACCENT;
            };
            drawFrame(graphics, x, y, width, accent);
            drawEmblem(graphics, centreX, centreY, gauge);
            if (showPips) {
                drawPips(graphics, textX, y + 16, stacks, half, cap, rageStack, extra);
            }
            drawBar(graphics, textX, y + SacredGearHudLayout.BAR_Y, column, progressFinal, barFinal);

            if (hasKey) {
                drawKeycap(graphics, textX, keyY, SacredGearHudLayout.keycapWidth(keyWidth));
            }
        });

        // The ring's centre shows the gauge's number when it has one, or a dash when idle. Any
        // other ring without a number leaves the centre empty.
        final String number = gauge.number() != null ? String.valueOf(gauge.number())
                : gauge.ring() == SacredGearHudLayout.Ring.IDLE ? "–" : null;
        if (number != null) {
            // Cooldown, idle and silence read dimmed.
            final int colour = (gauge.ring() == SacredGearHudLayout.Ring.COOLDOWN
                    || gauge.ring() == SacredGearHudLayout.Ring.IDLE
                    || gauge.ring() == SacredGearHudLayout.Ring.SILENT) ? GREY : WHITE;
            // Centred on the ring. A dark copy is drawn one pixel down and to the right first, as
            // a shadow under the real number.
            final int numberX = centreX - font.width(number) / 2;
            graphics.drawString(font, number, numberX + 1, centreY - 3, NUMBER_SHADOW, false);
            graphics.drawString(font, number, numberX, centreY - 4, colour, false);
        }

        // The gear's name over a one-pixel shadow.
        graphics.drawString(font, title, textX + 1, y + SacredGearHudLayout.TITLE_Y + 1, TITLE_SHADOW, false);
        graphics.drawString(font, title, textX, y + SacredGearHudLayout.TITLE_Y, TITLE, false);

        // Stacks (as text when the pips do not fit) and power share one row.
        final int statsY = y + SacredGearHudLayout.STATS_Y;
        if (stacksText != null) {
            graphics.drawString(font, stacksText, textX, statsY, PIP_ON, true);
        }
        // Power reads gold when the main hand is empty and faint otherwise.
        final int powerColour = player.getMainHandItem().isEmpty() ? GOLD : FAINT;
        // Right-aligned so its right edge lines up with the end of the column, as the percent text
        // on the form row does.
        graphics.drawString(font, power, textX + column - font.width(power), statsY, powerColour, true);

        final int formY = y + SacredGearHudLayout.FORM_Y;
        graphics.drawString(font, formName, textX, formY, rowLeftColour, true);
        graphics.drawString(font, percent, textX + column - font.width(percent), formY, rowRightColour, true);

        if (key != null) {
            // The key name sits inside the keycap drawn in the batch, and the mode text follows it
            // at modeTextX.
            graphics.drawString(font, key, SacredGearHudLayout.keyTextX(textX), keyY + 1, WHITE, false);
        }
        graphics.drawString(font, mode, SacredGearHudLayout.modeTextX(textX, keyWidth), keyY + 1,
                slotted != null ? slotted.colour() : FAINT, true);
    }

    /** A slotted line and, when one exists, a shorter way to say the same thing. */
    private record Slotted(@Nullable Component key, Component mode, @Nullable Component shortMode, int colour) {
        /**
         * Shorthand for a plain slot line with no short variant, drawn in the soft colour.
         */
        Slotted(@Nullable Component key, Component mode) {
            this(key, mode, null, SOFT);
        }
    }

    /** The panel frame at its standard 48px height, fully opaque. */
    private static void drawFrame(GuiGraphics graphics, int x, int y, int width, int accent) {
        drawFrame(graphics, x, y, width, SacredGearHudLayout.HEIGHT, accent, 1F);
    }

    /** A frame of any size and fade, in the panel's own colours. */
    static void drawFrame(GuiGraphics graphics, int x, int y, int width, int height,
                          int accent, float alpha) {
        drawFrame(graphics, x, y, width, height, accent, alpha,
                BACKGROUND, EDGE, EDGE_HIGHLIGHT);
    }

    /**
     * Full-geometry frame: body, edge, highlight, and accent corner runs, each in a
     * caller-supplied colour and faded by {@code alpha}.
     */
    static void drawFrame(GuiGraphics graphics, int x, int y, int width, int height,
                          int accent, float alpha, int background, int edge, int edgeHighlight) {
        // Body and edges are each inset by one pixel, so the four outer corner pixels stay
        // unpainted and the frame looks rounded.
        final int r = x + width;
        final int b = y + height;
        graphics.fill(x + 1, y + 1, r - 1, b - 1, faded(background, alpha));
        final int edgeColour = faded(edge, alpha);
        graphics.fill(x + 1, y, r - 1, y + 1, edgeColour);
        graphics.fill(x + 1, b - 1, r - 1, b, edgeColour);
        graphics.fill(x, y + 1, x + 1, b - 1, edgeColour);
        graphics.fill(r - 1, y + 1, r, b - 1, edgeColour);
        // A one-pixel lip along the top: the panel reads as a lit object, not paint.
        graphics.fill(x + 1, y + 1, r - 1, y + 2, faded(edgeHighlight, alpha));
        // The accent runs are drawn last so they cover the edge and highlight. Each L-shaped
        // bracket spans BRACKET - 1 pixels along the top and left edges, mirrored at the
        // bottom-right.
        final int corner = faded(accent, alpha);
        graphics.fill(x + 1, y, x + BRACKET, y + 1, corner);
        graphics.fill(x, y + 1, x + 1, y + BRACKET, corner);
        graphics.fill(r - BRACKET, b - 1, r - 1, b, corner);
        graphics.fill(r - 1, b - BRACKET, r, b - 1, corner);
    }

    /** Scales a colour's alpha channel by {@code alpha}, clamped to 0..1. */
    static int faded(int argb, float alpha) {
        // Multiplies the existing alpha byte by the clamped factor and keeps the colour bits. For
        // example, 0xEC (236) at 0.5 becomes 118.
        final int a = Math.round(((argb >>> 24) & 0xFF) * Math.max(0, Math.min(1, alpha)));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * Maps the ring state to a fill and a head colour. The head is the brighter leading segment,
     * and it falls back to the fill for states without one. The gem goes grey for cooldown and
     * silence, and green otherwise.
     */
    private static void drawEmblem(GuiGraphics graphics, int centreX, int centreY,
                                   SacredGearHudLayout.Gauge gauge) {
        final int fill = switch (gauge.ring()) {
            case EXPLOSION, BURST -> ORANGE;
            case COUNTDOWN -> GOLD;
            case COOLDOWN -> DIM;
            case SMASHER -> SMASHER_GREEN;
            case SILENT -> DIM;
            default -> RED;
        };
        final int head = switch (gauge.ring()) {
            case EXPLOSION -> ORANGE_HEAD;
            case COUNTDOWN -> GOLD_HEAD;
            case CHARGING, PRIMED -> RED_HEAD;
            case SMASHER -> SMASHER_HEAD;
            default -> fill;
        };
        final int[] gem = gauge.ring() == SacredGearHudLayout.Ring.COOLDOWN
                || gauge.ring() == SacredGearHudLayout.Ring.SILENT ? GEM_GREY : GEM_GREEN;
        drawEmblem(graphics, centreX, centreY, gauge.fill(), DISC, TRACK, fill, head, gem);
    }

    /** The emblem in caller-supplied colours, so other panels can draw it in their own scheme. */
    static void drawEmblem(GuiGraphics graphics, int centreX, int centreY,
                           float ringFill, int disc, int track, int fill, int head, int[] gem) {
        // emblemRuns returns one-pixel-tall horizontal runs relative to the centre for the given
        // fill. Each run's paint kind picks one of the caller's colours, with gem kinds indexing
        // the three-entry gem array.
        for (final SacredGearHudLayout.Run run : SacredGearHudLayout.emblemRuns(ringFill)) {
            final int colour = switch (run.paint()) {
                case DISC -> disc;
                case TRACK -> track;
                case FILL -> fill;
                case HEAD -> head;
                case GEM_BODY -> gem[0];
                case GEM_LIGHT -> gem[1];
                case GEM_GLINT -> gem[2];
            };
            graphics.fill(centreX + run.dxStart(), centreY + run.dy(),
                    centreX + run.dxEnd(), centreY + run.dy() + 1, colour);
        }
    }

    /**
     * Draws cap pips in a row, PIP_STEP apart. SacredGearHudLayout.pip decides each one's kind
     * (red, gold or deep, and on, half or off) from its index, the stacks, the half flag and the
     * bonus counts.
     */
    private static void drawPips(GuiGraphics graphics, int x, int y, int stacks, boolean half,
                                 int cap, boolean rageStack, int extra) {
        for (int i = 0; i < cap; i++) {
            final int left = x + i * SacredGearHudLayout.PIP_STEP;
            final SacredGearHudLayout.Pip pip = SacredGearHudLayout.pip(i, stacks, half, cap, rageStack, extra);
            final boolean gold = pip == SacredGearHudLayout.Pip.GOLD_ON
                    || pip == SacredGearHudLayout.Pip.GOLD_HALF || pip == SacredGearHudLayout.Pip.GOLD_OFF;
            final boolean deep = pip == SacredGearHudLayout.Pip.DEEP_ON
                    || pip == SacredGearHudLayout.Pip.DEEP_OFF;
            for (int dy = 0; dy < SacredGearHudLayout.PIP_SIZE; dy++) {
                for (int dx = 0; dx < SacredGearHudLayout.PIP_SIZE; dx++) {
                    // pipPixel masks the square cell to the pip's shape. Pixels at Manhattan
                    // distance 2 from (2,2) form its outline, and (2,0), (2,1) and (1,2) are the
                    // highlight pixels.
                    if (!SacredGearHudLayout.pipPixel(dx, dy)) continue;
                    final boolean edge = Math.abs(dx - 2) + Math.abs(dy - 2) == 2;
                    final boolean light = (dx == 2 && dy <= 1) || (dx == 1 && dy == 2);
                    // Full pips are lit everywhere. Half pips are lit only where halfPipLit says,
                    // so one pip can show a partly filled stack.
                    final boolean lit = pip == SacredGearHudLayout.Pip.ON
                            || pip == SacredGearHudLayout.Pip.GOLD_ON || pip == SacredGearHudLayout.Pip.DEEP_ON
                            || ((pip == SacredGearHudLayout.Pip.HALF || pip == SacredGearHudLayout.Pip.GOLD_HALF)
                            && SacredGearHudLayout.halfPipLit(dx, dy));
                    final int colour;
                    if (lit) {
                        colour = gold ? (light ? GOLD_HEAD : GOLD)
                                : deep ? (light ? DEEP_ON_LIGHT : DEEP_ON)
                                : (light ? PIP_ON_LIGHT : PIP_ON);
                    } else {
                        // An unlit pip keeps a coloured outline in its family's edge colour (gold
                        // for gold pips) around the dark PIP_OFF interior.
                        colour = edge ? (gold ? GOLD : (deep ? DEEP_OFF_EDGE : PIP_OFF_EDGE)) : PIP_OFF;
                    }
                    graphics.fill(left + dx, y + dy, left + dx + 1, y + dy + 1, colour);
                }
            }
        }
    }

    /** Which meter the bar under the panel is drawing. */
    private enum Bar { MASTERY, GOLD, RAGE, LIFE, SILENT }

    /**
     * The bar under the panel: a dark track with a gradient fill and a bright leading
     * edge, its lower row shaded.
     */
    private static void drawBar(GuiGraphics graphics, int x, int y, int width, float progress, Bar bar) {
        graphics.fill(x, y, x + width, y + 2, BAR_TRACK);
        // Pixels to fill, rounded. For example, width 80 at progress 0.37 gives 29.6, which rounds
        // to 30. The gradient position t runs over the whole width rather than the filled part, so
        // a given pixel keeps the same colour as the bar grows. Math.max avoids dividing by zero
        // at width 1.
        final int filled = Math.round(width * progress);
        for (int i = 0; i < filled; i++) {
            final float t = (float) i / Math.max(1, width - 1);
            final int colour = switch (bar) {
                // The last filled pixel takes the meter's head colour, except for SILENT, which
                // has none.
                case MASTERY -> i == filled - 1 ? RED_HEAD : mix(BAR_FROM, BAR_TO, t);
                case GOLD -> i == filled - 1 ? GOLD_HEAD : GOLD;
                case RAGE -> i == filled - 1 ? GOLD_HEAD : mix(RAGE_FROM, RAGE_TO, t);
                case LIFE -> i == filled - 1 ? LIFE_HEAD : mix(LIFE_FROM, LIFE_VIOLET, t);
                // Silence fills in one flat colour, without a leading edge.
                case SILENT -> DIM;
            };
            graphics.fill(x + i, y, x + i + 1, y + 1, colour);
            // The second row repeats the colour at 75% brightness to shade the bar.
            graphics.fill(x + i, y + 1, x + i + 1, y + 2, shade(colour, 0.75F));
        }
    }

    /** The slot's keycap in the panel's own colours. */
    private static void drawKeycap(GuiGraphics graphics, int x, int y, int width) {
        drawKeycap(graphics, x, y, width, KEYCAP, KEYCAP_EDGE);
    }

    /** Host-aware overload: the keycap wears its panel's scheme. */
    static void drawKeycap(GuiGraphics graphics, int x, int y, int width, int face, int edge) {
        // Same inset-corner outline as the frame, at the fixed keycap height.
        final int right = x + width;
        final int bottom = y + SacredGearHudLayout.KEYCAP_HEIGHT;
        graphics.fill(x + 1, y + 1, right - 1, bottom - 1, face);
        graphics.fill(x + 1, y, right - 1, y + 1, edge);
        graphics.fill(x + 1, bottom - 1, right - 1, bottom, edge);
        graphics.fill(x, y + 1, x + 1, bottom - 1, edge);
        graphics.fill(right - 1, y + 1, right, bottom - 1, edge);
    }

    /**
     * The same two-row bar as drawBar, with every colour supplied by the caller, for panels with
     * their own scheme.
     */
    static void drawGradientBar(GuiGraphics graphics, int x, int y, int width, float progress,
                                int track, int from, int to, int tip) {
        graphics.fill(x, y, x + width, y + 2, track);
        final int filled = Math.round(width * progress);
        for (int i = 0; i < filled; i++) {
            final float t = (float) i / Math.max(1, width - 1);
            final int colour = i == filled - 1 ? tip : mix(from, to, t);
            graphics.fill(x + i, y, x + i + 1, y + 1, colour);
            graphics.fill(x + i, y + 1, x + i + 1, y + 2, shade(colour, 0.75F));
        }
    }

    /**
     * Linear blend of each RGB channel, rounded, with the result always opaque. For example, red
     * channels 0xA8 and 0xFF at t = 0.5 give 168 + 87 × 0.5 = 211.5, which rounds to 212.
     */
    private static int mix(int from, int to, float t) {
        final int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        final int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        final int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales RGB by the factor with truncation and keeps the original alpha. For example, 0xFF at
     * 0.75 gives 191.
     */
    private static int shade(int colour, float factor) {
        final int r = (int) (((colour >> 16) & 0xFF) * factor);
        final int g = (int) (((colour >> 8) & 0xFF) * factor);
        final int b = (int) ((colour & 0xFF) * factor);
        return (colour & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * The slot bound to this gear and the name of its mode, read from Tensura's own
     * ability storage; null when no slot holds the gear.
     */
    @Nullable
    private static Slotted slottedMode(LocalPlayer player, ManasSkillInstance instance,
                                       GearForm form, boolean awakened, boolean bargained,
                                       BreakerState.Phase phase, boolean primed, boolean dragon,
                                       boolean smasher) {
        // Any skill that is not a BoostedGearSkill has no slot line, so the caller shows the
        // unslotted text.
        if (!(instance.getSkill() instanceof BoostedGearSkill skill)) return null;
        final List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(player).getAbilitySlots();
        // One entry per ability slot: the slot's mode when it holds this skill, and -1 otherwise.
        // slotIndex picks from these using the preferred mode computed next.
        final int[] modes = new int[slots.size()];
        for (int i = 0; i < modes.length; i++) {
            final AbilitySlot slot = slots.get(i);
            modes[i] = !slot.isEmpty() && slot.getSkill() == skill ? slot.getMode() : -1;
        }
        final boolean divide = DividingGearState.has(instance);
        final int prefer = SacredGearHudLayout.preferredMode(dragon, primed,
                DividingGearState.dividePicked(instance), phase != BreakerState.Phase.IDLE);
        final int index = SacredGearHudLayout.slotIndex(modes, form, awakened, bargained, prefer, divide);
        // A negative index means no slot holds the gear.
        if (index < 0) return null;
        final KeyMapping key = slotKey(index);
        // The key name is left out when the slot has no key mapping or the mapping is unbound.
        final Component keyName = key != null && !key.isUnbound() ? key.getTranslatedKeyMessage() : null;
        // In the dragon, a slot set to mode 2 reads as the Smasher. While it charges it reads as
        // charging in green and has no short form.
        if (dragon && modes[index] == 2) {
            // While the Smasher is charging, the slot that fires it reads as charging.
            return smasher
                    ? new Slotted(keyName, Component.translatable("hud.dxdtensura.mode.charging"), null, SMASHER_GREEN)
                    : new Slotted(keyName, Component.translatable("hud.dxdtensura.mode.smasher"),
                    Component.translatable("hud.dxdtensura.smasher"), SOFT);
        }
        // While primed, a slot set to mode 4 names the Juggernaut, with a short form for narrow
        // screens.
        if (primed && modes[index] == 4) {
            // While primed, the slot names the Juggernaut it is about to bring up.
            return new Slotted(keyName,
                    Component.translatable("hud.dxdtensura.mode.juggernaut"),
                    Component.translatable("hud.dxdtensura.mode.juggernaut.short"),
                    SOFT);
        }
        final Component mode;
        if (modes[index] == 3) {
            mode = Component.translatable("hud.dxdtensura.mode.dismiss");
        } else if (modes[index] == 4 && phase != BreakerState.Phase.IDLE) {
            // While the breaker runs, its slot cancels the countdown or releases the
            // transformation.
            mode = Component.translatable(phase == BreakerState.Phase.COUNTDOWN
                    ? "hud.dxdtensura.mode.cancel" : "hud.dxdtensura.mode.release");
        } else {
            // Every other case uses the skill's own name for that mode.
            mode = skill.getModeName(instance, modes[index]);
        }
        return new Slotted(keyName, mode);
    }

    @Nullable
    static KeyMapping slotKey(int index) {
        // Only the first three slot indices have activation keys. Any other index yields null, so
        // that slot line shows no keycap.
        final ManasKeybinding keybinding = switch (index) {
            case 0 -> TensuraKeybinds.ACTIVATE_SLOT_1;
            case 1 -> TensuraKeybinds.ACTIVATE_SLOT_2;
            case 2 -> TensuraKeybinds.ACTIVATE_SLOT_3;
            default -> null;
        };
        // The cast through Object is what lets the compiler accept ManasKeybinding to KeyMapping.
        // A null from the switch passes through unchanged.
        return (KeyMapping) (Object) keybinding;
    }

}
