// Stand-in: skeleton of net.minecraft.network.codec.StreamCodec, filled with the members the mod calls.
package net.minecraft.network.codec;

public class StreamCodec {
}
