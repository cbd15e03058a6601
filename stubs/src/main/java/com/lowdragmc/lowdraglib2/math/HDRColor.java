// Stand-in: skeleton of com.lowdragmc.lowdraglib2.math.HDRColor, filled with the members the mod calls.
package com.lowdragmc.lowdraglib2.math;

public class HDRColor {
}
