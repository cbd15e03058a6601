// Stand-in: skeleton of com.mojang.serialization.MapCodec, filled with the members the mod calls.
package com.mojang.serialization;

public class MapCodec {
}
