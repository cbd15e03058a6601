/*
 * Declares every server-tunable number and switch of the addon as NeoForge ModConfigSpec entries,
 * and exposes each one through a static accessor. A single builder is walked top to bottom by
 * Java's static initialisation. Each push opens a TOML section, the defines that follow land in
 * it, the matching pop closes it, and SPEC is then built from everything defined so far. Accessors
 * route through one helper that falls back to the coded default until the spec reports it is
 * loaded. Per-class Devil lists are read by ordinal, with the same default lists that seeded the
 * spec filling any missing entry, and the incantation lines sit in a five-entry list read by a
 * 1-based index.
 */
package io.github.ralrolin.dxdtensura;

import io.github.ralrolin.dxdtensura.race.DevilClass;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state: the builder, the spec, its values and the accessors, with a private
 * constructor so it is never instantiated. Because every field is a static final set during class
 * initialisation, the source order of fields and static blocks is the order in which settings
 * enter the spec and the TOML file.
 */
public final class DxDConfig {
    /**
     * Must stay declared first, because every later static initializer calls it and Java runs them
     * in source order. It also carries the current section path that push and pop change. Being
     * private, nothing outside this class can add settings to it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Defined before the first push, so its key sits at the root of the file rather than inside a
     * section. The range admits any non-negative int, and a fresh file starts at 0.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION = BUILDER
            .comment(
                    "Kept by the addon, leave it alone. When an update changes a default, a"
                            + " setting still on the old default is moved to the new one once, and"
                            + " this number goes up; settings you changed yourself are never"
                            + " touched.")
            .defineInRange("configVersion", 0, 0, Integer.MAX_VALUE);

    // The gauntlet itself

    static {
        // Opens the boosted_gear section: every define from here to the matching pop gets this
        // prefix, so BOOST_INTERVAL_TICKS is stored as boosted_gear.boostIntervalTicks. A define
        // moved above this block or below the pop would get a different key and would no longer
        // read the value saved under the old one.
        BUILDER.push("boosted_gear");
    }

    /**
     * Ranges from 20 ticks (one second at Minecraft's 20 ticks a second) to 72000 ticks, which is
     * 72000 / 20 = 3600 seconds, an hour. The default 200 is ten seconds, and boostIntervalTicks()
     * hands callers a tick count, not seconds.
     */
    public static final ModConfigSpec.IntValue BOOST_INTERVAL_TICKS = BUILDER
            .comment("Ticks between Boost stacks while charging (20 ticks = 1 second; 200 = 10"
                    + " seconds).")
            .defineInRange("boostIntervalTicks", 200, 20, 72000);
    /**
     * The upper bound 10 caps the doubling the description states: 2^10 = 1024 is the largest
     * multiplier reachable, against 2^6 = 64 at the default cap of 6. The lower bound 1 keeps at
     * least one stack possible, and the per-form caps in the description lie below this global
     * one.
     */
    public static final ModConfigSpec.IntValue MAX_STACKS = BUILDER
            .comment("The most Boost stacks anyone can hold. Each stack doubles the multiplier"
                    + " (5 stacks = x32). The gauntlet's form sets each holder's own cap below this:"
                    + " Initial 2 (x4), Base 5 (x32), Boosted Gear Gift 6 (x64).")
            .defineInRange("maxStacks", 6, 1, 10);
    /**
     * By the description's formula, a stack taken while n are already held costs baseStackCost x
     * 2^n, so with the default 100 the first six stacks cost 100, 200, 400, 800, 1600 and 3200. A
     * value of 0 makes every stack free, and being a double it keeps fractional costs.
     */
    public static final ModConfigSpec.DoubleValue BASE_STACK_COST = BUILDER
            .comment("Magicule cost of the first stack. Each further stack costs double"
                    + " (baseStackCost x 2^stacks).")
            .defineInRange("baseStackCost", 100.0, 0.0, 1_000_000_000.0);
    /**
     * The spec accepts 1 to 32 blocks as a double, so fractional distances such as 7.5 are valid.
     * It is a separate value from divideReach and smasherRange.
     */
    public static final ModConfigSpec.DoubleValue TRANSFER_RANGE = BUILDER
            .comment("Maximum distance in blocks to the entity Transfer is aimed at.")
            .defineInRange("transferRange", 8.0, 1.0, 32.0);
    /**
     * In ticks, with the same 20 to 72000 range as boostIntervalTicks; the default 600 is 600 / 20
     * = 30 seconds. ascalonTransferSeconds is in seconds instead, so the two Transfer durations
     * use different units.
     */
    public static final ModConfigSpec.IntValue TRANSFER_DURATION_TICKS = BUILDER
            .comment("How long the Transferred Boost effect lasts, in ticks (600 = 30 seconds).")
            .defineInRange("transferDurationTicks", 600, 20, 72000);
    /**
     * Stored before any stack multiplier. The ceiling of 1,000,000 at the 10-stack limit would
     * reach 1,000,000 x 1024 = 1,024,000,000 by the 2^stacks rule. A base of 0 deals nothing at
     * any stack count, since 0 x 2^n stays 0.
     */
    public static final ModConfigSpec.DoubleValue DRAGON_SHOT_BASE_DAMAGE = BUILDER
            .comment("Dragon Shot damage at 0 stacks; it is multiplied by 2^stacks when fired (5:"
                    + " 160 at Base's 5 stacks, 320 at the Gift's 6). It is magic damage, so armour"
                    + " doesn't reduce it.")
            .defineInRange("dragonShotBaseDamage", 5.0, 0.0, 1_000_000.0);
    /**
     * A flat magicule cost, not a percent of the pool like the Balance Breaker and Juggernaut
     * upkeeps, so it does not scale with the holder's size. 0 makes the shot free.
     */
    public static final ModConfigSpec.DoubleValue DRAGON_SHOT_COST = BUILDER
            .comment("Magicule cost of one Dragon Shot.")
            .defineInRange("dragonShotCost", 500.0, 0.0, 1_000_000_000.0);
    /**
     * Seconds from 0, meaning no cooldown, up to 3600, one hour. The gauntlet's timings mix ticks
     * and seconds, so check the unit in the accessor name before comparing values.
     */
    public static final ModConfigSpec.IntValue DRAGON_SHOT_COOLDOWN_SECONDS = BUILDER
            .comment("Dragon Shot cooldown in seconds.")
            .defineInRange("dragonShotCooldownSeconds", 5, 0, 3600);
    /**
     * A plain switch with no range. The description grows the blast as 1.5 + 0.5 per stack, so 5
     * stacks give 1.5 + 2.5 = 4 blocks and 6 give 4.5.
     */
    public static final ModConfigSpec.BooleanValue DRAGON_SHOT_BREAKS_BLOCKS = BUILDER
            .comment("If true, Dragon Shot's impact also breaks blocks, in a blast that grows with"
                    + " its stacks (1.5 blocks, plus 0.5 a stack; about TNT's at 5). Respects"
                    + " mobGriefing.")
            .define("dragonShotBreaksBlocks", true);
    /**
     * An int percent from 0 to 100. With the default 50, a 160-damage shot blasts for 80 at the
     * centre and, by the description's halving, 40 at the edge. Its size follows the same stack
     * rule as block breaking, even when dragonShotBreaksBlocks is false.
     */
    public static final ModConfigSpec.IntValue DRAGON_SHOT_BLAST_DAMAGE_PERCENT = BUILDER
            .comment("Percent of the shot's damage its blast deals to everything else around the"
                    + " impact (not the holder): all of it at the centre, half at the edge, less"
                    + " behind cover. The struck target takes the shot only. The blast is as big as"
                    + " the block-breaking one and hurts whether or not blocks break; 0 turns it off.")
            .defineInRange("dragonShotBlastDamagePercent", 50, 0, 100);
    /**
     * Per the description, both true and false act on server start, one adding the entry and one
     * removing it. Leaving it false therefore keeps removing the skill from the Tensura file; it
     * does not leave that file untouched.
     */
    public static final ModConfigSpec.BooleanValue ADD_TO_REINCARNATION_POOL = BUILDER
            .comment("If true, Boosted Gear can be rolled as a Unique Skill on reincarnation. On"
                    + " server start it is added to (true) or removed from (false)"
                    + " Skills.startingSkills in config/tensura/reincarnation_config.toml.")
            .define("addToReincarnationPool", true);
    /**
     * Ticks bounded from 20 to 6000, which is 1 to 300 seconds; the default 300 ticks is 15
     * seconds. Its ceiling is far below the 72000 of the other gauntlet tick settings.
     */
    public static final ModConfigSpec.IntValue EXPLOSION_DURATION_TICKS = BUILDER
            .comment("How long \"Explosion!\" (the second Boost press) multiplies melee hits by the"
                    + " stored Boost, in ticks (300 = 15 seconds).")
            .defineInRange("explosionDurationTicks", 300, 20, 6000);
    /**
     * Seconds from 0 to 3600. It covers the three release paths named in the description, so
     * changing it affects Explosion, Transfer and stack-spending Dragon Shots together; Dragon
     * Shot's own cooldown is the separate dragonShotCooldownSeconds.
     */
    public static final ModConfigSpec.IntValue RESET_COOLDOWN_SECONDS = BUILDER
            .comment("Boost cooldown in seconds after the stored Boost is released (\"Reset.\" after"
                    + " Explosion, Transfer, or a Dragon Shot that used stacks).")
            .defineInRange("resetCooldownSeconds", 30, 0, 3600);
    /**
     * The range 1 to 99 keeps the Base threshold strictly between an empty bar and full mastery,
     * so the forms stay in the order Initial, Base, Gift. maxDivides' description names this same
     * percent as its two-Divide step.
     */
    public static final ModConfigSpec.IntValue BASE_FORM_MASTERY_PERCENT = BUILDER
            .comment("How far along Boosted Gear's mastery bar the gauntlet evolves into its Base"
                    + " form (and unlocks Dragon Shot), in percent. At full mastery it becomes the"
                    + " Boosted Gear Gift (and unlocks Transfer).")
            .defineInRange("baseFormMasteryPercent", 40, 1, 99);
    /**
     * Traced through the description: a Dragon Shot spending 5 stacks gives 5 points, times the
     * default 2.0 makes 10. At 0 every gain multiplies to nothing. divideMasteryPoints in the
     * Divine Dividing section is also multiplied by this value.
     */
    public static final ModConfigSpec.DoubleValue MASTERY_GAIN_MULTIPLIER = BUILDER
            .comment("Mastery earned per use: each Boost stack and each melee hit during"
                    + " \"Explosion!\" gives 1 point, a Dragon Shot or Transfer that spends n stacks"
                    + " gives n, all multiplied by this (0 turns mastery gain off).")
            .defineInRange("masteryGainMultiplier", 2.0, 0.0, 100.0);
    /**
     * An int count from 0 to 1000. With the default 10 and a multiplier of 2.0, one Explosion
     * earns at most 10 x 2 = 20 mastery from hits. 0 stops Explosion hits earning any mastery
     * while their damage boost stays.
     */
    public static final ModConfigSpec.IntValue EXPLOSION_MASTERY_HIT_CAP = BUILDER
            .comment("How many melee hits of one \"Explosion!\" earn mastery; later hits still deal"
                    + " the boosted damage but earn nothing, so crowd fights don't race through the"
                    + " forms.")
            .defineInRange("explosionMasteryHitCap", 10, 0, 1000);
    /**
     * A double percent of max health per held stack, from 0 to 25. With the default 5 at mastery
     * 0, six stacks hold 6 x 5 = 30% of max health. At 25, three stacks already reach the 75%
     * ceiling the next setting's description gives.
     */
    public static final ModConfigSpec.DoubleValue STRAIN_PERCENT_PER_STACK = BUILDER
            .comment("Body strain: percent of max health each held Boost stack takes away (charging"
                    + " or exploding) at mastery 0. It all comes back when the Boost is released. 0"
                    + " turns strain off.")
            .defineInRange("strainPercentPerStack", 5.0, 0.0, 25.0);
    /**
     * The spec checks this value only against 0 to 25 and never compares it with
     * strainPercentPerStack, so a mastered rate above the starting one is accepted. On the
     * straight-line ease the description gives, half mastery with the defaults is (5 + 2.5) / 2 =
     * 3.75% per stack.
     */
    public static final ModConfigSpec.DoubleValue MASTERED_STRAIN_PERCENT_PER_STACK = BUILDER
            .comment("The same at full mastery; the rate eases in a straight line between the two."
                    + " Strain never takes more than 75% of max health.")
            .defineInRange("masteredStrainPercentPerStack", 2.5, 0.0, 25.0);

