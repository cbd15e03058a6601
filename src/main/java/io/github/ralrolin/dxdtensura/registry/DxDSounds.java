/*
 * Registers the addon's sound events under the "dxdtensura" namespace and gives the rest of the
 * mod three ways to use them. The first is a one-off sound fixed at an entity's current spot
 * (playAt). The second is a sound bound to the entity that moves with it (playOn). The third is a
 * server-side stop packet that silences a sound for everyone tracking an entity (stopFor). The
 * holders below only resolve once the SOUNDS register has been hooked into registration, so the
 * play and stop helpers must not run before then.
 */
package io.github.ralrolin.dxdtensura.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The addon's own sounds. */
public final class DxDSounds {

    /**
     * Declared above every holder because static fields initialise top to bottom; if it moved
     * below them, each register call would see a null SOUNDS and class loading would fail with a
     * NullPointerException.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "dxdtensura");

    /**
     * Each name becomes the id namespace:name, so "boost" is dxdtensura:boost, and the client
     * needs a matching sound definition for that id to be audible. Names must be unique in this
     * class, since the register rejects a repeated name.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOST           = register("boost");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFER        = register("transfer");
    public static final DeferredHolder<SoundEvent, SoundEvent> SUMMON          = register("summon");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRAGON_SHOT     = register("dragon_shot");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION       = register("explosion");
    public static final DeferredHolder<SoundEvent, SoundEvent> RESET           = register("reset");
    public static final DeferredHolder<SoundEvent, SoundEvent> GIFT_UNLOCK     = register("gift_unlock");
    public static final DeferredHolder<SoundEvent, SoundEvent> BALANCE_BREAKER = register("balance_breaker");
    /**
     * The short and long burst are separate events with their own ids, so callers pick the
     * variant; stopping one through stopFor leaves the other playing.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOST_BURST_SHORT = register("boost_burst_short");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOST_BURST_LONG = register("boost_burst_long");
    public static final DeferredHolder<SoundEvent, SoundEvent> SCALE_MAIL_SHATTER = register("scale_mail_shatter");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRAGON_SHOT_IMPACT = register("dragon_shot_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> DISMISS         = register("dismiss");
    public static final DeferredHolder<SoundEvent, SoundEvent> SUMMON_INITIAL  = register("summon_initial");
    public static final DeferredHolder<SoundEvent, SoundEvent> EXPLOSION_SHOCKWAVE = register("explosion_shockwave");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARMOUR_FORM     = register("armour_form");
    public static final DeferredHolder<SoundEvent, SoundEvent> COUNTDOWN_PULSE = register("countdown_pulse");
    public static final DeferredHolder<SoundEvent, SoundEvent> TRANSFER_ARRIVE = register("transfer_arrive");
    public static final DeferredHolder<SoundEvent, SoundEvent> WINGS_UNFOLD    = register("wings_unfold");
    public static final DeferredHolder<SoundEvent, SoundEvent> ASCALON_DRAW    = register("ascalon_draw");
    public static final DeferredHolder<SoundEvent, SoundEvent> ASCALON_STORE   = register("ascalon_store");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLADE_OUT       = register("blade_out");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLADE_IN        = register("blade_in");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOLY_STRIKE     = register("holy_strike");
    public static final DeferredHolder<SoundEvent, SoundEvent> HOLY_BURN       = register("holy_burn");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLADE_CHARGE    = register("blade_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> BLADE           = register("blade");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMASHER_CHARGE  = register("smasher_charge");
    public static final DeferredHolder<SoundEvent, SoundEvent> INCANTATION_LINE   = register("incantation_line");
    public static final DeferredHolder<SoundEvent, SoundEvent> INCANTATION_UNISON = register("incantation_unison");
    public static final DeferredHolder<SoundEvent, SoundEvent> JUGGERNAUT_ROAR       = register("juggernaut_roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> JUGGERNAUT_STRIKE     = register("juggernaut_strike");
    public static final DeferredHolder<SoundEvent, SoundEvent> JUGGERNAUT_SHOCKWAVE  = register("juggernaut_shockwave");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRAGON_STEP           = register("dragon_step");
    public static final DeferredHolder<SoundEvent, SoundEvent> CUTSCENE_JEWEL_BLAZE  = register("cutscene_jewel_blaze");
    public static final DeferredHolder<SoundEvent, SoundEvent> CUTSCENE_POWER_RUSH   = register("cutscene_power_rush");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMASHER_BEAM          = register("smasher_beam");
    public static final DeferredHolder<SoundEvent, SoundEvent> JUGGERNAUT_END       = register("juggernaut_end");
    public static final DeferredHolder<SoundEvent, SoundEvent> JUGGERNAUT_IDLE_ROAR = register("juggernaut_idle_roar");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVIDE                = register("divide");
    public static final DeferredHolder<SoundEvent, SoundEvent> WINGS_SUMMON      = register("wings_summon");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVIDE_SLASH          = register("divide_slash");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVIDE_VENT           = register("divide_vent");
    public static final DeferredHolder<SoundEvent, SoundEvent> WINGS_DISMISS         = register("wings_dismiss");
    public static final DeferredHolder<SoundEvent, SoundEvent> ALBION_RUMBLE = register("albion_rumble");
    /**
     * As with the burst pair, the full and short variants are independent ids, and stopFor
     * silences only the one passed.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVINE_BALANCE_BREAKER = register("divine_balance_breaker");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVINE_BALANCE_BREAKER_SHORT = register("divine_balance_breaker_short");
    public static final DeferredHolder<SoundEvent, SoundEvent> HALF_DIMENSION = register("half_dimension");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVINE_OVERLOAD = register("divine_overload");
    public static final DeferredHolder<SoundEvent, SoundEvent> DIVIDE_DDRAIG = register("divide_ddraig");
    public static final DeferredHolder<SoundEvent, SoundEvent> DRAGON_DIVIDES = register("dragon_divides");
    public static final DeferredHolder<SoundEvent, SoundEvent> POWER_TAKEN = register("power_taken");
    public static final DeferredHolder<SoundEvent, SoundEvent> EMPEROR_SUMMON = register("emperor_summon");
    public static final DeferredHolder<SoundEvent, SoundEvent> EMPEROR_ORB = register("emperor_orb");
    public static final DeferredHolder<SoundEvent, SoundEvent> EMPEROR_ORB_BURST = register("emperor_orb_burst");
    public static final DeferredHolder<SoundEvent, SoundEvent> JEWEL_HUM = register("jewel_hum");
    public static final DeferredHolder<SoundEvent, SoundEvent> JEWEL_CHANNEL = register("jewel_channel");
    public static final DeferredHolder<SoundEvent, SoundEvent> JEWEL_ABSORB = register("jewel_absorb");
    public static final DeferredHolder<SoundEvent, SoundEvent> EMPEROR_FADE = register("emperor_fade");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAG_BOOSTS = register("gag_boosts");
    public static final DeferredHolder<SoundEvent, SoundEvent> PENETRATE = register("penetrate");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEVIL_WINGS_OPEN = register("devil_wings_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEMONIC_POWER_CAST = register("demonic_power_cast");
    public static final DeferredHolder<SoundEvent, SoundEvent> DEMONIC_POWER_BURST = register("demonic_power_burst");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAGIC_CIRCLE_HUM = register("magic_circle_hum");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAGIC_CIRCLE_ARRIVE = register("magic_circle_arrive");
    /**
     * A new sound needs only one more line like these; register wires it into SOUNDS, and no other
     * list here has to change.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> DDRAIG_RUMBLE = register("ddraig_rumble");

    /**
     * A variable-range event's hearing distance grows with volume: at 1.0 or below it is 16
     * blocks, and above 1.0 it is 16 times the volume, so a volume of 2.0 reaches about 32 blocks.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name, SoundEvent::createVariableRangeEvent);
    }

    /**
     * Private constructor: the class only holds static members and is never instantiated.
     */
    private DxDSounds() {}

