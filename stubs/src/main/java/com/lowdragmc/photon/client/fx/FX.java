// Stand-in for Photon's FX: an effect definition holding its objects; saves and loads each object's id and local position.
package com.lowdragmc.photon.client.fx;

import com.lowdragmc.photon.client.gameobject.IFXObject;
import com.lowdragmc.photon.client.gameobject.emitter.particle.ParticleEmitter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Photon's FX keeps each object's full settings in its NBT, but this stub ignores the provider and
 * reads every object back as a default ParticleEmitter, so other settings and object types are
 * lost on a round trip.
 */
public class FX {
    /** The objects that make up an effect. */
    public record FXData(List<IFXObject> objects) {
    }

    private final FXData fxData = new FXData(new ArrayList<>());
    private @Nullable ResourceLocation fxLocation;

    public FXData getFxData() {
        return fxData;
    }

    public void setFxLocation(@Nullable ResourceLocation fxLocation) {
        this.fxLocation = fxLocation;
    }

    public FXRuntime createRuntime() {
        return new FXRuntime(this);
    }

    public CompoundTag serializeNBT(@Nullable HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (IFXObject object : fxData.objects()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", object.transform().id());
            Vector3f at = object.transform().localPosition();
            entry.putFloat("x", at.x);
            entry.putFloat("y", at.y);
            entry.putFloat("z", at.z);
            list.add(entry);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("objects", list);
        return tag;
    }

    /** Replaces the objects with emitters read back from the tag. */
    public void deserializeNBT(@Nullable HolderLookup.Provider provider, CompoundTag tag) {
        fxData.objects().clear();
        ListTag list = tag.getList("objects", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ParticleEmitter emitter = new ParticleEmitter();
            emitter.transform()._setInternalID(entry.getUUID("id"));
            emitter.transform().localPosition(new Vector3f(entry.getFloat("x"), entry.getFloat("y"), entry.getFloat("z")));
            fxData.objects().add(emitter);
        }
    }
}