    static {
        // Closes boosted_gear and returns the builder to the root path. Each push needs exactly
        // one pop before SPEC is built; without this one, balance_breaker would nest inside
        // boosted_gear and every one of its keys would move.
        BUILDER.pop();
    }

    // Balance Breaker (the Scale Mail)

    static {
        // Opens balance_breaker. Besides the Scale Mail itself, this section also holds the rage
        // meter and Ddraig's Bargain, because no other push comes before the pop after
        // breakerCrisisHealPercent.
        BUILDER.push("balance_breaker");
    }

    /**
     * An int percent from 1 to 99, so the threshold can be neither 0 (never reached) nor 100 (any
     * hit). With the default 30 and 20 max health, the hit must leave the holder below 6.
     */
    public static final ModConfigSpec.IntValue BREAKER_CRISIS_HEALTH_PERCENT = BUILDER
            .comment("Balance Breaker awakens in a crisis: in the Gift form, during \"Explosion!\","
                    + " a hit from a worthy enemy leaves you under this percent of max health.")
            .defineInRange("breakerCrisisHealthPercent", 30, 1, 99);
    /**
     * The upper bound 1000 lets the bar sit well above the holder: at 1000 an enemy needs ten
     * times the holder's max EP. At 0 every enemy counts, since any EP is at least 0% of yours.
     */
    public static final ModConfigSpec.IntValue BREAKER_WORTHY_EP_PERCENT = BUILDER
            .comment("A worthy enemy for that crisis has at least this percent of your max EP."
                    + " Players and bosses (c:bosses) always count.")
            .defineInRange("breakerWorthyEpPercent", 50, 0, 1000);
    /**
     * Together with the step below, this forms a rising chance. With both at 10 the rolls run 10%,
     * 20%, 30% and onward, so after nine failed crises the sum reaches 10 + 9 x 10 = 100. A base
     * and a step both at 0 mean no crisis ever awakens it.
     */
    public static final ModConfigSpec.IntValue BREAKER_CRISIS_BASE_CHANCE = BUILDER
            .comment("Percent chance that the first crisis awakens Balance Breaker (one roll per"
                    + " \"Explosion!\").")
            .defineInRange("breakerCrisisBaseChance", 10, 0, 100);
    /**
     * Added once per failed crisis, from 0 to 100; a step of 0 holds every roll at the base
     * chance.
     */
    public static final ModConfigSpec.IntValue BREAKER_CRISIS_CHANCE_STEP = BUILDER
            .comment("Percent added to that chance by each crisis that failed to awaken it.")
            .defineInRange("breakerCrisisChanceStep", 10, 0, 100);
    /**
     * Seconds from 0 to 600 for a host who has never worn the armour; 0 makes the Scale Mail form
     * at once. The trained countdown and the training time below complete the line it shrinks
     * along.
     */
    public static final ModConfigSpec.IntValue BREAKER_COUNTDOWN_SECONDS = BUILDER
            .comment("Seconds from the Balance Breaker press until the Scale Mail forms, for a host"
                    + " who has never worn it.")
            .defineInRange("breakerCountdownSeconds", 10, 0, 600);
    /**
     * Checked on its own against 0 to 600, not against breakerCountdownSeconds. With the defaults
     * of 10 untrained, 1 trained and 10 training minutes, the straight line gives 10 - (10 - 1) x
     * 5/10 = 5.5 seconds after five minutes worn.
     */
    public static final ModConfigSpec.IntValue BREAKER_TRAINED_COUNTDOWN_SECONDS = BUILDER
            .comment("The same countdown once fully trained; it shrinks in a straight line with"
                    + " time spent in Balance Breaker.")
            .defineInRange("breakerTrainedCountdownSeconds", 1, 0, 600);
    /**
     * Minutes from 1 to 1000; the lower bound rules out 0, so the countdown always shrinks over a
     * nonzero span of wear. The default of 10 minutes is 600 seconds.
     */
    public static final ModConfigSpec.IntValue BREAKER_TRAINING_MINUTES = BUILDER
            .comment("Minutes spent in Balance Breaker, in total, to be fully trained.")
            .defineInRange("breakerTrainingMinutes", 10, 1, 1000);
    /**
     * A double percent of max magicules per second. With the default 0.6, a full pool with no
     * other income lasts 100 / 0.6 ≈ 166.7 seconds, just under the 180-second breakerMaxSeconds.
     */
    public static final ModConfigSpec.DoubleValue BREAKER_UPKEEP_PERCENT = BUILDER
            .comment("Percent of max magicules Balance Breaker costs per second. Running out"
                    + " shatters the armour and exhausts you.")
            .defineInRange("breakerUpkeepPercent", 0.6, 0.0, 100.0);
    /**
     * Seconds from 1 to 3600. Reaching it counts as the long ending, so it pairs with
     * breakerLongCooldownSeconds, not breakerEndCooldownSeconds.
     */
    public static final ModConfigSpec.IntValue BREAKER_MAX_SECONDS = BUILDER
            .comment("The longest Balance Breaker lasts, in seconds; then it ends like an ordinary end.")
            .defineInRange("breakerMaxSeconds", 180, 1, 3600);
    /**
     * Added armour points from 0 to 100; the default 20 equals a full set of vanilla diamond
     * armour's 3 + 8 + 6 + 3 points.
     */
    public static final ModConfigSpec.DoubleValue BREAKER_ARMOR = BUILDER
            .comment("Armour the Scale Mail adds.")
            .defineInRange("breakerArmor", 20.0, 0.0, 100.0);
    /**
     * Added toughness; the default 8 equals a full diamond set's 2 per piece.
     */
    public static final ModConfigSpec.DoubleValue BREAKER_TOUGHNESS = BUILDER
            .comment("Armour toughness the Scale Mail adds.")
            .defineInRange("breakerToughness", 8.0, 0.0, 100.0);
    /**
     * Bounded 0 to 1 because vanilla treats knockback resistance as a fraction, where 1 removes
     * all knockback; 0.5 halves it.
     */
    public static final ModConfigSpec.DoubleValue BREAKER_KNOCKBACK_RESISTANCE = BUILDER
            .comment("Knockback resistance the Scale Mail adds.")
            .defineInRange("breakerKnockbackResistance", 0.5, 0.0, 1.0);
    /**
     * With the default 0.02 added to a player's 0.1, the walk becomes 0.12, which is 20% faster.
     * The ceiling 0.5 would make it 0.6, six times the base walk.
     */
    public static final ModConfigSpec.DoubleValue BREAKER_SPEED = BUILDER
            .comment("Movement speed the Scale Mail adds (a player walks at 0.1).")
            .defineInRange("breakerSpeed", 0.02, 0.0, 0.5);
    /**
     * A switch for flight alone; turning it off changes no other Balance Breaker value.
     */
    public static final ModConfigSpec.BooleanValue BREAKER_FLIGHT = BUILDER
            .comment("If true, the Scale Mail can fly (creative-style flight while it lasts).")
            .define("breakerFlight", true);
    /**
     * Three cooldowns and one window decide the wait after Balance Breaker ends. This one covers
     * ending by choice within breakerShortEndSeconds, death and interference; the time limit or a
     * later voluntary end uses breakerLongCooldownSeconds; running dry uses
     * breakerExhaustedCooldownSeconds. With the defaults, ending it yourself at 60 seconds gives
     * 60, and at 120 seconds gives 300.
     */
    public static final ModConfigSpec.IntValue BREAKER_END_COOLDOWN_SECONDS = BUILDER
            .comment("Balance Breaker cooldown in seconds after a short end: by choice within"
                    + " breakerShortEndSeconds, death, interference.")
            .defineInRange("breakerEndCooldownSeconds", 60, 0, 3600);
    /**
     * None of the cooldowns are checked against each other, so this long cooldown may be set below
     * the short one.
     */
    public static final ModConfigSpec.IntValue BREAKER_LONG_COOLDOWN_SECONDS = BUILDER
            .comment("Balance Breaker cooldown in seconds after the time limit ends it, or after"
                    + " ending it yourself later than breakerShortEndSeconds.")
            .defineInRange("breakerLongCooldownSeconds", 300, 0, 3600);
    /**
     * Seconds after formation, from 0 to 3600. At 0 every voluntary end counts as long. With a
     * window at or above breakerMaxSeconds (180 by default), every voluntary end counts as short,
     * since the limit arrives first.
     */
    public static final ModConfigSpec.IntValue BREAKER_SHORT_END_SECONDS = BUILDER
            .comment("Seconds after the Scale Mail forms during which ending it yourself gives only"
                    + " breakerEndCooldownSeconds; later it gives breakerLongCooldownSeconds.")
            .defineInRange("breakerShortEndSeconds", 90, 0, 3600);
    /**
     * Same default as the long cooldown, 300 seconds, but a separate key, so running dry and
     * timing out can be tuned apart.
     */
    public static final ModConfigSpec.IntValue BREAKER_EXHAUSTED_COOLDOWN_SECONDS = BUILDER
            .comment("Balance Breaker cooldown in seconds after running out of magicules.")
            .defineInRange("breakerExhaustedCooldownSeconds", 300, 0, 3600);
    /**
     * Seconds of debuffs from 0 to 3600; it is independent of breakerExhaustedCooldownSeconds.
     */
    public static final ModConfigSpec.IntValue BREAKER_EXHAUSTION_SECONDS = BUILDER
            .comment("Seconds of Weakness and Slowness after running out of magicules in Balance Breaker.")
            .defineInRange("breakerExhaustionSeconds", 60, 0, 3600);
    /**
     * Gain scales with the hit's share of max health: a hit equal to the whole bar gives 100 x
     * this value. With 0.35, a 3-damage hit on 20 health gives 3 / 20 x 35 = 5.25. Values above 1
     * fill the 0 to 100 meter from less than a full bar.
     */
    public static final ModConfigSpec.DoubleValue RAGE_FROM_DAMAGE = BUILDER
            .comment("Rage meter (0-100, only in Balance Breaker) gained from damage taken, before"
                    + " armour: a hit for your whole health bar gives 100 x this (0.35: 35%; a"
                    + " husk's hit about 5%).")
            .defineInRange("rageFromDamage", 0.35, 0.0, 100.0);
    /**
     * Flat rage per landed bare-handed hit; with the default 2 and no damage taken, 50 hits fill
     * the 100-point meter.
     */
    public static final ModConfigSpec.DoubleValue RAGE_PER_HIT = BUILDER
            .comment("Rage gained per bare-handed hit you land.")
            .defineInRange("ragePerHit", 2.0, 0.0, 100.0);
    /**
     * A flat loss once calm; with the default 2, a full meter empties in 100 / 2 = 50 seconds.
     */
    public static final ModConfigSpec.DoubleValue RAGE_DRAIN_PER_SECOND = BUILDER
            .comment("Rage lost per second once you are calm.")
            .defineInRange("rageDrainPerSecond", 2.0, 0.0, 100.0);
    /**
     * Seconds from 0 to 600; 0 lets the drain begin as soon as hits stop.
     */
    public static final ModConfigSpec.IntValue RAGE_CALM_SECONDS = BUILDER
            .comment("Seconds without taking or landing a hit before rage drains.")
            .defineInRange("rageCalmSeconds", 10, 0, 600);
    /**
     * Ticks from 1 to 200; the lower bound keeps the interval nonzero. The default 10 gives 20 /
     * 10 = 2 half-stack boosts a second, one full stack a second.
     */
    public static final ModConfigSpec.IntValue RAGE_BURST_INTERVAL_TICKS = BUILDER
            .comment("Ticks between the quick half-stack boosts of a rage burst (10 = twice a second).")
            .defineInRange("rageBurstIntervalTicks", 10, 1, 200);

