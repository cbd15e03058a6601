// Stand-in: skeleton of net.neoforged.neoforge.common.util.FakePlayer, filled with the members the mod calls.
package net.neoforged.neoforge.common.util;

public class FakePlayer {
}
