// Stand-in for Photon's NumberFunction: a value a particle property takes over its life; data only, no evaluation.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public interface NumberFunction {
    NumberFunction copy();

    static NumberFunction constant(Number value) {
        return new Constant(value);
    }

    static NumberFunction copy(NumberFunction function) {
        return function.copy();
    }
}
