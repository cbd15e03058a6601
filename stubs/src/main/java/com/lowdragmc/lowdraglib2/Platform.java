// Stand-in: skeleton of com.lowdragmc.lowdraglib2.Platform, filled with the members the mod calls.
package com.lowdragmc.lowdraglib2;

public class Platform {
}
