// Stand-in: skeleton of net.minecraft.world.scores.PlayerTeam, filled with the members the mod calls.
package net.minecraft.world.scores;

public class PlayerTeam {
}
