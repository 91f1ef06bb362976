/*
 * Represents a visual item whose whole payload is a byte array kept in native data key 0;
 * parcelling copies that array after the VisualM fields, and the copy constructor relies on
 * VisualM to duplicate it. Drawing, rendering, time-range setting and resolveFrom all throw
 * RuntimeException, and setSize ignores its arguments.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * 粒子效果
 */
public final class ParticleEffect extends VisualM {
    public static final Parcelable.Creator<ParticleEffect> CREATOR = new Parcelable.Creator<ParticleEffect>() {

        @Override
        public ParticleEffect createFromParcel(Parcel in) {
            return new ParticleEffect(in);
        }

        @Override
        public ParticleEffect[] newArray(int size) {
            return new ParticleEffect[size];
        }
    };
    private Rect bounds = new Rect();

    public ParticleEffect() {
    }

    @Override
    public int getType() {
        // Fixed type code 9.
        return 9;
    }

    private ParticleEffect(Parcel paramParcel) {
        readFromParcel(paramParcel);
    }

    @Override
    public void setSize(int width, int layer, EnhanceVideoEditor editor) {
    }

    @Override
    public VisualM draw(int frameTime, RenderState state) {
        // Throws RuntimeException on every call.
        throw new RuntimeException("Not support!");
    }

    @Override
    public VisualM draw(int frameTime, RenderState state, boolean highQuality) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void readFromParcel(Parcel paramParcel) {
        super.readFromParcel(paramParcel);
        // Reads the byte array after the base fields, in the order writeToParcel writes them.
        native_setData(0, paramParcel.createByteArray());
    }

    @Override
    public void render(RenderTarget renderTarget, int frameTime, int renderFlags) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public M copy() {
        // Uses the copy constructor, which delegates entirely to VisualM.
        return new ParticleEffect(this);
    }

    @Override
    public boolean setTimeRange(int startTime, int endTime) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public VisualM resolveFrom(boolean predicate) {
        throw new RuntimeException("Not support!");
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        // Pulls the current bytes back from native key 0 so the parcel holds the live payload.
        paramParcel.writeByteArray(native_getByteArray(0));
    }

    public ParticleEffect(ParticleEffect particleEffect) {
        super(particleEffect);
    }
}
