// Stand-in: skeleton of com.lowdragmc.lowdraglib2.math.GradientColor, filled with the members the mod calls.
package com.lowdragmc.lowdraglib2.math;

public class GradientColor {
}
