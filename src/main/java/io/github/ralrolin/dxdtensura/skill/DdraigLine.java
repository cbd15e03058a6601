package io.github.ralrolin.dxdtensura.skill;

import java.util.Locale;

/**
 * Ddraig's lines, each with its kind, repeat rule and cooldown. The key sent to the client is the lower-case name.
 */
public enum DdraigLine {

    INTRO(Kind.TEACHING, Rule.ONCE, 0),
    BOOST(Kind.TEACHING, Rule.ONCE, 0),
    EXPLOSION(Kind.TEACHING, Rule.ONCE, 0),
    RESET(Kind.REACTION, Rule.COOLDOWN, 300),
    STRAIN(Kind.WARNING, Rule.COOLDOWN, 300),
    LOW_HEALTH(Kind.WARNING, Rule.COOLDOWN, 60),
    DIVIDED(Kind.REACTION, Rule.COOLDOWN, 60),
    RESPAWN(Kind.REACTION, Rule.COOLDOWN, 600),
    BOSS_DOWN(Kind.REACTION, Rule.ALWAYS, 0),
    WORTHY_DOWN(Kind.REACTION, Rule.COOLDOWN, 60),
    PENETRATE(Kind.TEACHING, Rule.ONCE, 0),

    SCALE_MAIL(Kind.TEACHING, Rule.ONCE, 0),
    AWAKENING(Kind.STORY, Rule.ONCE, 0),
    NOT_YET(Kind.WARNING, Rule.COOLDOWN, 60),
    TOO_FAR(Kind.WARNING, Rule.COOLDOWN, 30),
    RAGE(Kind.REACTION, Rule.COOLDOWN, 60),
    /** Said once per armour: the latch is cleared when the armour forms again. */
    LOW_MAGICULES(Kind.WARNING, Rule.LATCH, 0),
    FADING(Kind.WARNING, Rule.LATCH, 0),

    BARGAIN_MADE(Kind.STORY, Rule.ALWAYS, 0),
    BARGAIN_REFUSED(Kind.REACTION, Rule.ALWAYS, 0),
    BARGAIN_LIFTED(Kind.STORY, Rule.ONCE, 0),
    LEFT_ARM(Kind.STORY, Rule.ONCE, 0),

    ASCALON(Kind.TEACHING, Rule.ONCE, 0),
    ASCALON_TRUE(Kind.STORY, Rule.ALWAYS, 0),
    ASCALON_REPLICA(Kind.REACTION, Rule.ALWAYS, 0),
    ASCALON_STORED(Kind.TEACHING, Rule.ONCE, 0),
    BLADE_CHARGED(Kind.TEACHING, Rule.ONCE, 0),

    JUGGERNAUT_LESSON(Kind.TEACHING, Rule.ONCE, 0),
    JUGGERNAUT_PRIMED(Kind.STORY, Rule.ALWAYS, 0),
    JUGGERNAUT_TAKEOVER(Kind.STORY, Rule.ALWAYS, 0),
    JUGGERNAUT_AFTER(Kind.STORY, Rule.ALWAYS, 0),
    WRONG_WORDS(Kind.WARNING, Rule.COOLDOWN, 10),
    WORDS_FADED(Kind.WARNING, Rule.ALWAYS, 0),
    LIFE_REFUSED(Kind.WARNING, Rule.COOLDOWN, 30),
    LIFESPAN_CLEARED(Kind.STORY, Rule.ONCE, 0),
    SMASHER(Kind.TEACHING, Rule.ONCE, 0),

    ALBION_TAKEN(Kind.STORY, Rule.ONCE, 0),
    DIVIDE_PRICE(Kind.TEACHING, Rule.ONCE, 0),
    DIVIDE_LIFE_REFUSED(Kind.WARNING, Rule.COOLDOWN, 30),
    DRAGON_DIVIDES(Kind.STORY, Rule.ONCE, 0),
    JEWEL_NEEDS_BREAKER(Kind.WARNING, Rule.COOLDOWN, 30),
    WHITE_ONE_NEAR(Kind.STORY, Rule.COOLDOWN, 600);

    /** What a line is; the important kinds still show when the client asks for important lines only. */
    public enum Kind {
        TEACHING, WARNING, REACTION, STORY;

        public boolean important() {
            return this != REACTION;
        }
    }

    /**
     * When a line may be said again: never, after its cooldown, every time, or once until the
     * warnings are cleared.
     */
    public enum Rule { ONCE, COOLDOWN, ALWAYS, LATCH }

    private final Kind kind;
    private final Rule rule;
    private final int cooldownSeconds;

    DdraigLine(Kind kind, Rule rule, int cooldownSeconds) {
        this.kind = kind;
        this.rule = rule;
        this.cooldownSeconds = cooldownSeconds;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Kind kind() {
        return kind;
    }

    public Rule rule() {
        return rule;
    }

    public int cooldownSeconds() {
        return cooldownSeconds;
    }
}
