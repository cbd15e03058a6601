// Stand-in for Photon's Curve: a NumberFunction along Bezier curves, with y stored normalised to [lower, upper].
package com.lowdragmc.photon.client.gameobject.emitter.data.number.curve;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;

public class Curve implements NumberFunction {
    public final float min;
    public final float max;
    public final float lower;
    public final float upper;
    public final String xAxis;
    public final String yAxis;
    public final ECBCurves curves;

    public Curve(float min, float max, float lower, float upper, String xAxis, String yAxis, ECBCurves curves) {
        this.min = min;
        this.max = max;
        this.lower = lower;
        this.upper = upper;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.curves = curves;
    }

    @Override
    public NumberFunction copy() {
        return new Curve(min, max, lower, upper, xAxis, yAxis, new ECBCurves(curves.data));
    }
}
