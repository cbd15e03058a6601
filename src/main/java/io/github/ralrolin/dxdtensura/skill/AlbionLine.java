/*
 * Lists Albion's lines, each carrying a DdraigLine kind, a repeat rule and a cooldown in seconds
 * that Albion.say reads. key() turns the constant name into its lower-case form, for example
 * LOW_MAGICULES into "low_magicules". That form is both the payload key and the key in
 * AlbionState's last-said compound.
 */
package io.github.ralrolin.dxdtensura.skill;

import java.util.Locale;

/**
 * Albion's lines, each with its kind, repeat rule and cooldown. The key sent to the client is the lower-case name.
 */
public enum AlbionLine {

    /**
     * Constant order matters: the ordinal is the bit index in AlbionState's once-only int, so
     * reordering or inserting constants moves which stored bit belongs to which line, and ordinals
     * must stay below 32.
     */
    INTRO(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    DIVIDE(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    VENT(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    FLIGHT(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    CAP(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    /**
     * The third argument is the cooldown in seconds; only COOLDOWN lines carry a nonzero one, and
     * ONCE and ALWAYS lines pass 0.
     */
    LOW_MAGICULES(DdraigLine.Kind.WARNING, DdraigLine.Rule.COOLDOWN, 30),

    BOSS_DOWN(DdraigLine.Kind.REACTION, DdraigLine.Rule.ALWAYS, 0),

    RESPAWN(DdraigLine.Kind.REACTION, DdraigLine.Rule.COOLDOWN, 600),

    RED_ONE_NEAR(DdraigLine.Kind.STORY, DdraigLine.Rule.COOLDOWN, 600),

    AWAKENING(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    NOT_YET(DdraigLine.Kind.WARNING, DdraigLine.Rule.COOLDOWN, 60),

    DESCENDS(DdraigLine.Kind.STORY, DdraigLine.Rule.ALWAYS, 0),

    HALF_DIMENSION(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    COMPRESSION(DdraigLine.Kind.TEACHING, DdraigLine.Rule.ONCE, 0),

    STRAIN(DdraigLine.Kind.WARNING, DdraigLine.Rule.ALWAYS, 0),

    OVERLOAD(DdraigLine.Kind.REACTION, DdraigLine.Rule.ALWAYS, 0),

    OLD_HOST(DdraigLine.Kind.STORY, DdraigLine.Rule.COOLDOWN, 600),

    CHOSEN(DdraigLine.Kind.STORY, DdraigLine.Rule.ALWAYS, 0),

    ALREADY_OURS(DdraigLine.Kind.REACTION, DdraigLine.Rule.COOLDOWN, 30);

    private final DdraigLine.Kind kind;
    private final DdraigLine.Rule rule;
    private final int cooldownSeconds;

    AlbionLine(DdraigLine.Kind kind, DdraigLine.Rule rule, int cooldownSeconds) {
        this.kind = kind;
        this.rule = rule;
        this.cooldownSeconds = cooldownSeconds;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public DdraigLine.Kind kind() {
        return kind;
    }

    public DdraigLine.Rule rule() {
        return rule;
    }

    public int cooldownSeconds() {
        return cooldownSeconds;
    }
}