    /**
     * Switches the Bargain as a whole; the other bargain settings keep their stored values while
     * it is false.
     */
    public static final ModConfigSpec.BooleanValue BARGAIN_ENABLED = BUILDER
            .comment("Ddraig offers his Bargain in a crisis before Balance Breaker has awakened:"
                    + " the off hand for an early, short Scale Mail.")
            .define("bargainEnabled", true);
    /**
     * Seconds from 5 to 300. The description limits this timer to servers, where the game keeps
     * running while the offer waits.
     */
    public static final ModConfigSpec.IntValue BARGAIN_OFFER_SECONDS = BUILDER
            .comment("Seconds an offer stays open on a server, where the game cannot pause (no"
                    + " damage lands).")
            .defineInRange("bargainOfferSeconds", 30, 5, 300);
    /**
     * Seconds from 1 to 3600; by default far shorter than breakerMaxSeconds, 30 against 180.
     */
    public static final ModConfigSpec.IntValue BARGAIN_MAX_SECONDS = BUILDER
            .comment("The longest the Bargain's early Scale Mail lasts, until Balance Breaker"
                    + " awakens properly.")
            .defineInRange("bargainMaxSeconds", 30, 1, 3600);
    /**
     * Ticks per stack from 1 to 12000; the default 100 is half of boostIntervalTicks' 200, so
     * stacks come twice as fast inside the Bargain's armour.
     */
    public static final ModConfigSpec.IntValue BARGAIN_BOOST_INTERVAL_TICKS = BUILDER
            .comment("Ticks per Boost stack inside the Bargain's early Scale Mail (100 = 5 seconds).")
            .defineInRange("bargainBoostIntervalTicks", 100, 1, 12000);
    /**
     * Seconds from 0 to 36000, a ceiling of 36000 / 3600 = 10 hours; the default 600 is ten
     * minutes. Unlike the split short and long cooldowns above, one value covers every way the
     * Bargain armour ends.
     */
    public static final ModConfigSpec.IntValue BARGAIN_COOLDOWN_SECONDS = BUILDER
            .comment("Balance Breaker cooldown after the Bargain's early Scale Mail ends, however"
                    + " it ends.")
            .defineInRange("bargainCooldownSeconds", 600, 0, 36000);
    /**
     * Seconds from 0 to 3600 after a refusal; 0 lets the offer return at the next crisis.
     */
    public static final ModConfigSpec.IntValue BARGAIN_RETRY_SECONDS = BUILDER
            .comment("Seconds after a refused offer before Ddraig offers his Bargain again.")
            .defineInRange("bargainRetrySeconds", 120, 0, 3600);
    /**
     * A floor, not an amount healed: with the default 50 and 20 max health, a holder at 4 rises to
     * 10 while one already at 12 stays at 12. 0 leaves health as it is.
     */
    public static final ModConfigSpec.IntValue BREAKER_CRISIS_HEAL_PERCENT = BUILDER
            .comment("When the Scale Mail forms in a crisis (the awakening, or accepting Ddraig's"
                    + " Bargain), health rises to at least this % of max health; 0 heals nothing.")
            .defineInRange("breakerCrisisHealPercent", 50, 0, 100);

    static {
        // Closes balance_breaker, so the rage and Bargain keys above stay inside that section.
        BUILDER.pop();
    }

    // Ascalon

    static {
        // Opens the ascalon section, which holds the six settings before its pop.
        BUILDER.push("ascalon");
    }

    /**
     * Added attack as a double from 0 to 1000. Per the description the Explosion multiplier
     * applies to it as to the fist, so 2 at 5 stacks becomes 2 x 2^5 = 64.
     */
    public static final ModConfigSpec.DoubleValue ASCALON_FUSED_DAMAGE = BUILDER
            .comment("Attack the blade adds to an empty hand while Ascalon is out of the Boosted"
                    + " Gear (the Explosion multiplies it like the fist).")
            .defineInRange("ascalonFusedDamage", 2.0, 0.0, 1000.0);
    /**
     * An int percent of max health per second, from 0 to 100; with 5 and 40 max health, a dragon
     * loses 2 a second until the floor below stops it.
     */
    public static final ModConfigSpec.IntValue ASCALON_BURN_PERCENT = BUILDER
            .comment("% of max health a dragon holding Ascalon loses to holy damage every second.")
            .defineInRange("ascalonBurnPercent", 5, 0, 100);
    /**
     * A floor in health points, not a percent. With 40 max health and a 5% burn, health goes 40,
     * 38 and onward to 2 and stops there, which takes (40 - 2) / 2 = 19 seconds.
     */
    public static final ModConfigSpec.DoubleValue ASCALON_BURN_FLOOR_HEALTH = BUILDER
            .comment("The burn never takes a holder below this much health (2 = one heart).")
            .defineInRange("ascalonBurnFloorHealth", 2.0, 0.0, 1000.0);
    /**
     * In seconds, unlike transferDurationTicks, which is in ticks; 30 seconds here equals 600
     * ticks there.
     */
    public static final ModConfigSpec.IntValue ASCALON_TRANSFER_SECONDS = BUILDER
            .comment("How long a Transfer into the blade keeps its holy strike boosted, in seconds.")
            .defineInRange("ascalonTransferSeconds", 30, 1, 3600);
    /**
     * A percent of the hit from 0 to 1000, so the holy strike can be up to ten times the hit; at
     * the default 100, a 10-damage hit gives a strike of 10.
     */
    public static final ModConfigSpec.IntValue DRAGON_SLAYER_PERCENT = BUILDER
            .comment("The true Ascalon's holy strike on a dragon, as a % of the hit.")
            .defineInRange("dragonSlayerPercent", 100, 0, 1000);
    /**
     * Same scale as the true blade's setting; with 50, a 10-damage hit gives a strike of 5. The
     * two are checked separately, so a replica may be set above the true Ascalon.
     */
    public static final ModConfigSpec.IntValue DRAGON_SLAYER_REPLICA_PERCENT = BUILDER
            .comment("A replica's holy strike on a dragon, as a % of the hit.")
            .defineInRange("dragonSlayerReplicaPercent", 50, 0, 1000);

    static {
        // Closes ascalon before the juggernaut section opens.
        BUILDER.pop();
    }

    // Juggernaut Drive

    static {
        // Opens juggernaut. The incantation lists defined in the static block further down also
        // fall in this section, since its pop comes only after that block.
        BUILDER.push("juggernaut");
    }

