// Stand-in for LDLib2's HDRColor: an RGBA colour with an intensity multiplier.
package com.lowdragmc.lowdraglib2.math;

public record HDRColor(float r, float g, float b, float a, float intensity) {
}
