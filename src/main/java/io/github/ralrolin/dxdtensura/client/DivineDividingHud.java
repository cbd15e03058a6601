package io.github.ralrolin.dxdtensura.client;

import io.github.ralrolin.dxdtensura.skill.BreakerState;
import io.github.ralrolin.dxdtensura.skill.DivideDisplay;
import io.github.ralrolin.dxdtensura.skill.DivideMath;
import io.github.ralrolin.dxdtensura.skill.DivideState;
import io.github.ralrolin.dxdtensura.skill.DivineBreakerMath;
import io.github.ralrolin.dxdtensura.skill.DivineBreakerState;
import io.github.ralrolin.dxdtensura.skill.DivineDividingSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ability.AbilitySlot;

import java.util.List;

import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The Divine Dividing HUD, in the Sacred Gear widget's frame. Hidden until the gear is
 * summoned; then it shows who is divided, the strength figure, and where the split stands.
 *
 * While a target is being divided the ring fills toward the next halving and counts the
 * seconds to it; while the cooldown runs it drains with it, dimmed. During the breaker's
 * countdown it shows the countdown, and while the Scale Mail is worn it shows the strain
 * gauge, with the armour's time left on the side row.
 */
public final class DivineDividingHud {

    // === Palette ===

    static final int BACKGROUND    = 0xEC070C17; // dark translucent glass
    static final int EDGE          = 0xFF14263C; // panel border
    static final int EDGE_HIGHLIGHT = 0xFF1F3A5C; // top/left light edge
    static final int ACCENT        = 0xFF8ED8FF; // light blue accent
    static final int TITLE         = 0xFFF2F8FF;
    static final int TITLE_SHADOW  = 0xFF1F5596;
    static final int SOFT          = 0xFFD5E2EE;

    /** Dark -> mid -> bright, for the gem. */
    static final int[] GEM_BLUE = {0xFF2F7FE0, 0xFF8FD0FF, 0xFFE8F7FF};

    private static final int[] GEM_GREY = {0xFF4E5A6A, 0xFF7A8696, 0xFFA8B4C2};

    // Divine Dividing specifics
    private static final int DISC       = 0xFF03060C; // emblem disc
    private static final int TRACK      = 0xFF15263B; // ring track
    private static final int RING_HEAD  = 0xFFE8F7FF; // the ring's bright head
    private static final int DIM        = 0xFF4C6680; // cooling-down ink
    private static final int POWER      = 0xFFBFE9FF; // strength figure
    private static final int GREY       = 0xFF8C9DB0; // quiet grey
    private static final int WHITE      = TITLE;
    private static final int NUMBER_SHADOW = 0xC8000000; // shadow under the ring's figure

    // Level pips — lit, dark when spare
    private static final int PIP_ON         = 0xFF9FE4FF;
    private static final int PIP_ON_LIGHT   = 0xFFE8F7FF;
    private static final int PIP_OFF        = 0xFF13223A;
    private static final int PIP_OFF_EDGE   = 0xFF2C4566;

    // Progress bar
    private static final int BAR_TRACK      = 0xFF13223A;
    private static final int BAR_FROM       = 0xFF2F7FE0;
    private static final int BAR_TO         = 0xFF8ED8FF;

    // Slot key
    private static final int KEYCAP      = 0xFF1A2C44;
    private static final int KEYCAP_EDGE = 0xFF2F5A86;

    // Overheated breaker, after the strain warning
    private static final int HOT      = 0xFFF4FAFF;
    private static final int HOT_HEAD = 0xFFFFFFFF;

    private DivineDividingHud() {
    }