    /**
     * Defaults to volume 1.0 and so to the base 16-block range.
     */
    public static void playAt(Entity at, Holder<SoundEvent> sound) { playAt(at, sound, 1.0F); }

    /**
     * The position is read once, so the sound stays where the entity stood even if it moves. A
     * null player means no listener is left out when called on the server. Pitch is fixed at 1.0,
     * and the PLAYERS category ties loudness to the listener's player-volume setting.
     */
    public static void playAt(Entity at, Holder<SoundEvent> sound, float volume) {
        at.level().playSound(null, at.getX(), at.getY(), at.getZ(), sound,
                SoundSource.PLAYERS, volume, 1.0F);
    }

    /** Plays {@code sound} from {@code on} so it follows this entity as it moves, rather than
     * staying where play started. Release it with {@link #stopFor}. */
    public static void playOn(Entity on, Holder<SoundEvent> sound) { playOn(on, sound, 1.0F); }

    /** {@link #playOn} at an explicit {@code volume}. */
    public static void playOn(Entity on, Holder<SoundEvent> sound, float volume) {
        // The entity-following overload takes a SoundEvent rather than a Holder, hence value(),
        // which only works after registration has bound the holder. Pitch stays 1.0 and the
        // category is PLAYERS, matching playAt so that stopFor can target it.
        on.level().playSound(null, on, sound.value(), SoundSource.PLAYERS, volume, 1.0F);
    }

    /** Stops {@code sound} for every client currently tracking {@code on} — how a sustained follower (a
     * {@link #playOn} loop) is switched off. No-op off the server. */
    public static void stopFor(Entity on, Holder<SoundEvent> sound) {
        // On a client level the check fails and nothing is sent; only the server can broadcast the
        // stop.
        if (on.level() instanceof ServerLevel level) {
            // The packet carries just the sound id and category, not the entity, so each receiving
            // client stops every PLAYERS sound with that id it is playing. For example, if two
            // tracked entities loop the same sound, stopping one also silences the other for a
            // client that hears both, and any playAt copy of that id goes quiet too.
            // broadcastAndSend also delivers the packet to the entity itself when it is a player.
            level.getChunkSource().broadcastAndSend(on, new ClientboundStopSoundPacket(
                    BuiltInRegistries.SOUND_EVENT.getKey(sound.value()),
                    SoundSource.PLAYERS));
        }
    }
}
