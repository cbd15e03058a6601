// Stand-in for Photon's Gradient: a colour NumberFunction over a GradientColor.
package com.lowdragmc.photon.client.gameobject.emitter.data.number.color;

import com.lowdragmc.lowdraglib2.math.GradientColor;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;

import org.joml.Vector2f;
import org.joml.Vector4f;

public class Gradient implements NumberFunction {
    private final GradientColor gradientColor;

    public Gradient(GradientColor gradientColor) {
        this.gradientColor = gradientColor;
    }

    @Override
    public NumberFunction copy() {
        GradientColor copy = new GradientColor();
        copy.getAP().clear();
        copy.getRgbP().clear();
        gradientColor.getAP().forEach(p -> copy.getAP().add(new Vector2f(p)));
        gradientColor.getRgbP().forEach(p -> copy.getRgbP().add(new Vector4f(p)));
        return new Gradient(copy);
    }
}
