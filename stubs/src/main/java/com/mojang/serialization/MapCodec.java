// Stand-in for DataFixerUpper's MapCodec: only a type for Block.codec(); no serialization is done.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
