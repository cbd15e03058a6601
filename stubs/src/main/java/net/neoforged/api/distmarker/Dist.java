// Stand-in: skeleton of net.neoforged.api.distmarker.Dist, filled with the members the mod calls.
package net.neoforged.api.distmarker;

public class Dist {
}
