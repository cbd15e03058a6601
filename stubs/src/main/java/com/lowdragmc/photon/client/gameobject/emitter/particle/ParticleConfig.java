// Stand-in for Photon's ParticleConfig: an emitter's main settings and its modules, as plain data.
package com.lowdragmc.photon.client.gameobject.emitter.particle;

import com.lowdragmc.photon.client.gameobject.emitter.data.ColorOverLifetimeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.EmissionSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.PhysicsSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.RotationOverLifetimeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.ShapeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.SizeOverLifetimeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.VelocityOverLifetimeSetting;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction;
import com.lowdragmc.photon.client.gameobject.emitter.data.number.NumberFunction3;

public class ParticleConfig {
    public enum Space {
        Local,
        World
    }

    public final EmissionSetting emission = new EmissionSetting();
    public final ShapeSetting shape = new ShapeSetting();
    public final PhysicsSetting physics = new PhysicsSetting();
    public final ParticleRendererSetting renderer = new ParticleRendererSetting();
    public final SizeOverLifetimeSetting sizeOverLifetime = new SizeOverLifetimeSetting();
    public final ColorOverLifetimeSetting colorOverLifetime = new ColorOverLifetimeSetting();
    public final VelocityOverLifetimeSetting velocityOverLifetime = new VelocityOverLifetimeSetting();
    public final RotationOverLifetimeSetting rotationOverLifetime = new RotationOverLifetimeSetting();

    private int duration;
    private boolean looping;
    private Space simulationSpace = Space.Local;
    private NumberFunction startDelay = NumberFunction.constant(0);
    private NumberFunction startLifetime = NumberFunction.constant(0);
    private NumberFunction startSpeed = NumberFunction.constant(0);
    private NumberFunction3 startSize = new NumberFunction3(1, 1, 1);

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSimulationSpace(Space simulationSpace) {
        this.simulationSpace = simulationSpace;
    }

    public void setStartDelay(NumberFunction startDelay) {
        this.startDelay = startDelay;
    }

    public void setStartLifetime(NumberFunction startLifetime) {
        this.startLifetime = startLifetime;
    }

    public void setStartSpeed(NumberFunction startSpeed) {
        this.startSpeed = startSpeed;
    }

    public void setStartSize(NumberFunction3 startSize) {
        this.startSize = startSize;
    }
}
