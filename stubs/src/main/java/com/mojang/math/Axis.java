// Stand-in: skeleton of com.mojang.math.Axis, filled with the members the mod calls.
package com.mojang.math;

public class Axis {
}
