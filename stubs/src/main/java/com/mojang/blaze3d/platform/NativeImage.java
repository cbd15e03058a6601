// Stand-in: skeleton of com.mojang.blaze3d.platform.NativeImage, filled with the members the mod calls.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
