// Stand-in: skeleton of com.lowdragmc.photon.client.fx.FXEffectExecutor, filled with the members the mod calls.
package com.lowdragmc.photon.client.fx;

public class FXEffectExecutor {
}