    public static void render(final GuiGraphics graphics, final DeltaTracker deltaTracker) {
        final Minecraft mc = Minecraft.getInstance();
        // Drawn only for a non-spectator player with the GUI showing; the early return skips all
        // layout work too.
        if (mc.options.hideGui || mc.player == null || mc.player.isSpectator()) {
            return;
        }
        final LocalPlayer player = mc.player;
        final ManasSkillInstance instance = DivineDividingSkill.instanceOf(player).orElse(null);
        // Hidden until the gear is summoned, so a player without the skill or with it dismissed
        // sees nothing.
        if (instance == null || !DivideState.summoned(instance)) {
            return;
        }

        final DivideDisplay display = DivideDisplay.read(instance);
        final long now = player.level().getGameTime();

        // === Who is divided right now ===
        final int cap = display.cap();
        final int targetId = DivideState.targetId(instance);
        // A negative id means no target; getEntity returns null when the entity isn't loaded on
        // this client.
        final Entity target = targetId < 0 ? null : player.level().getEntity(targetId);
        final boolean chain = DivideState.target(instance) != null;
        // A target shows only while alive, and then either it is held in the chain or the brief
        // shownUntil window is still open. Since this requires target != null, the target reads
        // below are safe.
        final boolean shown = target != null && target.isAlive()
                && (chain || now < DivideState.shownUntil(instance));
        // Zero when nothing is shown, so the pips stay dark and the ÷ suffix is empty.
        final int level = shown ? DivideState.targetLevel(instance) : 0;
        final int cooldown = instance.getCoolDown(0);
        final boolean armour = BreakerState.transformedForDisplay(instance);
        // The countdown only shows while the armour isn't worn.
        final boolean countdown = !armour && BreakerState.phase(instance) == BreakerState.Phase.COUNTDOWN;
        final DivineDividingHudLayout.State layoutState =
                DivineDividingHudLayout.state(shown, chain, level, cap, cooldown > 0, countdown, armour);

        // === Text rows, built first so the panel widens itself to fit them ===
        final Font font = mc.font;
        // One width budget drives both fallbacks below: the short power names and dropping the
        // keycap.
        final int budget = SacredGearHudLayout.columnBudget(graphics.guiWidth());
        final Component title = Component.translatable(
                (armour || countdown) ? "hud.dxdtensura.title.scale_mail" : "hud.dxdtensura.divine.title");
        final String strength = DivineDividingHudLayout.strength(display.strength());

        final String left = DivineDividingHudLayout.left(level);
        Component targetRow = shown ? target.getDisplayName()
                : Component.translatable("hud.dxdtensura.divine.no_target");
        if (!left.isEmpty()) {
            // left() is empty at level 0 or below, so the row gains the ÷ figure only after a
            // first halving.
            targetRow = Component.empty().append(targetRow).append(" ")
                    .append(Component.literal(left).withColor(0xBFE9FF));
        }

        // === Right-hand row: empty during the countdown, the armour's time left
        // while it is worn, otherwise the mastery. ===
        int rightColour = GREY;
        SacredGearHudLayout.Gauge countdownGauge = null;
        float progress;
        Component right;
        if (countdown) {
            // The gauge is built only here, and COUNTDOWN is chosen only when countdown is true.
            // So the COUNTDOWN case below never sees it null.
            countdownGauge = SacredGearHudLayout.countdownGauge(now,
                    BreakerState.countdownStart(instance), BreakerState.countdownEnd(instance));
            progress = countdownGauge.fill();
            // The numeral sits on the ring; the row stays empty.
            right = Component.empty();
        } else if (armour) {
            // Ticks to whole seconds, truncated: 1210 ticks gives 60.
            final int maxSeconds = display.armourMaxTicks() / 20;
            final int timeLeft = DivineBreakerMath.timeLeftSeconds(now, BreakerState.startTick(instance),
                    maxSeconds, TensuraStorages.getExistenceFrom(player).getMagicule(),
                    display.upkeepPerSecond(), player.hasInfiniteMaterials());
            progress = DivineDividingHudLayout.timeFill(timeLeft, maxSeconds);
            right = Component.literal(DivineDividingHudLayout.clock(timeLeft));
            rightColour = SOFT;
        } else {
            final boolean mastered = instance.getMastery() >= instance.getMaxMastery();
            // A max mastery of zero or less reads as full rather than dividing by it; the fill is
            // clamped to 1 if mastery overshoots.
            progress = instance.getMaxMastery() <= 0 ? 1.0F
                    : Math.min(1.0F, (float) (instance.getMastery() / instance.getMaxMastery()));
            right = mastered ? Component.translatable("hud.dxdtensura.mastered")
                    : Component.translatable("hud.dxdtensura.percent",
                            SacredGearHudLayout.percent(progress));
        }

        // === Armour's own powers and their cooldowns. Full names first; the short
        // forms stand in only when the full ones don't fit the budget ===
        Component halfDim = null;
        Component compress = null;
        if (armour) {
            final int halfDimSeconds = instance.getCoolDown(3);
            final int compressSeconds = instance.getCoolDown(4);
            halfDim = power("hud.dxdtensura.half_dim", halfDimSeconds);
            compress = power("hud.dxdtensura.compress", compressSeconds);
            // The short forms are tried once and used even if they still overflow the budget.
            if (SacredGearHudLayout.splitRowWidth(font.width(halfDim), font.width(compress)) > budget) {
                halfDim = power("hud.dxdtensura.half_dim.short", halfDimSeconds);
                compress = power("hud.dxdtensura.compress.short", compressSeconds);
            }
        }

        // === Slot key and mode name ===
        final Component[] keyAndMode = slotted(player, instance);
        Component key = keyAndMode[0];
        final Component mode = keyAndMode[1];
        // Only the keycap goes; the mode text is always drawn, and keyWidth becomes 0 so the mode
        // slides left.
        if (key != null && SacredGearHudLayout.keyRowWidth(font.width(key), font.width(mode)) > budget) {
            key = null; // long binding plus long mode name: drop the keycap, keep the mode
        }
        final int keyWidth = key == null ? 0 : font.width(key);

        // The column is the widest of all rows, so every right-aligned figure below lines up on
        // one edge.
        final int column = SacredGearHudLayout.columnWidth(
                font.width(title),
                SacredGearHudLayout.splitRowWidth(SacredGearHudLayout.pipsWidth(cap), font.width(strength)),
                SacredGearHudLayout.splitRowWidth(font.width(targetRow), font.width(right)),
                halfDim == null ? 0
                        : SacredGearHudLayout.splitRowWidth(font.width(halfDim), font.width(compress)),
                SacredGearHudLayout.keyRowWidth(keyWidth, font.width(mode)));
        final int width = SacredGearHudLayout.panelWidth(column);
        final int x = SacredGearHudLayout.panelX(graphics.guiWidth());
        // If the panel can't fit the screen width, nothing is drawn this frame.
        if (!SacredGearHudLayout.fits(x, width, graphics.guiWidth())) {
            return;
        }

        // The armour block grows a row; everything below it rides down by the
        // same few pixels so no row overlaps another.
        final int height = DivineDividingHudLayout.height(armour);
        // 10 while the armour is worn (58 - 48), else 0.
        final int shift = height - DivineDividingHudLayout.height(false);
        final boolean mainArmRight = player.getMainArm() == HumanoidArm.RIGHT;
        // Both flags mark something the vanilla hotbar draws on its right side: the offhand slot
        // for a left-handed player, or the hotbar attack indicator for a right-handed one. The
        // panel is raised by the shift so its bottom edge stays put when the armour row appears.
        final int y = SacredGearHudLayout.panelY(graphics.guiHeight(),
                !player.getOffhandItem().isEmpty() && !mainArmRight,
                mc.options.attackIndicator().get() == AttackIndicatorStatus.HOTBAR && mainArmRight)
                - shift;

        // === What the gauge shows in this state ===
        final float ringFill;
        final String number;
        boolean hot = false;
        switch (layoutState) {
            case ARMOUR -> {
                // The strain against this form's capacity; the warning only
                // tints the ring without changing what it measures.
                ringFill = DivineDividingHudLayout.gauge(DivineBreakerState.strain(instance),
                        display.strainCapacity());
                number = DivineDividingHudLayout.gaugePercent(ringFill);
                hot = DivineBreakerState.warned(instance);
            }
            case COUNTDOWN -> {
                // The countdown fill, and the whole seconds left on its face.
                ringFill = countdownGauge.fill();
                number = String.valueOf(countdownGauge.number());
            }
            case DIVIDING -> {
                // The ring fills toward the target's next halving, and counts
                // the seconds to it.
                final long nextAt = DivideState.nextAt(instance);
                ringFill = DivineDividingHudLayout.ringFill(now, nextAt, display.intervalTicks());
                number = String.valueOf(DivideMath.secondsLeft(now, nextAt));
            }
            case COOLDOWN -> {
                // The cooldown reads in seconds, against the divide interval.
                ringFill = DivineDividingHudLayout.cooldownFill(cooldown, display.intervalTicks() / 20);
                number = String.valueOf(cooldown);
            }
            // NO_TARGET and CAPPED: a full ring with no figure inside.
            default -> {
                ringFill = 1.0F;
                number = null;
            }
        }

        // Only the cooldown dims the ring; dimming wins over the strain warning's hot tint.
        final boolean dim = layoutState == DivineDividingHudLayout.State.COOLDOWN;
        final int accent = dim ? DIM : (hot ? HOT : ACCENT);
        final int head = dim ? DIM : (hot ? HOT_HEAD : RING_HEAD);
        final int[] gem = dim ? GEM_GREY : GEM_BLUE;

        final int centreX = x + SacredGearHudLayout.RING_LEFT + SacredGearHudLayout.RING_OUTER;
        final int centreY = y + height / 2;
        final int textX = x + SacredGearHudLayout.TEXT_X;
        // The bar and key rows sit below the powers row, so they move down by the shift. The
        // title, stats and target rows keep their fixed offsets from the top.
        final int barY = y + SacredGearHudLayout.BAR_Y + shift;
        final int keyY = y + SacredGearHudLayout.KEY_Y + shift;
        final int lit = DivineDividingHudLayout.pipsLit(level, cap);

        // === Pixel fills — one managed draw ===
        final boolean hasKey = key != null;
        // All pixel fills go into one managed draw. The font draws come after it, so text lands on
        // top of the fills.
        graphics.drawManaged(() -> {
            SacredGearHud.drawFrame(graphics, x, y, width, height, accent,
                    1.0F, BACKGROUND, EDGE, EDGE_HIGHLIGHT);

            SacredGearHud.drawEmblem(graphics, centreX, centreY, ringFill,
                    DISC, TRACK, accent, head, gem);

            drawPips(graphics, textX, y + SacredGearHudLayout.STATS_Y + 1, lit, cap);

            SacredGearHud.drawGradientBar(graphics, textX, barY, column, progress,
                    BAR_TRACK, BAR_FROM, BAR_TO, RING_HEAD);

            if (hasKey) {
                SacredGearHud.drawKeycap(graphics, textX, keyY,
                        SacredGearHudLayout.keycapWidth(keyWidth), KEYCAP, KEYCAP_EDGE);
            }
        });

        // === Text (real font draws, outside the managed fills) ===
        if (number != null) {
            final int numberX = centreX - font.width(number) / 2;
            // Shadow one pixel right and down, then the figure itself; centred on the emblem by
            // half its width.
            graphics.drawString(font, number, numberX + 1, centreY - 3, NUMBER_SHADOW, false);
            graphics.drawString(font, number, numberX, centreY - 4,
                    dim ? GREY : WHITE, false);
        }

        graphics.drawString(font, title, textX + 1, y + SacredGearHudLayout.TITLE_Y + 1, TITLE_SHADOW, false);
        graphics.drawString(font, title, textX, y + SacredGearHudLayout.TITLE_Y, TITLE, false);

        // Right-align the strength and the side row against the content block.
        final int statsY = y + SacredGearHudLayout.STATS_Y;
        // The strength sits flush right against the column.
        graphics.drawString(font, strength, textX + column - font.width(strength),
                statsY, POWER, true);

        final int formY = y + SacredGearHudLayout.FORM_Y;
        graphics.drawString(font, targetRow, textX, formY, shown ? SOFT : GREY, true);
        graphics.drawString(font, right, textX + column - font.width(right), formY, rightColour, true);

        // Only while the armour wears the body: the powers' own timers.
        if (halfDim != null) {
            final int powersY = y + DivineDividingHudLayout.POWERS_Y;
            graphics.drawString(font, halfDim, textX, powersY, SOFT, true);
            graphics.drawString(font, compress, textX + column - font.width(compress),
                    powersY, SOFT, true);
        }

        if (key != null) {
            graphics.drawString(font, key, SacredGearHudLayout.keyTextX(textX), keyY + 1, TITLE, false);
        }
        graphics.drawString(font, mode,
                SacredGearHudLayout.modeTextX(textX, keyWidth), keyY + 1, GREY, true);
    }

