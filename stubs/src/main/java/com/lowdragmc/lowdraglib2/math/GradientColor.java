// Stand-in for LDLib2's GradientColor: alpha stops (t, a) and colour stops (t, r, g, b), starting as plain white.
package com.lowdragmc.lowdraglib2.math;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector2f;
import org.joml.Vector4f;

public class GradientColor {
    private final List<Vector2f> alphaPoints = new ArrayList<>(List.of(new Vector2f(0, 1), new Vector2f(1, 1)));
    private final List<Vector4f> rgbPoints = new ArrayList<>(List.of(new Vector4f(0, 1, 1, 1), new Vector4f(1, 1, 1, 1)));

    public List<Vector2f> getAP() {
        return alphaPoints;
    }

    public List<Vector4f> getRgbP() {
        return rgbPoints;
    }
}
