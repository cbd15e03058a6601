// Stand-in: skeleton of com.mojang.blaze3d.systems.RenderSystem, filled with the members the mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