    /**
     * What this widget draws below the normal panel height right now — the Scale
     * Mail row it grows while the body wears the armour, zero otherwise.
     */
    static int extraHeight(final LocalPlayer player) {
        // Mirrors render's own gate, so the reported extra height is 10 exactly when render draws
        // the armour row, else 0.
        final ManasSkillInstance instance = DivineDividingSkill.instanceOf(player).orElse(null);
        return instance != null && DivideState.summoned(instance) && BreakerState.transformedForDisplay(instance)
                ? DivineDividingHudLayout.height(true) - DivineDividingHudLayout.height(false) : 0;
    }

    /** A power's name followed by its cooldown ("12s"), or "ready" once it can fire. */
    private static Component power(final String key, final int secondsLeft) {
        // Any positive count shows as "Ns"; zero or below shows the ready label.
        final Component timer = secondsLeft > 0
                ? Component.literal(DivineDividingHudLayout.cooldownText(secondsLeft)).withColor(0x8C9DB0)
                : Component.translatable("hud.dxdtensura.ready").withColor(0x8ED8FF);
        return Component.empty().append(Component.translatable(key)).append(" ").append(timer);
    }

    /** A row of small diamond pips, lit up to {@code lit}. */
    private static void drawPips(final GuiGraphics graphics, final int x, final int y,
                                 final int lit, final int cap) {
        for (int i = 0; i < cap; i++) {
            // Pips are 5 pixels wide on a 7-pixel stride, leaving a 2-pixel gap.
            final int left = x + i * SacredGearHudLayout.PIP_STEP;
            final boolean on = i < lit;
            for (int dy = 0; dy < SacredGearHudLayout.PIP_SIZE; dy++) {
                for (int dx = 0; dx < SacredGearHudLayout.PIP_SIZE; dx++) {
                    if (!SacredGearHudLayout.pipPixel(dx, dy)) {
                        continue;
                    }
                    // Pixels at Manhattan distance 2 from the centre (2,2) form the diamond's
                    // outline, used only on unlit pips.
                    final boolean edge = Math.abs(dx - 2) + Math.abs(dy - 2) == 2;
                    // A few upper-left pixels get the lighter shade on lit pips.
                    final boolean light = (dx == 2 && dy <= 1) || (dx == 1 && dy == 2);
                    final int colour = on ? (light ? PIP_ON_LIGHT : PIP_ON)
                            : (edge ? PIP_OFF_EDGE : PIP_OFF);
                    graphics.fill(left + dx, y + dy, left + dx + 1, y + dy + 1, colour);
                }
            }
        }
    }

