/*
 * Keeps an engine id and a SparseArray of string values on top of a ClipModel's filter data, and
 * packs them all with a pooled DataWriter into one byte array. The id stays -1 until setId is
 * called and is written first, so an unregistered source serializes with -1. A value set twice
 * under one key keeps only the last.
 */
package com.alvaza.internal.engine.model;

import android.util.SparseArray;

import com.alvaza.customFilter.TextureResource;
import com.alvaza.customFilter.UniformValue;
import com.alvaza.internal.editor.modal.ClipModel;
import com.alvaza.internal.editor.utils.DataWriter;

import java.util.Map;

/**
 * A filter source registered with the engine under an id (-1 until registered): a shader filter,
 * or a cached file given by its values.
 */
public class NativeSource extends ClipModel {
    private int id = -1;
    private final SparseArray<String> values = new SparseArray<>();

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** A value by key (1: the file path of a cached source). */
    public void setValue(int key, String value) {
        values.put(key, value);
    }

    /** The source as the engine reads it: id, values, shaders, textures, then uniforms. */
    public byte[] toByteArray() {
        DataWriter writer = DataWriter.obtain();
        try {
            writer.write(id);
            writer.writeCount(values.size());
            // SparseArray keeps its keys sorted, so values come out in ascending key order, each
            // as an int key then a length-prefixed string.
            for (int i = 0; i < values.size(); i++) {
                writer.write(values.keyAt(i)).write(values.valueAt(i));
            }
            writer.write(name).write(duration).write(fragmentShader).write(vertexShader).write(script);
            TextureResource[] textures = textureResources == null ? new TextureResource[0] : textureResources;
            writer.writeCount(textures.length);
            for (TextureResource texture : textures) {
                texture.writeParcel(writer);
            }
            writer.writeCount(uniforms.size());
            for (Map.Entry<String, UniformValue[]> uniform : uniforms.entrySet()) {
                writer.write(uniform.getKey());
                // A uniform counts as global only when globalUniforms maps its name to TRUE; a
                // missing or null entry gives 0.
                writer.write(Boolean.TRUE.equals(globalUniforms.get(uniform.getKey())) ? 1 : 0);
                UniformValue[] list = uniform.getValue() == null ? new UniformValue[0] : uniform.getValue();
                writer.writeCount(list.length);
                for (UniformValue value : list) {
                    writer.write(value.getTimelineFrom()).write(value.getTimelineTo())
                            .write(value.getInterpolation().ordinal());
                    float[] floats = value.getFloatArrayValue();
                    if (floats != null) {
                        writer.writeCount(floats.length);
                        for (float f : floats) {
                            writer.write(f);
                        }
                    } else {
                        // A value without a float array is marked by count -1 followed by its
                        // integer value, which tells it apart from an empty array of count 0.
                        writer.writeCount(-1).write(value.getIntegerValue());
                    }
                }
            }
            return writer.toBytes();
        } finally {
            // Runs on return and on an exception alike, so the pooled writer is given back either
            // way; toBytes has already copied the bytes out.
            writer.recycle();
        }
    }
}