    /**
     * One switch for the whole Drive; the values below keep their stored settings while it is off.
     */
    public static final ModConfigSpec.BooleanValue JUGGERNAUT_ENABLED = BUILDER
            .comment("Juggernaut Drive: off removes the incantation and the past hosts' first takeover.")
            .define("juggernautEnabled", true);
    /**
     * An int percent from 1 to 99; with 20 and 20 max health, the rage meter must fill while
     * health is below 4.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_FIRST_HEALTH_PERCENT = BUILDER
            .comment("The first Juggernaut Drive takes over a holder whose rage meter fills under"
                    + " this % of max health.")
            .defineInRange("juggernautFirstHealthPercent", 20, 1, 99);
    /**
     * Blocks from 0 to 1024, where 0 is the special case for the whole server, not a radius of
     * nothing.
     */
    public static final ModConfigSpec.IntValue INCANTATION_RADIUS = BUILDER
            .comment("Players within this many blocks see the incantation (0: the whole server).")
            .defineInRange("incantationRadius", 64, 0, 1024);
    /**
     * Seconds from 5 to 600 that each line waits for the next, so the limit applies to every gap
     * between lines, not to the total.
     */
    public static final ModConfigSpec.IntValue INCANTATION_WINDOW_SECONDS = BUILDER
            .comment("Seconds the incantation waits for its next line before the words fade.")
            .defineInRange("incantationWindowSeconds", 30, 5, 600);
    /**
     * Seconds from 5 to 600 that a finished incantation waits for the Balance Breaker key.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_PRIME_SECONDS = BUILDER
            .comment("Seconds a finished incantation stays primed for the Balance Breaker key to release it.")
            .defineInRange("juggernautPrimeSeconds", 60, 5, 600);
    /**
     * A multiple from 1 (the holder's own size) to 16; with 4, a player 1.8 blocks tall becomes
     * 7.2 blocks.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_SCALE = BUILDER
            .comment("The dragon's size, as a multiple of the holder's.")
            .defineInRange("juggernautScale", 4.0, 1.0, 16.0);
    /**
     * Stacks over the holder's cap, from 0 to 4; with a holder capped at 6 and the default 2, the
     * dragon holds 8, which is 2^8 = 256 by the gauntlet's doubling.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_EXTRA_STACKS = BUILDER
            .comment("Boost stacks the dragon holds over the holder's cap.")
            .defineInRange("juggernautExtraStacks", 2, 0, 4);
    /**
     * Ticks from 1 to 1200; the default 20 gives one stack a second, ten times faster than
     * boostIntervalTicks' 200.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_STACK_INTERVAL_TICKS = BUILDER
            .comment("Ticks between the dragon's Boost stacks (free: the Drive's drain pays).")
            .defineInRange("juggernautStackIntervalTicks", 20, 1, 1200);
    /**
     * A double radius from 0 to 32 blocks around the struck target.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_SHOCKWAVE_RADIUS = BUILDER
            .comment("Blocks around a struck target the shockwave reaches.")
            .defineInRange("juggernautShockwaveRadius", 4.0, 0.0, 32.0);
    /**
     * A percent of the hit from 0 to 100; at the default, a 100-damage hit sends 50 through the
     * shockwave.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_SHOCKWAVE_PERCENT = BUILDER
            .comment("The shockwave's damage, as a % of the hit.")
            .defineInRange("juggernautShockwavePercent", 50, 0, 100);
    /**
     * Ticks from 5 to 600; the default 30 is 1.5 seconds between strikes.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_STRIKE_TICKS = BUILDER
            .comment("Ticks between the claws' own strikes.")
            .defineInRange("juggernautStrikeTicks", 30, 5, 600);
    /**
     * Blocks from 1 to 32 measured from the body; separate from juggernautReach, which the dragon
     * adds to entity and block reach.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_STRIKE_RANGE = BUILDER
            .comment("How far from the dragon's body the claws reach, in blocks.")
            .defineInRange("juggernautStrikeRange", 8.0, 1.0, 32.0);
    /**
     * One switch covers the claws, the shockwave and the beam together; there is no per-attack
     * setting.
     */
    public static final ModConfigSpec.BooleanValue JUGGERNAUT_SPARE_ALLIES = BUILDER
            .comment("The claws, the shockwave and the beam spare the holder's tamed pets,"
                    + " subordinates and teammates.")
            .define("juggernautSpareAllies", true);
    /**
     * At 3% a second, a full magicule pool lasts about 100 / 3 ≈ 33 seconds before the
     * spiritual-health burn below takes over.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_UPKEEP_PERCENT = BUILDER
            .comment("% of max magicules the dragon burns every second.")
            .defineInRange("juggernautUpkeepPercent", 3.0, 0.0, 100.0);
    /**
     * Runs only once magicules are gone. At 3% a second, going from full spiritual health down to
     * the default 10% floor takes (100 - 10) / 3 = 30 seconds.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_SHP_BURN_PERCENT = BUILDER
            .comment("% of max spiritual health burned every second once the magicules are gone.")
            .defineInRange("juggernautShpBurnPercent", 3.0, 0.0, 100.0);
    /**
     * An int percent from 0 to 100; reaching it ends the Drive, so 0 lets the burn run all the way
     * down.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_SHP_FLOOR_PERCENT = BUILDER
            .comment("The burn never takes spiritual health under this % of max; reaching it ends the Drive.")
            .defineInRange("juggernautShpFloorPercent", 10, 0, 100);
    /**
     * Seconds from 0 to 3600, where 0 means no limit; the description adds a four-minute stop for
     * creative players at 0, since they pay no upkeep.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_MAX_SECONDS = BUILDER
            .comment("The longest a Juggernaut Drive lasts, whatever the fuel (0: no limit, it runs"
                    + " until the holder is spent; creative, which pays nothing, then stops at 4 minutes).")
            .defineInRange("juggernautMaxSeconds", 0, 0, 3600);
    /**
     * Seconds from 0 to 3600; the default 120 is two minutes.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_AFTERMATH_SECONDS = BUILDER
            .comment("Seconds of debuffs and halved magicules and aura after a Drive.")
            .defineInRange("juggernautAftermathSeconds", 120, 0, 3600);
    /**
     * In minutes, unlike the other Drive timers, which are in seconds; 10 minutes is 600 seconds.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_LOCK_MINUTES = BUILDER
            .comment("Minutes the gear stays silent after a Drive.")
            .defineInRange("juggernautLockMinutes", 10, 0, 600);
    /**
     * Permanent debt per Drive, as a percent of max health. With 10 and the floor of 50 below, the
     * debt goes 10, 20, 30, 40, 50, and a sixth Drive would reach 60 and is refused.
     */
    public static final ModConfigSpec.IntValue JUGGERNAUT_LIFESPAN_PERCENT = BUILDER
            .comment("% of max health each Drive takes for good.")
            .defineInRange("juggernautLifespanPercent", 10, 0, 100);
    /**
     * Per boostedDivideLifePercent's description, this also bounds the Boosted Gear Divide's
     * health price, so the two debts share this one ceiling.
     */
    public static final ModConfigSpec.IntValue LIFESPAN_FLOOR_PERCENT = BUILDER
            .comment("The lifespan debt never passes this % of max health; a Drive that would is refused.")
            .defineInRange("lifespanFloorPercent", 50, 0, 100);
    /**
     * Applied before the 2^stacks Boost, so 40 at 8 stacks becomes 40 x 256 = 10,240.
     */
    public static final ModConfigSpec.DoubleValue SMASHER_BASE_DAMAGE = BUILDER
            .comment("Longinus Smasher's damage before the Boost (x 2^stacks).")
            .defineInRange("smasherBaseDamage", 40.0, 0.0, 1_000_000.0);
    /**
     * Ticks from 20 to 1200; 334 ticks is 334 / 20 = 16.7 seconds.
     */
    public static final ModConfigSpec.IntValue SMASHER_CHARGE_TICKS = BUILDER
            .comment("Longinus Smasher's charge, in ticks (the two clips, back to back).")
            .defineInRange("smasherChargeTicks", 334, 20, 1200);
    /**
     * Beam length from 8 to 256 blocks.
     */
    public static final ModConfigSpec.DoubleValue SMASHER_RANGE = BUILDER
            .comment("How far the beam reaches, in blocks.")
            .defineInRange("smasherRange", 64.0, 8.0, 256.0);
    /**
     * Beam radius from 0.5 to 16 blocks, so the width is twice this: 10 blocks at the default 5.
     */
    public static final ModConfigSpec.DoubleValue SMASHER_RADIUS = BUILDER
            .comment("The beam's radius, in blocks.")
            .defineInRange("smasherRadius", 5.0, 0.5, 16.0);
    /**
     * With the default 10 and 2000 max magicules, a shot costs 200; a holder with 50 left pays 50,
     * and the description burns the 150 shortfall from spiritual health.
     */
    public static final ModConfigSpec.DoubleValue SMASHER_COST_PERCENT = BUILDER
            .comment("% of max magicules a shot costs (what they can't pay burns spiritual health).")
            .defineInRange("smasherCostPercent", 10.0, 0.0, 100.0);
    /**
     * Added on top of breakerArmor, so with both defaults the holder has 20 + 10 = 30 armour from
     * the two.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_ARMOR = BUILDER
            .comment("Armour the dragon adds on top of the Scale Mail's.")
            .defineInRange("juggernautArmor", 10.0, 0.0, 100.0);
    /**
     * With the Scale Mail's default 8, the sum is 8 + 4 = 12 toughness.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_TOUGHNESS = BUILDER
            .comment("Armour toughness the dragon adds on top of the Scale Mail's.")
            .defineInRange("juggernautToughness", 4.0, 0.0, 100.0);
    /**
     * Bounded 0 to 1 like the Scale Mail's; with both at 0.5 the sum reaches 1.0, the vanilla
     * maximum.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_KNOCKBACK_RESISTANCE = BUILDER
            .comment("Knockback resistance the dragon adds on top of the Scale Mail's.")
            .defineInRange("juggernautKnockbackResistance", 0.5, 0.0, 1.0);
    /**
     * The description does not say this one adds to the Scale Mail's speed; 0.06 on a walk of 0.1
     * is 60% more.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_SPEED = BUILDER
            .comment("Movement speed the dragon adds.")
            .defineInRange("juggernautSpeed", 0.06, 0.0, 0.5);
    /**
     * Blocks of step height from 0 to 10; on a vanilla player's 0.6, the default 1.5 makes 2.1.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_STEP_HEIGHT = BUILDER
            .comment("Step height the dragon adds, in blocks.")
            .defineInRange("juggernautStepHeight", 1.5, 0.0, 10.0);
    /**
     * Added jump strength from 0 to 2; a vanilla player's base is 0.42.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_JUMP_STRENGTH = BUILDER
            .comment("Jump strength the dragon adds.")
            .defineInRange("juggernautJumpStrength", 0.2, 0.0, 2.0);
    /**
     * Blocks from 0 to 256; on vanilla's base safe fall of 3, the default 20 makes 23.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_SAFE_FALL = BUILDER
            .comment("Safe fall distance the dragon adds, in blocks.")
            .defineInRange("juggernautSafeFall", 20.0, 0.0, 256.0);
    /**
     * Added to both entity and block reach, from 0 to 32 blocks; the description notes the raised
     * eye height the reach is measured from.
     */
    public static final ModConfigSpec.DoubleValue JUGGERNAUT_REACH = BUILDER
            .comment("Entity and block reach the dragon adds, in blocks (it sees from about 6.5"
                    + " blocks up).")
            .defineInRange("juggernautReach", 6.0, 0.0, 32.0);

    // The accepted wordings of each incantation line, in order.
    public static final List<ModConfigSpec.ConfigValue<List<? extends String>>> INCANTATION_LINES;

    static {
        List<ModConfigSpec.ConfigValue<List<? extends String>>> lines = new ArrayList<>();
        // defineListAllowEmpty lets an operator clear a line. The () -> "" supplier gives the
        // starting value of an element added through a config editor, and the instanceof check
        // rejects any element that is not a String, null included. An emptied line makes
        // incantationLine return an empty list.
        lines.add(BUILDER
                .comment("Incantation line 1: the accepted ways to type it (case, punctuation and"
                        + " spacing are ignored).")
                .defineListAllowEmpty("incantationLine1",
                        List.of("I, who am about to awaken,", "I, who is about to awaken,"),
                        () -> "", o -> o instanceof String));
        lines.add(BUILDER
                .comment("Incantation line 2: the accepted ways to type it (case, punctuation and"
                        + " spacing are ignored).")
                .defineListAllowEmpty("incantationLine2",
                        List.of(
                                "Am the Heavenly Dragon who has stolen the principles of"
                                        + " domination from God",
                                "Is the Heavenly Dragon who has stolen the principles of"
                                        + " domination from God"),
                        () -> "", o -> o instanceof String));
        lines.add(BUILDER
                .comment("Incantation line 3: the accepted ways to type it (case, punctuation and"
                        + " spacing are ignored).")
                .defineListAllowEmpty("incantationLine3",
                        List.of("I laugh at the \"infinite\", and I fret over the \"dream\""),
                        () -> "", o -> o instanceof String));
        // The keys incantationLine1 to incantationLine5 are the names in the TOML, so renaming one
        // would stop it reading the entries already stored under the old key.
        lines.add(BUILDER
                .comment("Incantation line 4: the accepted ways to type it (case, punctuation and"
                        + " spacing are ignored).")
                .defineListAllowEmpty("incantationLine4",
                        List.of("I shall become the Red Dragon of Domination"), () -> "",
                        o -> o instanceof String));
        // The last of five; a sixth line would need another add here, and only then would
        // incantationLine accept index 6.
        lines.add(BUILDER
                .comment("Incantation line 5: the accepted ways to type it (case, punctuation and"
                        + " spacing are ignored).")
                .defineListAllowEmpty("incantationLine5",
                        List.of("And I shall sink you to the depths of the crimson purgatory!"),
                        () -> "", o -> o instanceof String));
        // An unmodifiable copy, so the five-entry order fixed above cannot be altered by callers.
        INCANTATION_LINES = List.copyOf(lines);
    }

    static {
        // Closes juggernaut after the incantation block, which is why the line keys sit inside
        // that section.
        BUILDER.pop();
    }

    // Divine Dividing

    static {
        // Opens divine_dividing. The white Scale Mail and Albion-in-the-Boosted-Gear settings also
        // land here, since the next pop comes only after dragonDivideDamagePercent.
        BUILDER.push("divine_dividing");
    }

