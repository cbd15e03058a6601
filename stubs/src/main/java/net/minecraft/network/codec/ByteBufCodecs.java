// Stand-in: skeleton of net.minecraft.network.codec.ByteBufCodecs, filled with the members the mod calls.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
