// Stand-in for Photon's NumberFunction3: one NumberFunction per axis.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public class NumberFunction3 {
    public final NumberFunction x;
    public final NumberFunction y;
    public final NumberFunction z;

    public NumberFunction3(NumberFunction x, NumberFunction y, NumberFunction z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public NumberFunction3(Number x, Number y, Number z) {
        this(NumberFunction.constant(x), NumberFunction.constant(y), NumberFunction.constant(z));
    }
}