    /**
     * Same mechanism as addToReincarnationPool, but for a different skill and under its own key;
     * the two flags are independent.
     */
    public static final ModConfigSpec.BooleanValue ADD_DIVINE_DIVIDING_TO_REINCARNATION_POOL =
            BUILDER.comment(
                            "If true, Divine Dividing can be rolled as a Unique Skill on"
                                    + " reincarnation. On server start it is added to (true) or"
                                    + " removed from (false) Skills.startingSkills in"
                                    + " config/tensura/reincarnation_config.toml.")
                    .define("addDivineDividingToReincarnationPool", true);
    /**
     * Reach of the slash, from 1 to 64 blocks. It starts the chain, while divideRange below is how
     * far the target may move afterwards.
     */
    public static final ModConfigSpec.DoubleValue DIVIDE_REACH = BUILDER
            .comment("How far the Divide slash reaches, in blocks.")
            .defineInRange("divideReach", 8.0, 1.0, 64.0);
    /**
     * From 4 to 256 blocks; with the defaults, a target struck at 8 blocks can retreat to 32
     * before the chain breaks.
     */
    public static final ModConfigSpec.DoubleValue DIVIDE_RANGE = BUILDER
            .comment("How far the target can go, in blocks, before the Divide chain breaks.")
            .defineInRange("divideRange", 32.0, 4.0, 256.0);
    /**
     * Seconds from 1 to 600, also used as the cooldown per the description. With 10 and three
     * Divides landing at 0, 10 and 20 seconds, the full chain takes at least 20 seconds after the
     * first.
     */
    public static final ModConfigSpec.IntValue DIVIDE_INTERVAL_SECONDS = BUILDER
            .comment("Seconds between Divides; also the Divide mode's cooldown after a press that lands.")
            .defineInRange("divideIntervalSeconds", 10, 1, 600);
    /**
     * A global ceiling from 1 to 8 over the mastery steps in the description: 1, then 2 from
     * baseFormMasteryPercent, then 3 when mastered. Lowering it to 2 removes the mastered step.
     */
    public static final ModConfigSpec.IntValue MAX_DIVIDES = BUILDER
            .comment("The most Divides one target can take, over the mastery cap (1, 2 from"
                    + " baseFormMasteryPercent, 3 mastered).")
            .defineInRange("maxDivides", 3, 1, 8);
    /**
     * From 0 to 8, where 0 makes bosses immune to Divide; a ceiling separate from maxDivides.
     */
    public static final ModConfigSpec.IntValue DIVIDE_BOSS_MAX_DIVIDES = BUILDER
            .comment("The most Divides a boss (c:bosses) takes from anyone.")
            .defineInRange("divideBossMaxDivides", 2, 0, 8);
    /**
     * A percent of the target's current pool, so repeated Divides take less each time: with 50 and
     * 1000 magicules the takes are 500, 250, then 125. The holder's gain stops at their own max.
     */
    public static final ModConfigSpec.IntValue DIVIDE_ENERGY_PERCENT = BUILDER
            .comment("Percent of the target's current magicules and aura each Divide takes (the"
                    + " holder gains it up to their max).")
            .defineInRange("divideEnergyPercent", 50, 0, 100);
    /**
     * Compounds: with 50, a target's attack goes 100%, 50%, 25%, then 12.5% over three Divides.
     * 100 removes all attack at the first Divide.
     */
    public static final ModConfigSpec.IntValue DIVIDE_WEAKEN_PERCENT = BUILDER
            .comment("Percent of attack each Divide takes from the target, compounding.")
            .defineInRange("divideWeakenPercent", 50, 0, 100);
    /**
     * Seconds from 1 to 3600, counted from the last Divide, so each new Divide starts the count
     * again.
     */
    public static final ModConfigSpec.IntValue DIVIDED_SECONDS = BUILDER
            .comment("Seconds the weakness and the holder's bonus last after the last Divide.")
            .defineInRange("dividedSeconds", 30, 1, 3600);
    /**
     * A bonus cap relative to the holder's own attack: 700 allows at most 7 x their attack added,
     * 8 x in all, so with 10 attack the bonus stops at 70. Inside the white Scale Mail, the
     * separate breakerAbsorbedPowerCapPercent takes over.
     */
    public static final ModConfigSpec.IntValue ABSORBED_POWER_CAP_PERCENT = BUILDER
            .comment("The holder's attack bonus from Divides never passes this percent of their own"
                    + " attack (700: up to 8x their attack in all).")
            .defineInRange("absorbedPowerCapPercent", 700, 0, 1000);
    /**
     * Points per Divide before two multipliers: at 1, with masteryGainMultiplier at 2.0, each
     * Divide gives 2 times Tensura's own per-use gain.
     */
    public static final ModConfigSpec.IntValue DIVIDE_MASTERY_POINTS = BUILDER
            .comment("Mastery points per Divide (times Tensura's per-use gain and masteryGainMultiplier).")
            .defineInRange("divideMasteryPoints", 1, 0, 100);
    /**
     * The flight switch for the wings only; the red Scale Mail's flight is breakerFlight.
     */
    public static final ModConfigSpec.BooleanValue DIVINE_FLIGHT = BUILDER
            .comment("If true, Divine Dividing's wings can fly (creative-style flight while they"
                    + " are out).")
            .define("divineFlight", true);
    /**
     * Charged per second airborne, from 0 to 100% of max magicules; at 0.5, a full pool gives 100
     * / 0.5 = 200 seconds of flight.
     */
    public static final ModConfigSpec.DoubleValue DIVINE_FLIGHT_COST_PERCENT = BUILDER
            .comment("Percent of max magicules a second in the air with the wings (standing is free).")
            .defineInRange("divineFlightCostPercent", 0.5, 0.0, 100.0);
    /**
     * Max EP is max magicules plus max aura on each side. With 10, a holder at 2000 max EP fails
     * against any target above 20,000. 0 is the off switch, not a ratio of zero.
     */
    public static final ModConfigSpec.DoubleValue DIVIDE_MAX_EP_RATIO = BUILDER
            .comment("Divide fails on a target whose max EP (max magicules + max aura) is more than"
                    + " this many times the holder's. 0 turns the rule off.")
            .defineInRange("divideMaxEpRatio", 10.0, 0.0, 1_000_000.0);
    /**
     * From 1 to 10, where 1 means no gain; per the description it grows with mastery up to this
     * value.
     */
    public static final ModConfigSpec.DoubleValue DIVINE_SPRINT_FLIGHT_MULTIPLIER = BUILDER
            .comment("How much faster sprint-flying on the wings gets once mastered (it grows with"
                    + " mastery; 1 turns it off).")
            .defineInRange("divineSprintFlightMultiplier", 2.0, 1.0, 10.0);
    /**
     * Seconds from 1 to 600 inside the white Scale Mail; the default 5 is half of
     * divideIntervalSeconds' 10.
     */
    public static final ModConfigSpec.IntValue BREAKER_DIVIDE_INTERVAL_SECONDS = BUILDER
            .comment("Seconds between Divides inside the white Scale Mail (Divine Dividing's"
                    + " Balance Breaker).")
            .defineInRange("breakerDivideIntervalSeconds", 5, 1, 600);
    /**
     * Radius from 1 to 64 blocks in which everything takes one Divide.
     */
    public static final ModConfigSpec.DoubleValue HALF_DIMENSION_RADIUS = BUILDER
            .comment("How far Half Dimension reaches, in blocks: everything in it takes one Divide.")
            .defineInRange("halfDimensionRadius", 12.0, 1.0, 64.0);
    /**
     * Seconds from 0 to 3600; kept separate from the boss's own emperorHalfDimensionSeconds.
     */
    public static final ModConfigSpec.IntValue HALF_DIMENSION_COOLDOWN_SECONDS = BUILDER
            .comment("Half Dimension's cooldown, in seconds.")
            .defineInRange("halfDimensionCooldownSeconds", 60, 0, 3600);
    /**
     * Seconds from 0 to 3600; likewise separate from emperorCompressionSeconds.
     */
    public static final ModConfigSpec.IntValue COMPRESSION_COOLDOWN_SECONDS = BUILDER
            .comment("Compression Divider's cooldown, in seconds.")
            .defineInRange("compressionCooldownSeconds", 60, 0, 3600);
    /**
     * Same arithmetic as absorbedPowerCapPercent: 1500 allows 15 x the holder's attack added, 16 x
     * in all, and the 5000 ceiling would allow 51 x.
     */
    public static final ModConfigSpec.IntValue BREAKER_ABSORBED_POWER_CAP_PERCENT = BUILDER
            .comment("Inside the white Scale Mail the Divides' attack bonus never passes this"
                    + " percent of the holder's own attack (1500: x16 in all, double the x8 outside it).")
            .defineInRange("breakerAbsorbedPowerCapPercent", 1500, 0, 5000);

    // The white Scale Mail (Divine Dividing's Balance Breaker).

    public static final ModConfigSpec.IntValue DIVINE_BREAKER_LONG_COOLDOWN_SECONDS = BUILDER
            .comment("The white Scale Mail's cooldown after a long wear (its time up, or let go"
                    + " after breakerShortEndSeconds); the red one's is breakerLongCooldownSeconds.")
            .defineInRange("divineBreakerLongCooldownSeconds", 150, 0, 3600);
    /**
     * This and the next two are still in divine_dividing, like divineBreakerLongCooldownSeconds
     * above, since no push separates them. Capacity is relative to max EP: with 200 and 3000 max
     * EP, the gauge holds 6000.
     */
    public static final ModConfigSpec.DoubleValue STRAIN_CAPACITY_PERCENT = BUILDER
            .comment("The white Scale Mail's strain gauge holds this percent of the holder's max EP"
                    + " (max magicules plus max aura) of energy taken but not held; full, the armour"
                    + " breaks.")
            .defineInRange("strainCapacityPercent", 200.0, 1.0, 10_000.0);
    /**
     * A percent of the gauge's size per second, so at the default a full gauge empties in 100 / 4
     * = 25 seconds, whatever its size.
     */
    public static final ModConfigSpec.DoubleValue STRAIN_VENT_PERCENT = BUILDER
            .comment("Percent of the gauge's size the wings vent each second.")
            .defineInRange("strainVentPercent", 4.0, 0.0, 100.0);
    /**
     * An int percent from 1 to 100; with a 6000 gauge and the default 75, the warning comes at
     * 4500.
     */
    public static final ModConfigSpec.IntValue STRAIN_WARN_PERCENT = BUILDER
            .comment("Albion warns when the gauge reaches this percent.")
            .defineInRange("strainWarnPercent", 75, 1, 100);

    // Albion's power in the Boosted Gear.

    public static final ModConfigSpec.DoubleValue BOOSTED_DIVIDE_LIFE_PERCENT = BUILDER
            .comment("Albion's power in the Boosted Gear: percent of max health each Divide takes."
                    + " It grows back, and with Juggernaut Drive's debt it never passes"
                    + " lifespanFloorPercent.")
            .defineInRange("boostedDivideLifePercent", 2.0, 0.0, 50.0);
    /**
     * With the 2% price of boostedDivideLifePercent, health grows back at 1% per 10 minutes, so
     * one Divide's price is recovered after 20 minutes of play. The range runs from 1 to 1440
     * minutes, a day.
     */
    public static final ModConfigSpec.IntValue BOOSTED_DIVIDE_RECOVERY_MINUTES = BUILDER
            .comment("Minutes of play for 1% of the Divides' price to grow back.")
            .defineInRange("boostedDivideRecoveryMinutes", 10, 1, 1440);
    /**
     * Seconds from 0 to 600 for the Boosted Gear's Divides; divideIntervalSeconds governs Divine
     * Dividing's own.
     */
    public static final ModConfigSpec.IntValue BOOSTED_DIVIDE_COOLDOWN_SECONDS = BUILDER
            .comment("Seconds between the Boosted Gear's Divides.")
            .defineInRange("boostedDivideCooldownSeconds", 5, 0, 600);
    /**
     * Radius from 1 to 64 blocks around the Juggernaut dragon for incoming shots and spells.
     */
    public static final ModConfigSpec.DoubleValue DRAGON_DIVIDE_RADIUS = BUILDER
            .comment("With Albion's power, shots and spells coming at Juggernaut Drive's dragon"
                    + " within this many blocks are divided away.")
            .defineInRange("dragonDivideRadius", 8.0, 1.0, 64.0);
    /**
     * A percent of other damage that still lands: with 50, a 40-damage hit lands 20. 0 lets none
     * land, and 100 removes the reduction.
     */
    public static final ModConfigSpec.IntValue DRAGON_DIVIDE_DAMAGE_PERCENT = BUILDER
            .comment("With Albion's power, the percent of any other damage that still lands on the dragon.")
            .defineInRange("dragonDivideDamagePercent", 50, 0, 100);

    static {
        // Closes divine_dividing, ending the run that covers the white Scale Mail and Albion
        // settings.
        BUILDER.pop();
    }

    // The White Dragon Emperor

    static {
        // Opens white_dragon_emperor, which also holds the jewel, altar and one-per-world settings
        // until its pop.
        BUILDER.push("white_dragon_emperor");
    }

