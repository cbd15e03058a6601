/*
 * Names each effect file this mod ships by a path id, and turns that id into a resource location
 * in the dxdtensura namespace.
 */
package io.github.ralrolin.dxdtensura.client.fx;

import net.minecraft.resources.ResourceLocation;

/** The effect files this mod ships, each named by its id in the mod's namespace. */
public enum FxFile {
    /**
     * Each id here is the constant's name in lower case, but location() reads only the id, so
     * renaming a constant leaves its resource path as it was while editing an id string moves it.
     */
    EXPLOSION("explosion"),
    EXPLOSION_JEWEL("explosion_jewel"),
    EXPLODING_AURA("exploding_aura"),
    BOOST_JEWEL("boost_jewel"),
    JEWEL_BLAZE("jewel_blaze"),
    CHANT_ORBS("chant_orbs"),
    JUGGERNAUT_MASS("juggernaut_mass"),
    CHARGE_AURA_1("charge_aura_1"),
    CHARGE_AURA_2("charge_aura_2"),
    CHARGE_AURA_3("charge_aura_3"),
    RESET("reset"),
    TRANSFER_STREAM("transfer_stream"),
    TRANSFER_ARRIVE("transfer_arrive"),
    TRANSFER_MOTES("transfer_motes"),
    DRAGON_SHOT_MUZZLE("dragon_shot_muzzle"),
    DRAGON_SHOT_TRAIL("dragon_shot_trail"),
    DRAGON_SHOT_IMPACT("dragon_shot_impact"),
    EVOLUTION("evolution"),
    EVOLUTION_GIFT("evolution_gift"),
    COUNTDOWN_AURA("countdown_aura"),
    COUNTDOWN_PULSE("countdown_pulse"),
    ARMOUR_FORM("armour_form"),
    ARMOUR_SHATTER("armour_shatter"),
    RAGE_AURA("rage_aura"),
    RAGE_PULSE("rage_pulse"),
    ASCALON_DRAW("ascalon_draw"),
    ASCALON_STORE("ascalon_store"),
    BLADE_GLINT("blade_glint"),
    HOLY_STRIKE("holy_strike"),
    BLADE_CHARGED("blade_charged"),
    HOLY_BURN("holy_burn"),
    INCANTATION_PULSE("incantation_pulse"),
    PRIMED_AURA("primed_aura"),
    JUGGERNAUT_AWAKEN("juggernaut_awaken"),
    JUGGERNAUT_AURA("juggernaut_aura"),
    CLAW_STRIKE("claw_strike"),
    SHOCKWAVE("shockwave"),
    SMASHER_CHARGE("smasher_charge"),
    SMASHER_MUZZLE("smasher_muzzle"),
    SMASHER_IMPACT("smasher_impact"),
    JUGGERNAUT_END("juggernaut_end"),
    SMASHER_CORE("smasher_core"),
    WINGS_SUMMON("wings_summon"),
    WINGS_DISMISS("wings_dismiss"),
    DIVIDE_BURST("divide_burst"),
    DIVIDE_SPARKLES("divide_sparkles"),
    DIVIDE_CRACKLE("divide_crackle"),
    DIVIDED_ORBIT("divided_orbit"),
    DIVIDE_VENT("divide_vent"),
    GAUNTLET_SUMMON("gauntlet_summon"),
    GAUNTLET_DISMISS("gauntlet_dismiss"),
    GAUNTLET_SUMMON_NEAR("gauntlet_summon_near"),
    GAUNTLET_DISMISS_NEAR("gauntlet_dismiss_near"),
    HALF_DIMENSION("half_dimension"),
    COMPRESSION("compression"),
    DIVINE_ARMOUR_FORM("divine_armour_form"),
    DIVINE_ARMOUR_SHATTER("divine_armour_shatter"),
    DIVINE_JEWEL_BLAZE("divine_jewel_blaze"),
    LIGHT_COLUMN("light_column"),
    ARM_VENT("arm_vent"),
    ARM_FLASH("arm_flash"),
    TAKEN_JEWEL("taken_jewel"),
    TAKEN_SMASH("taken_smash"),
    TAKEN_DOME("taken_dome"),
    DRAGON_DIVIDE_SHOT("dragon_divide_shot"),
    DRAGON_DIVIDE_HIT("dragon_divide_hit"),
    EMPEROR_MOTES("emperor_motes"),
    EMPEROR_ORB_BURST("emperor_orb_burst"),
    JEWEL_GLOW("jewel_glow"),
    JEWEL_STREAM("jewel_stream"),
    EMPEROR_FADE("emperor_fade"),
    PENETRATE("penetrate"),
    DEMONIC_POWER_BURST("demonic_power_burst"),
    MAGIC_CIRCLE("magic_circle"),
    MAGIC_CIRCLE_ARRIVE("magic_circle_arrive"),
    DEVIL_WINGS_OPEN("devil_wings_open");

    /**
     * Set once per constant by the constructor and never changed.
     */
    private final String id;

    FxFile(String id) {
        this.id = id;
    }

    /** The file name. */
    public String id() {
        return id;
    }

    /**
     * Joins the fixed namespace with the id, so JEWEL_BLAZE yields dxdtensura:jewel_blaze; the id
     * must stay a valid resource path (here lower case with underscores) or fromNamespaceAndPath
     * rejects it.
     */
    public ResourceLocation location() {
        return ResourceLocation.fromNamespaceAndPath("dxdtensura", id);
    }
}
