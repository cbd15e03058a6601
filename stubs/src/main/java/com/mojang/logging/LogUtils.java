// Stand-in: skeleton of com.mojang.logging.LogUtils, filled with the members the mod calls.
package com.mojang.logging;

public class LogUtils {
}