    /**
     * Health from 100 to 10,000 as an int; the hit cap below is a percent of this, so changing it
     * moves the cap too.
     */
    public static final ModConfigSpec.IntValue EMPEROR_MAX_HEALTH = BUILDER
            .comment("The White Dragon Emperor's health.")
            .defineInRange("emperorMaxHealth", 3000, 100, 10_000);
    /**
     * With 3000 health and 10, one hit counts at most 300, so at least 3000 / 300 = 10 hits are
     * needed. At 100 a single hit can take the whole bar.
     */
    public static final ModConfigSpec.IntValue EMPEROR_HIT_CAP_PERCENT = BUILDER
            .comment("The most one hit on him counts, as a percent of his max health (10: 300 of"
                    + " 3,000).")
            .defineInRange("emperorHitCapPercent", 10, 1, 100);
    /**
     * The three attack values follow his phases in order: wings, Scale Mail, broken armour. Each
     * is an int from 0 to 1000.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ATTACK_WINGS = BUILDER
            .comment("His punch on the wings (the first phase).")
            .defineInRange("emperorAttackWings", 40, 0, 1000);
    /**
     * The middle phase; at the default 60 it hits hardest of the three.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ATTACK_SCALE_MAIL = BUILDER
            .comment("His punch in the Scale Mail (the second phase).")
            .defineInRange("emperorAttackScaleMail", 60, 0, 1000);
    /**
     * The last phase; at the default 30 it is weaker than both earlier ones.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ATTACK_BROKEN = BUILDER
            .comment("His punch once his armour breaks (the last phase).")
            .defineInRange("emperorAttackBroken", 30, 0, 1000);
    /**
     * Shared by the first and last phases; only the Scale Mail phase uses the next value, 50
     * against 20 by default.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ARMOR_WINGS = BUILDER
            .comment("His armour on the wings and once his armour breaks.")
            .defineInRange("emperorArmorWings", 20, 0, 100);
    /**
     * From 0 to 100; the Scale Mail phase alone uses this.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ARMOR_SCALE_MAIL = BUILDER
            .comment("His armour in the Scale Mail.")
            .defineInRange("emperorArmorScaleMail", 50, 0, 100);
    /**
     * Damage per orb, from 0 to 1000.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ORB_DAMAGE = BUILDER
            .comment("One of his orbs of light.")
            .defineInRange("emperorOrbDamage", 20, 0, 1000);
    /**
     * From 1 to 8 Divides on one target at once; the description's quarter at 2 matches halving
     * attack twice, 0.5 x 0.5 = 0.25.
     */
    public static final ModConfigSpec.IntValue EMPEROR_DIVIDE_CAP = BUILDER
            .comment("His Divides on one target at a time (2: a quarter); at the cap he waits for"
                    + " the weakness to wear off.")
            .defineInRange("emperorDivideCap", 2, 1, 8);
    /**
     * Seconds from 1 to 120, used on the wings and after the armour breaks; the Scale Mail phase
     * is faster at 5 by default.
     */
    public static final ModConfigSpec.IntValue EMPEROR_DIVIDE_SECONDS_WINGS = BUILDER
            .comment("Seconds between his Divides on the wings and once his armour breaks.")
            .defineInRange("emperorDivideSecondsWings", 10, 1, 120);
    /**
     * Seconds from 1 to 120 for the Scale Mail phase alone.
     */
    public static final ModConfigSpec.IntValue EMPEROR_DIVIDE_SECONDS_SCALE_MAIL = BUILDER
            .comment("Seconds between his Divides in the Scale Mail.")
            .defineInRange("emperorDivideSecondsScaleMail", 5, 1, 120);
    /**
     * Seconds from 5 to 600; the lower bound keeps Half Dimensions at least five seconds apart.
     */
    public static final ModConfigSpec.IntValue EMPEROR_HALF_DIMENSION_SECONDS = BUILDER
            .comment("Seconds between his Half Dimensions.")
            .defineInRange("emperorHalfDimensionSeconds", 30, 5, 600);
    /**
     * Seconds from 5 to 600 between Compression Dividers.
     */
    public static final ModConfigSpec.IntValue EMPEROR_COMPRESSION_SECONDS = BUILDER
            .comment("Seconds between his Compression Dividers.")
            .defineInRange("emperorCompressionSeconds", 60, 5, 600);
    /**
     * Seconds from 5 to 600 after his armour breaks, so the broken phase gives a fixed window to
     * finish him.
     */
    public static final ModConfigSpec.IntValue EMPEROR_FLEE_SECONDS = BUILDER
            .comment("Seconds after his armour breaks before he flees.")
            .defineInRange("emperorFleeSeconds", 60, 5, 600);
    /**
     * Seconds from 5 to 600 with nobody near the altar.
     */
    public static final ModConfigSpec.IntValue EMPEROR_ALONE_SECONDS = BUILDER
            .comment("Seconds with nobody to fight near his altar before he heals and fades.")
            .defineInRange("emperorAloneSeconds", 30, 5, 600);
    /**
     * XP from 0 to 100,000.
     */
    public static final ModConfigSpec.IntValue EMPEROR_XP = BUILDER
            .comment("The XP his kill gives.")
            .defineInRange("emperorXp", 1000, 0, 100_000);

    /**
     * Seconds of held use, from 1 to 60; 5 seconds is 100 ticks.
     */
    public static final ModConfigSpec.IntValue JEWEL_CHANNEL_SECONDS = BUILDER
            .comment("Seconds of holding use on Albion's jewel to absorb it.")
            .defineInRange("jewelChannelSeconds", 5, 1, 60);
    /**
     * Seconds from 10 to 3600; 300 is five minutes.
     */
    public static final ModConfigSpec.IntValue JEWEL_LINGER_SECONDS = BUILDER
            .comment("Seconds Albion's jewel stays after his fight ends.")
            .defineInRange("jewelLingerSeconds", 300, 10, 3600);
    /**
     * A gate on the altar; false lets it answer before the Ender Dragon has died.
     */
    public static final ModConfigSpec.BooleanValue ALTAR_NEEDS_ENDER_DRAGON = BUILDER
            .comment("Whether the White Dragon's altar answers only once the Ender Dragon has been killed.")
            .define("altarNeedsEnderDragon", true);

    /**
     * Kept in the boss section although it governs every way of gaining the skill; per the
     * description, those already holding it keep it either way.
     */
    public static final ModConfigSpec.BooleanValue ONE_DIVINE_DIVIDING_PER_WORLD = BUILDER.comment(
                    "Only one player in a world may gain Divine Dividing: while someone holds it, the"
                            + " reincarnation roll skips it and every other way of gaining it is refused"
                            + " (players who already hold it keep it).")
            .define("oneDivineDividingPerWorld", true);

    static {
        // Closes white_dragon_emperor.
        BUILDER.pop();
    }

    // Easter eggs

    static {
        // The smallest section: one switch between this push and its pop.
        BUILDER.push("easter_eggs");
    }

    /**
     * Only a switch; per the description, each egg still runs at most once per world.
     */
    public static final ModConfigSpec.BooleanValue EASTER_EGGS = BUILDER.comment(
                    "Two hidden multiplayer easter eggs, each once per world"
                            + " (/dxdtensura eastereggs).")
            .define("easterEggs", true);

    static {
        // Closes easter_eggs.
        BUILDER.pop();
    }

    // Penetrate

    static {
        // Opens penetrate, which holds four settings.
        BUILDER.push("penetrate");
    }

    /**
     * The master switch; when off, nothing penetrates, whatever the levels below hold.
     */
    public static final ModConfigSpec.BooleanValue PENETRATE = BUILDER.comment(
                    "Penetrate: with the Boosted Gear Gift and the gear's toggle on, the gear's"
                            + " hits go through resistances, nullifications and barriers. Off, nothing"
                            + " penetrates.")
            .define("penetrate", true);
    /**
     * A percent of max magicules per hit that meets a defence, at most once a tick; with 0.5 and
     * 2000 max magicules, that is 10.
     */
    public static final ModConfigSpec.DoubleValue PENETRATE_COST_PERCENT = BUILDER.comment(
                    "% of max magicules a hit costs when it actually meets a defence (at most once a"
                            + " tick; free in Juggernaut Drive).")
            .defineInRange("penetrateCostPercent", 0.5, 0.0, 100.0);
    /**
     * A double from 0 to 3, though the description defines levels 1 and 2; the default 2 ignores
     * both Resistances and Nullifications.
     */
    public static final ModConfigSpec.DoubleValue PENETRATE_RESISTANCE_LEVEL = BUILDER.comment(
                    "Tensura's resistance bypass level a penetrating hit gets: 1 ignores Resistances"
                            + " and turns Nullifications into Resistances, 2 ignores both.")
            .defineInRange("penetrateResistanceLevel", 2.0, 0.0, 3.0);
    /**
     * Also from 0 to 3. The description's thresholds 1, 1.5, 1.75, 2 and 3 are cumulative, so the
     * default 1.5 gets through Multilayer Barrier, Full Counter and Guardian, but not Pride.
     */
    public static final ModConfigSpec.DoubleValue PENETRATE_BARRIER_LEVEL = BUILDER.comment(
                    "Tensura's barrier bypass level a penetrating hit gets: 1 goes through Multilayer"
                            + " Barrier and Full Counter, 1.5 also Guardian, 1.75 also Pride and"
                            + " Infinite Regeneration's death save, 2 also Strengthen Body and"
                            + " shields, 3 also Anti-Skill.")
            .defineInRange("penetrateBarrierLevel", 1.5, 0.0, 3.0);

    static {
        // Closes penetrate.
        BUILDER.pop();
    }

    // Devil (Tensura's race)

    static {
        // Opens devil; Holy Water's damage further down also falls in this section.
        BUILDER.push("devil");
    }

    // Per-class defaults, in DevilClass order: Low, Middle, High, Ultimate, Satan.
    static final List<Double> DEVIL_FLIGHT_SPEED_DEFAULT =
            List.of(0.8, 1.0, 1.2, 1.5, 2.0);
    /**
     * This list object both seeds DEMONIC_POWER_DAMAGE's default and serves perClass as its
     * fallback, so the two always agree. It must stay above that define, because Java forbids an
     * initializer from reading a static field declared later by its simple name. Each default list
     * needs one entry per DevilClass constant.
     */
    static final List<Double> DEMONIC_POWER_DAMAGE_DEFAULT =
            List.of(6.0, 12.0, 24.0, 48.0, 96.0);
    /**
     * Magicule costs by class, each step roughly four times the last, from 100 to 30,000.
     */
    static final List<Double> DEMONIC_POWER_COST_DEFAULT =
            List.of(100.0, 400.0, 1800.0, 7500.0, 30000.0);

    /**
     * One switch for the Low-class Devil's place in Tensura's lists; the race's own numbers live
     * in another file, not in this spec.
     */
    public static final ModConfigSpec.BooleanValue DEVIL_IN_RACE_MENU = BUILDER.comment(
                    "Low-class Devil in Tensura's race menu (its starting, random and Reincarnation"
                            + " lists in reincarnation_config.toml). Off takes it out. The races' own"
                            + " numbers are in config/dxdtensura/race/devil_config.toml.")
            .define("devilInRaceMenu", true);
    /**
     * Typed as a list of Number so both 1 and 1.0 pass nonNegative, and perClass calls doubleValue
     * on whichever it gets. The () -> 1.0 supplier seeds an element added through a config editor.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Number>> DEVIL_FLIGHT_SPEED = BUILDER
            .comment("Flight speed on the wings, times vanilla creative flight, per class: Low,"
                    + " Middle, High, Ultimate, Satan.")
            .defineList("devilFlightSpeed", DEVIL_FLIGHT_SPEED_DEFAULT, () -> 1.0,
                    DxDConfig::nonNegative);
    /**
     * A percent from 0 to 1000; with 25, a 24-damage Demonic Power hit becomes 30.
     */
    public static final ModConfigSpec.DoubleValue DEVIL_NIGHT_BONUS_PERCENT = BUILDER
            .comment("% more damage Demonic Power does at night (and anywhere in Hell).")
            .defineInRange("devilNightBonusPercent", 25.0, 0.0, 1000.0);
    /**
     * A percent from 0 to 1000; 100 would double the regeneration rate.
     */
    public static final ModConfigSpec.DoubleValue DEVIL_NIGHT_REGEN_PERCENT = BUILDER
            .comment("% faster magicule regeneration at night (and anywhere in Hell).")
            .defineInRange("devilNightRegenPercent", 25.0, 0.0, 1000.0);
    /**
     * A percent from 0 to 100; the description also withdraws the class's attack bonus in
     * sunlight.
     */
    public static final ModConfigSpec.DoubleValue DEVIL_SUN_SLOW_PERCENT = BUILDER
            .comment("% slower under the daytime sun (the class's attack bonus is taken back too).")
            .defineInRange("devilSunSlowPercent", 10.0, 0.0, 100.0);

