// Stand-in: skeleton of net.minecraft.client.model.PlayerModel, filled with the members the mod calls.
package net.minecraft.client.model;

public class PlayerModel {
}
