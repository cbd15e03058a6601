// Stand-in: skeleton of net.neoforged.neoforge.common.damagesource.DamageContainer, filled with the members the mod calls.
package net.neoforged.neoforge.common.damagesource;

public class DamageContainer {
}