    /**
     * Read by demonicPowerDamage; a list shorter than five falls back to
     * DEMONIC_POWER_DAMAGE_DEFAULT for the missing classes.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Number>> DEMONIC_POWER_DAMAGE = BUILDER
            .comment("Demonic Power's damage per class: Low, Middle, High, Ultimate, Satan.")
            .defineList("demonicPowerDamage", DEMONIC_POWER_DAMAGE_DEFAULT, () -> 6.0,
                    DxDConfig::nonNegative);
    /**
     * Same shape and validator as the damage list; an element added through an editor starts at
     * 100.0.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends Number>> DEMONIC_POWER_COST = BUILDER
            .comment("Demonic Power's magicule cost per class: Low, Middle, High, Ultimate, Satan.")
            .defineList("demonicPowerCost", DEMONIC_POWER_COST_DEFAULT, () -> 100.0,
                    DxDConfig::nonNegative);
    /**
     * Seconds from 0 to 3600, one value shared by every class.
     */
    public static final ModConfigSpec.IntValue DEMONIC_POWER_COOLDOWN_SECONDS = BUILDER
            .comment("Seconds between Demonic Power shots.")
            .defineInRange("demonicPowerCooldownSeconds", 1, 0, 3600);

    /**
     * Seconds from 0 to 60; 0 sends the Devil home at once.
     */
    public static final ModConfigSpec.IntValue MAGIC_CIRCLE_SECONDS = BUILDER
            .comment("Seconds the magic circle takes to send its Devil home (from Middle-class).")
            .defineInRange("magicCircleSeconds", 3, 0, 60);
    /**
     * A percent of max magicules, charged on arrival rather than when the circle is cast.
     */
    public static final ModConfigSpec.DoubleValue MAGIC_CIRCLE_COST_PERCENT = BUILDER
            .comment("% of max magicules the magic circle costs, paid on arrival.")
            .defineInRange("magicCircleCostPercent", 10.0, 0.0, 100.0);
    /**
     * Seconds from 0 to 86400, which is a full day (86400 / 3600 = 24 hours).
     */
    public static final ModConfigSpec.IntValue MAGIC_CIRCLE_COOLDOWN_SECONDS = BUILDER
            .comment("Seconds before the magic circle can be used again after arriving.")
            .defineInRange("magicCircleCooldownSeconds", 60, 0, 86400);

    // Holy Water

    public static final ModConfigSpec.DoubleValue HOLY_WATER_DAMAGE = BUILDER
            .comment("Holy damage thrown Holy Water does to the unholy (Devils and Tensura's"
                    + " monsters) where it bursts, half at the edge of its 2.5 block splash.")
            .defineInRange("holyWaterDamage", 8.0, 0.0, 1_000_000.0);

    static {
        // Closes devil; HOLY_WATER_DAMAGE above sits in this section despite its own heading.
        BUILDER.pop();
    }

    /**
     * Built once, after every define has run, because static initializers run in source order; a
     * setting defined below this line would not be part of SPEC. value() asks SPEC whether it is
     * loaded before reading a live value.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Private, so the class is only ever used through its static members.
     */
    private DxDConfig() {}

    /**
     * Each accessor reads through value(), so a call before the config loads returns the coded
     * default, 200 here, instead of throwing. Return types follow the value types: IntValue gives
     * int, DoubleValue gives double, BooleanValue gives boolean.
     */
    public static int boostIntervalTicks() { return value(BOOST_INTERVAL_TICKS); }
    public static int maxStacks() { return value(MAX_STACKS); }
    public static double baseStackCost() { return value(BASE_STACK_COST); }
    public static double transferRange() { return value(TRANSFER_RANGE); }
    public static int transferDurationTicks() { return value(TRANSFER_DURATION_TICKS); }
    public static double dragonShotBaseDamage() { return value(DRAGON_SHOT_BASE_DAMAGE); }
    public static double dragonShotCost() { return value(DRAGON_SHOT_COST); }
    public static int dragonShotCooldownSeconds() { return value(DRAGON_SHOT_COOLDOWN_SECONDS); }
    public static boolean dragonShotBreaksBlocks() { return value(DRAGON_SHOT_BREAKS_BLOCKS); }

    /**
     * An int percent, to be scaled by the caller; 50 means half the shot's damage.
     */
    public static int dragonShotBlastDamagePercent() {
        return value(DRAGON_SHOT_BLAST_DAMAGE_PERCENT);
    }
    public static boolean addToReincarnationPool() { return value(ADD_TO_REINCARNATION_POOL); }
    public static int explosionDurationTicks() { return value(EXPLOSION_DURATION_TICKS); }
    public static int resetCooldownSeconds() { return value(RESET_COOLDOWN_SECONDS); }
    public static int baseFormMasteryPercent() { return value(BASE_FORM_MASTERY_PERCENT); }
    public static double masteryGainMultiplier() { return value(MASTERY_GAIN_MULTIPLIER); }
    public static int explosionMasteryHitCap() { return value(EXPLOSION_MASTERY_HIT_CAP); }
    public static double strainPercentPerStack() { return value(STRAIN_PERCENT_PER_STACK); }
    public static double masteredStrainPercentPerStack() {
        return value(MASTERED_STRAIN_PERCENT_PER_STACK);
    }
    /**
     * Returns the crisis threshold as an int from 1 to 99.
     */
    public static int breakerCrisisHealthPercent() {
        return value(BREAKER_CRISIS_HEALTH_PERCENT);
    }
    public static int breakerWorthyEpPercent() { return value(BREAKER_WORTHY_EP_PERCENT); }
    public static int breakerCrisisBaseChance() { return value(BREAKER_CRISIS_BASE_CHANCE); }
    public static int breakerCrisisChanceStep() { return value(BREAKER_CRISIS_CHANCE_STEP); }
    public static int breakerCountdownSeconds() { return value(BREAKER_COUNTDOWN_SECONDS); }

    /**
     * Returns the trained countdown; callers pair it with breakerCountdownSeconds and
     * breakerTrainingMinutes to place the holder on the line between them.
     */
    public static int breakerTrainedCountdownSeconds() {
        return value(BREAKER_TRAINED_COUNTDOWN_SECONDS);
    }
    public static int breakerTrainingMinutes() { return value(BREAKER_TRAINING_MINUTES); }
    public static double breakerUpkeepPercent() { return value(BREAKER_UPKEEP_PERCENT); }
    public static int breakerMaxSeconds() { return value(BREAKER_MAX_SECONDS); }
    public static double breakerArmor() { return value(BREAKER_ARMOR); }
    public static double breakerToughness() { return value(BREAKER_TOUGHNESS); }

    public static double breakerKnockbackResistance() {
        return value(BREAKER_KNOCKBACK_RESISTANCE);
    }
    public static double breakerSpeed() { return value(BREAKER_SPEED); }
    public static boolean breakerFlight() { return value(BREAKER_FLIGHT); }
    public static int breakerEndCooldownSeconds() { return value(BREAKER_END_COOLDOWN_SECONDS); }

    /**
     * Returns the running-dry cooldown, a separate value from the long and short end cooldowns.
     */
    public static int breakerExhaustedCooldownSeconds() {
        return value(BREAKER_EXHAUSTED_COOLDOWN_SECONDS);
    }
    public static int breakerLongCooldownSeconds() { return value(BREAKER_LONG_COOLDOWN_SECONDS); }
    public static int breakerShortEndSeconds() { return value(BREAKER_SHORT_END_SECONDS); }
    public static int breakerExhaustionSeconds() { return value(BREAKER_EXHAUSTION_SECONDS); }
    public static double rageFromDamage() { return value(RAGE_FROM_DAMAGE); }
    public static double ragePerHit() { return value(RAGE_PER_HIT); }
    public static double rageDrainPerSecond() { return value(RAGE_DRAIN_PER_SECOND); }
    public static int rageCalmSeconds() { return value(RAGE_CALM_SECONDS); }
    public static int rageBurstIntervalTicks() { return value(RAGE_BURST_INTERVAL_TICKS); }
    public static boolean bargainEnabled() { return value(BARGAIN_ENABLED); }
    public static int bargainOfferSeconds() { return value(BARGAIN_OFFER_SECONDS); }
    public static int bargainMaxSeconds() { return value(BARGAIN_MAX_SECONDS); }
    public static int bargainBoostIntervalTicks() { return value(BARGAIN_BOOST_INTERVAL_TICKS); }
    public static int bargainCooldownSeconds() { return value(BARGAIN_COOLDOWN_SECONDS); }
    public static int bargainRetrySeconds() { return value(BARGAIN_RETRY_SECONDS); }
    public static int breakerCrisisHealPercent() { return value(BREAKER_CRISIS_HEAL_PERCENT); }
    public static double ascalonFusedDamage() { return value(ASCALON_FUSED_DAMAGE); }
    public static int ascalonBurnPercent() { return value(ASCALON_BURN_PERCENT); }
    public static double ascalonBurnFloorHealth() { return value(ASCALON_BURN_FLOOR_HEALTH); }
    public static int ascalonTransferSeconds() { return value(ASCALON_TRANSFER_SECONDS); }
    public static int dragonSlayerPercent() { return value(DRAGON_SLAYER_PERCENT); }
    public static int dragonSlayerReplicaPercent() { return value(DRAGON_SLAYER_REPLICA_PERCENT); }
    public static boolean juggernautEnabled() { return value(JUGGERNAUT_ENABLED); }
    /**
     * Returns the takeover health threshold as an int from 1 to 99.
     */
    public static int juggernautFirstHealthPercent() {
        return value(JUGGERNAUT_FIRST_HEALTH_PERCENT);
    }
    public static int incantationRadius() { return value(INCANTATION_RADIUS); }
    public static int incantationWindowSeconds() { return value(INCANTATION_WINDOW_SECONDS); }
    public static int juggernautPrimeSeconds() { return value(JUGGERNAUT_PRIME_SECONDS); }
    public static double juggernautScale() { return value(JUGGERNAUT_SCALE); }
    public static int juggernautExtraStacks() { return value(JUGGERNAUT_EXTRA_STACKS); }
    /**
     * Returns the dragon's stack interval in ticks, not seconds.
     */
    public static int juggernautStackIntervalTicks() {
        return value(JUGGERNAUT_STACK_INTERVAL_TICKS);
    }
    public static double juggernautShockwaveRadius() {
        return value(JUGGERNAUT_SHOCKWAVE_RADIUS);
    }
    public static int juggernautShockwavePercent() {
        return value(JUGGERNAUT_SHOCKWAVE_PERCENT);
    }
    public static int juggernautStrikeTicks() { return value(JUGGERNAUT_STRIKE_TICKS); }
    public static double juggernautStrikeRange() { return value(JUGGERNAUT_STRIKE_RANGE); }
    public static boolean juggernautSpareAllies() { return value(JUGGERNAUT_SPARE_ALLIES); }
    public static double juggernautUpkeepPercent() { return value(JUGGERNAUT_UPKEEP_PERCENT); }
    public static double juggernautShpBurnPercent() { return value(JUGGERNAUT_SHP_BURN_PERCENT); }
    public static int juggernautShpFloorPercent() { return value(JUGGERNAUT_SHP_FLOOR_PERCENT); }
    public static int juggernautMaxSeconds() { return value(JUGGERNAUT_MAX_SECONDS); }
    public static int juggernautAftermathSeconds() { return value(JUGGERNAUT_AFTERMATH_SECONDS); }
    public static int juggernautLockMinutes() { return value(JUGGERNAUT_LOCK_MINUTES); }
    public static int juggernautLifespanPercent() { return value(JUGGERNAUT_LIFESPAN_PERCENT); }
    public static int lifespanFloorPercent() { return value(LIFESPAN_FLOOR_PERCENT); }
    public static double smasherBaseDamage() { return value(SMASHER_BASE_DAMAGE); }
    public static int smasherChargeTicks() { return value(SMASHER_CHARGE_TICKS); }
    public static double smasherRange() { return value(SMASHER_RANGE); }
    public static double smasherRadius() { return value(SMASHER_RADIUS); }
    public static double smasherCostPercent() { return value(SMASHER_COST_PERCENT); }
    public static double juggernautArmor() { return value(JUGGERNAUT_ARMOR); }
    public static double juggernautToughness() { return value(JUGGERNAUT_TOUGHNESS); }
    public static double juggernautKnockbackResistance() {
        return value(JUGGERNAUT_KNOCKBACK_RESISTANCE);
    }
    public static double juggernautSpeed() { return value(JUGGERNAUT_SPEED); }
    public static double juggernautStepHeight() { return value(JUGGERNAUT_STEP_HEIGHT); }
    public static double juggernautJumpStrength() { return value(JUGGERNAUT_JUMP_STRENGTH); }
    public static double juggernautSafeFall() { return value(JUGGERNAUT_SAFE_FALL); }
    public static double juggernautReach() { return value(JUGGERNAUT_REACH); }

