// Stand-in for Photon's EmissionSetting: emission rate per tick and per block, plus timed bursts.
package com.lowdragmc.photon.client.gameobject.emitter.data;

import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;

import java.util.ArrayList;
import java.util.List;

public class EmissionSetting {
    /** A number of particles emitted at once at a time of the emitter's cycle. */
    public static class Burst {
        public int time;
        private NumberFunction count = NumberFunction.constant(0);

        public void setCount(NumberFunction count) {
            this.count = count;
        }
    }

    private NumberFunction emissionRate = NumberFunction.constant(0);
    private NumberFunction distanceRate = NumberFunction.constant(0);
    private final List<Burst> bursts = new ArrayList<>();

    public void setEmissionRate(NumberFunction emissionRate) {
        this.emissionRate = emissionRate;
    }

    public void setDistanceRate(NumberFunction distanceRate) {
        this.distanceRate = distanceRate;
    }

    public List<Burst> getBursts() {
        return bursts;
    }
}