    /**
     * {@code [keybinding component, mode component]}: the first of the three slots holding
     * this gear, preferring one in mode 0. Mode 1 reads as the dismiss hint; any other mode
     * takes the skill's own mode name. The key is {@code null} when unslotted or unbound.
     */
    private static Component[] slotted(final LocalPlayer player, final ManasSkillInstance instance) {
        final List<AbilitySlot> slots = TensuraStorages.getAbilityFrom(player).getAbilitySlots();
        int found = -1;
        // Only the first three slots count. A slot in mode 0 ends the search at once; otherwise
        // the earliest matching slot is kept.
        for (int i = 0; i < slots.size() && i < 3; i++) {
            final AbilitySlot slot = slots.get(i);
            if (!slot.isEmpty() && slot.getSkill() == instance.getSkill()) {
                if (slot.getMode() == 0) {
                    found = i;
                    break;
                }
                if (found < 0) {
                    found = i;
                }
            }
        }
        if (found < 0) {
            return new Component[] { null, Component.translatable("hud.dxdtensura.unslotted") };
        }
        final int mode = slots.get(found).getMode();
        final KeyMapping key = SacredGearHud.slotKey(found);
        // An unbound key yields null, the same as no key at all.
        final Component keyName = key == null || key.isUnbound() ? null : key.getTranslatedKeyMessage();

        // Mode 1 reads as the dismiss hint. The pattern also binds skill for the mode name below;
        // a skill of another type falls back to the dismiss hint as well.
        if (mode == 1 || !(instance.getSkill() instanceof DivineDividingSkill skill)) {
            return new Component[] { keyName, Component.translatable("hud.dxdtensura.mode.dismiss") };
        }
        return new Component[] { keyName, skill.getModeName(instance, mode) };
    }
}