    /** The accepted wordings of incantation line {@code index}, counted from 1. */
    public static List<String> incantationLine(int index) {
        // index counts from 1, so 1 reads INCANTATION_LINES.get(0); 0, or anything above 5, makes
        // get throw IndexOutOfBoundsException.
        List<? extends String> variants = value(INCANTATION_LINES.get(index - 1));
        // Copies into an unmodifiable List<String>, narrowing the wildcard type for callers.
        return List.copyOf(variants);
    }

    /**
     * Reads the Divine Dividing pool flag, separate from addToReincarnationPool().
     */
    public static boolean addDivineDividingToReincarnationPool() {
        return value(ADD_DIVINE_DIVIDING_TO_REINCARNATION_POOL);
    }
    public static double divideReach() { return value(DIVIDE_REACH); }
    public static double divideRange() { return value(DIVIDE_RANGE); }
    public static int divideIntervalSeconds() { return value(DIVIDE_INTERVAL_SECONDS); }
    public static int maxDivides() { return value(MAX_DIVIDES); }
    public static int divideBossMaxDivides() { return value(DIVIDE_BOSS_MAX_DIVIDES); }
    public static int divideEnergyPercent() { return value(DIVIDE_ENERGY_PERCENT); }
    public static int divideWeakenPercent() { return value(DIVIDE_WEAKEN_PERCENT); }
    public static int dividedSeconds() { return value(DIVIDED_SECONDS); }
    public static int absorbedPowerCapPercent() { return value(ABSORBED_POWER_CAP_PERCENT); }
    public static int divideMasteryPoints() { return value(DIVIDE_MASTERY_POINTS); }
    public static boolean divineFlight() { return value(DIVINE_FLIGHT); }
    public static double divineFlightCostPercent() { return value(DIVINE_FLIGHT_COST_PERCENT); }
    public static double divideMaxEpRatio() { return value(DIVIDE_MAX_EP_RATIO); }

    public static double divineSprintFlightMultiplier() {
        return value(DIVINE_SPRINT_FLIGHT_MULTIPLIER);
    }
    public static int breakerDivideIntervalSeconds() {
        return value(BREAKER_DIVIDE_INTERVAL_SECONDS);
    }
    public static double halfDimensionRadius() { return value(HALF_DIMENSION_RADIUS); }

    public static int halfDimensionCooldownSeconds() {
        return value(HALF_DIMENSION_COOLDOWN_SECONDS);
    }
    public static int compressionCooldownSeconds() { return value(COMPRESSION_COOLDOWN_SECONDS); }

    /**
     * The white Scale Mail's long cooldown; the red one's is breakerLongCooldownSeconds().
     */
    public static int divineBreakerLongCooldownSeconds() {
        return value(DIVINE_BREAKER_LONG_COOLDOWN_SECONDS);
    }
    public static int breakerAbsorbedPowerCapPercent() {
        return value(BREAKER_ABSORBED_POWER_CAP_PERCENT);
    }
    public static double strainCapacityPercent() { return value(STRAIN_CAPACITY_PERCENT); }
    public static double strainVentPercent() { return value(STRAIN_VENT_PERCENT); }
    public static int strainWarnPercent() { return value(STRAIN_WARN_PERCENT); }
    /**
     * A double percent of max health per Divide, from 0 to 50.
     */
    public static double boostedDivideLifePercent() { return value(BOOSTED_DIVIDE_LIFE_PERCENT); }
    public static int boostedDivideRecoveryMinutes() {
        return value(BOOSTED_DIVIDE_RECOVERY_MINUTES);
    }
    public static int boostedDivideCooldownSeconds() {
        return value(BOOSTED_DIVIDE_COOLDOWN_SECONDS);
    }
    public static double dragonDivideRadius() { return value(DRAGON_DIVIDE_RADIUS); }
    public static int dragonDivideDamagePercent() { return value(DRAGON_DIVIDE_DAMAGE_PERCENT); }
    public static int emperorMaxHealth() { return value(EMPEROR_MAX_HEALTH); }
    public static int emperorHitCapPercent() { return value(EMPEROR_HIT_CAP_PERCENT); }
    public static int emperorAttackWings() { return value(EMPEROR_ATTACK_WINGS); }
    public static int emperorAttackScaleMail() { return value(EMPEROR_ATTACK_SCALE_MAIL); }
    public static int emperorAttackBroken() { return value(EMPEROR_ATTACK_BROKEN); }
    public static int emperorArmorWings() { return value(EMPEROR_ARMOR_WINGS); }
    public static int emperorArmorScaleMail() { return value(EMPEROR_ARMOR_SCALE_MAIL); }
    public static int emperorOrbDamage() { return value(EMPEROR_ORB_DAMAGE); }
    public static int emperorDivideCap() { return value(EMPEROR_DIVIDE_CAP); }

    public static int emperorDivideSecondsWings() {
        return value(EMPEROR_DIVIDE_SECONDS_WINGS);
    }
    public static int emperorDivideSecondsScaleMail() {
        return value(EMPEROR_DIVIDE_SECONDS_SCALE_MAIL);
    }
    public static int emperorHalfDimensionSeconds() {
        return value(EMPEROR_HALF_DIMENSION_SECONDS);
    }
    public static int emperorCompressionSeconds() { return value(EMPEROR_COMPRESSION_SECONDS); }
    public static int emperorFleeSeconds() { return value(EMPEROR_FLEE_SECONDS); }
    public static int emperorAloneSeconds() { return value(EMPEROR_ALONE_SECONDS); }
    public static int emperorXp() { return value(EMPEROR_XP); }
    public static int jewelChannelSeconds() { return value(JEWEL_CHANNEL_SECONDS); }
    public static int jewelLingerSeconds() { return value(JEWEL_LINGER_SECONDS); }
    public static boolean altarNeedsEnderDragon() { return value(ALTAR_NEEDS_ENDER_DRAGON); }
    /**
     * Returns the one-holder rule as a boolean; callers enforce it.
     */
    public static boolean oneDivineDividingPerWorld() {
        return value(ONE_DIVINE_DIVIDING_PER_WORLD);
    }
    public static boolean easterEggs() { return value(EASTER_EGGS); }
    public static boolean penetrate() { return value(PENETRATE); }
    public static double penetrateCostPercent() { return value(PENETRATE_COST_PERCENT); }
    public static double penetrateResistanceLevel() {
        return value(PENETRATE_RESISTANCE_LEVEL);
    }
    public static double penetrateBarrierLevel() { return value(PENETRATE_BARRIER_LEVEL); }
    public static boolean devilInRaceMenu() { return value(DEVIL_IN_RACE_MENU); }

    // The per-class lists are indexed by the class's ordinal; a class missing from a shorter
    // list takes its default.

    public static double devilFlightSpeed(DevilClass devilClass) {
        // Traced: with devilFlightSpeed set to [0.8, 1.0] in the file, a class of ordinal 3 has no
        // entry and gets DEVIL_FLIGHT_SPEED_DEFAULT.get(3), which is 1.5.
        return perClass(value(DEVIL_FLIGHT_SPEED), DEVIL_FLIGHT_SPEED_DEFAULT, devilClass);
    }

    public static double devilNightBonusPercent() { return value(DEVIL_NIGHT_BONUS_PERCENT); }
    public static double devilNightRegenPercent() { return value(DEVIL_NIGHT_REGEN_PERCENT); }
    public static double devilSunSlowPercent() { return value(DEVIL_SUN_SLOW_PERCENT); }

    /**
     * Reads the class's damage, falling back by ordinal to 6.0, 12.0, 24.0, 48.0 or 96.0 when the
     * stored list is too short.
     */
    public static double demonicPowerDamage(DevilClass devilClass) {
        return perClass(value(DEMONIC_POWER_DAMAGE), DEMONIC_POWER_DAMAGE_DEFAULT, devilClass);
    }

    /**
     * Reads the class's cost, falling back by ordinal to 100.0 through 30000.0 when the stored
     * list is too short.
     */
    public static double demonicPowerCost(DevilClass devilClass) {
        return perClass(value(DEMONIC_POWER_COST), DEMONIC_POWER_COST_DEFAULT, devilClass);
    }

    public static int demonicPowerCooldownSeconds() {
        return value(DEMONIC_POWER_COOLDOWN_SECONDS);
    }
    public static int magicCircleSeconds() { return value(MAGIC_CIRCLE_SECONDS); }
    public static double magicCircleCostPercent() { return value(MAGIC_CIRCLE_COST_PERCENT); }
    public static int magicCircleCooldownSeconds() { return value(MAGIC_CIRCLE_COOLDOWN_SECONDS); }
    public static double holyWaterDamage() { return value(HOLY_WATER_DAMAGE); }

    static double perClass(List<? extends Number> values, List<Double> defaults,
                           DevilClass devilClass) {
        // Indexing by ordinal ties each list slot to DevilClass's declaration order, so reordering
        // its constants would shift every class to another slot. The defaults list must hold an
        // entry for every ordinal, or get throws.
        int index = devilClass.ordinal();
        // Entries in values beyond the class count are never read, and an entry at a valid index
        // is used as stored, converted with doubleValue.
        return index < values.size() ? values.get(index).doubleValue() : defaults.get(index);
    }

    private static boolean nonNegative(Object value) {
        // Non-Number values fail the instanceof, and NaN fails because NaN >= 0 is false; 0 and
        // positive integers or doubles pass.
        return value instanceof Number n && n.doubleValue() >= 0;
    }

    // Before the config is loaded, reading a spec value throws, so fall back to the default.
    private static <T> T value(ModConfigSpec.ConfigValue<T> config) {
        // Every accessor funnels through here, so new settings should too. getDefault returns the
        // value given to define or defineInRange, and each call reads again, with no copy cached
        // in this class.
        return SPEC.isLoaded() ? config.get() : config.getDefault();
    }
}
