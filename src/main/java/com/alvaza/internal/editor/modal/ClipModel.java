/*
 * Holds one filter's definition for the engine: its name, duration, shader sources or script,
 * textures, vertex attributes and uniforms. Subclasses give the id and pack everything into the
 * bytes the engine reads. Each uniform name maps to an array of values and to a global flag. The
 * typed getters read only the first value of that array.
 */
package com.alvaza.internal.editor.modal;

import android.renderscript.Matrix4f;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A shader filter's definition: name, duration, shaders or script, textures, uniforms and vertex
 * attributes.
 */
public abstract class ClipModel {
    protected String name;
    protected float duration;
    protected String fragmentShader;
    protected String vertexShader;
    protected String script;
    protected String[] textureNames;
    protected TextureResource[] textureResources;
    protected final Map<String, float[]> attributes = new HashMap<>();
    /**
     * Insertion-ordered, so uniforms come out in the order they were first set. Setting a name
     * again replaces its values but keeps its position.
     */
    protected final Map<String, UniformValue[]> uniforms = new LinkedHashMap<>();
    /**
     * Kept in step with uniforms by the four-argument setUniform, which writes both maps under the
     * same name.
     */
    protected final Map<String, Boolean> globalUniforms = new HashMap<>();

    public abstract int getId();

    /** The clip as the engine reads it. */
    public abstract byte[] toByteArray();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Seconds; 0 lasts as long as what it is applied to. */
    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public void setVertexShader(String vertexShader) {
        this.vertexShader = vertexShader;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String[] getTextureNames() {
        return textureNames;
    }

    public void setTextureNames(String[] textureNames) {
        this.textureNames = textureNames;
    }

    public TextureResource[] getTextureResources() {
        return textureResources;
    }

    public void setTextureResources(TextureResource[] textureResources) {
        this.textureResources = textureResources;
    }

    public float[] getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, float[] values) {
        attributes.put(name, values);
    }

    /**
     * The single-value setters wrap the value in a one-element array marked not global. They
     * replace any earlier values of that name, and its global flag as well.
     */
    public void setUniform(String name, float[] value) {
        setUniform(name, new UniformValue[]{new UniformValue(value)}, false);
    }

    public void setUniform(String name, int value) {
        setUniform(name, new UniformValue[]{new UniformValue(value)}, false);
    }

    /**
     * The matrix is stored as its 16-float array from getArray.
     */
    public void setUniform(String name, Matrix4f value) {
        setUniform(name, new UniformValue[]{new UniformValue(value.getArray())}, false);
    }

    public void setUniform(String name, UniformValue[] values, boolean isGlobal) {
        uniforms.put(name, values);
        globalUniforms.put(name, isGlobal);
    }

    public UniformValue[] getUniformValues(String name) {
        return uniforms.get(name);
    }

    /**
     * For a name set with two values, the typed getters see only the first. An unknown name or an
     * empty array gives null.
     */
    private UniformValue firstUniform(String name) {
        UniformValue[] values = uniforms.get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    public float[] getFloatArrayUniform(String name) {
        UniformValue value = firstUniform(name);
        return value == null ? null : value.getFloatArrayValue();
    }

    public int getIntegerUniform(String name) {
        UniformValue value = firstUniform(name);
        // An absent uniform reads as 0, the same as a stored 0.
        return value == null ? 0 : value.getIntegerValue();
    }

    public Matrix4f getMat4Uniform(String name) {
        UniformValue value = firstUniform(name);
        return value == null ? null : value.getMat4Value();
    }
}
