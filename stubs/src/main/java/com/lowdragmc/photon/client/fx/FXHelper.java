// Stand-in: skeleton of com.lowdragmc.photon.client.fx.FXHelper, filled with the members the mod calls.
package com.lowdragmc.photon.client.fx;

public class FXHelper {
}
