/*
 * Holds a shader uniform's value, either an int or a float array (a 4x4 matrix is kept as its 16
 * floats), along with the timeline range and interpolator it applies over. Setters return this for
 * chaining. Typed getters check what is stored and return null or 0 instead of casting the wrong
 * kind.
 */
package com.alvaza.customFilter;

import android.renderscript.Matrix4f;

import com.alvaza.internal.editor.modal.VisualM;

public final class UniformValue {
    /**
     * Holds a boxed Integer or a float[]; the typed getters choose by instanceof, so the last
     * setValue call decides which getter returns data.
     */
    private Object value;
    private VisualM.Interpolator interpolation = VisualM.Interpolator.LINER;
    private int timelineFrom;
    private int timelineTo;

    public UniformValue(float[] value){
        this.value = value;
    }
    public UniformValue(int value){
        this.value = value;
    }

    /**
     * Leaves value null, so getFloatArrayValue and getMat4Value return null and getIntegerValue
     * returns 0 until setValue is called.
     */
    public UniformValue(int timelineFrom, int timelineTo){
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
    }
    public UniformValue(int timelineFrom, int timelineTo, float[] value){
        this(timelineFrom, timelineTo, VisualM.Interpolator.LINER, value);
    }
    public UniformValue(int timelineFrom, int timelineTo, int value){
        this(timelineFrom, timelineTo, VisualM.Interpolator.LINER, value);
    }
    public UniformValue(int timelineFrom, int timelineTo, VisualM.Interpolator interpolation, float[] value){
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
        this.interpolation = interpolation;
        this.value = value;
    }
    public UniformValue(int timelineFrom, int timelineTo, VisualM.Interpolator interpolation, int value){
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
        this.interpolation = interpolation;
        this.value = value;
    }
    public UniformValue setTimeline(int from, int to){
        this.timelineFrom = from;
        this.timelineTo = to;
        return this;
    }
    public UniformValue setInterpolation(VisualM.Interpolator interpolation){
        this.interpolation = interpolation;
        return this;
    }
    public UniformValue setValue(float[] value){
        this.value = value;
        return this;
    }
    public UniformValue setValue(int value){
        this.value = value;
        return this;
    }
    public UniformValue setValue(Matrix4f value){
        this.value = value.getArray();
        return this;
    }
    public float[] getFloatArrayValue(){
        return value instanceof float[] ? (float[]) value : null;
    }
    public int getIntegerValue(){
        return value instanceof Integer ? (int)value : 0;
    }
    public Matrix4f getMat4Value(){
        // Builds a new Matrix4f on each call, and only for exactly 16 floats; a 4-element vec4
        // array returns null.
        return (value instanceof float[]) && ((float[])value).length == 16 ? new Matrix4f((float[])value) : null;
    }
    public int getTimelineFrom() {
        return timelineFrom;
    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public Object getValue() {
        return value;
    }

    public VisualM.Interpolator getInterpolation() {
        // A null interpolator set through a constructor or the setter reads back as LINER.
        return interpolation == null ? VisualM.Interpolator.LINER : interpolation;
    }
}
