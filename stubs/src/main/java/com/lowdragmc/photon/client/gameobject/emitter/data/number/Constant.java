// Stand-in for Photon's constant NumberFunction: one fixed value.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public record Constant(Number value) implements NumberFunction {
    @Override
    public NumberFunction copy() {
        return new Constant(value);
    }
}
