// Stand-in for Photon's RandomConstant: each particle rolls a value between two bounds.
package com.lowdragmc.photon.client.gameobject.emitter.data.number;

public record RandomConstant(float min, float max) implements NumberFunction {
    @Override
    public NumberFunction copy() {
        return new RandomConstant(min, max);
    }
}
