/*
 * Serializes ints, longs, floats and length-prefixed UTF-8 strings into a growable little-endian
 * ByteBuffer, and can switch to reading a wrapped byte array. A single static slot holds one idle
 * writer: obtain takes it or makes a new one, and recycle puts this writer back after restoring
 * its own buffer and clearing it. Callers write, call toBytes, then recycle, and must not keep
 * using the writer after recycling.
 */
package com.alvaza.internal.editor.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Packs values into the byte layout the engine reads (little endian; strings as a length then
 * UTF-8 bytes), and reads the engine's packed values back. Obtained from a small pool.
 */
public final class DataWriter {
    private static DataWriter pool;

    private ByteBuffer buffer = newBuffer(256);
    private ByteBuffer owned;

    private static ByteBuffer newBuffer(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static synchronized DataWriter obtain() {
        DataWriter writer = pool;
        if (writer != null) {
            pool = null;
            return writer;
        }
        return new DataWriter();
    }

    public void recycle() {
        if (owned != null) {
            buffer = owned;
            owned = null;
        }
        buffer.clear();
        synchronized (DataWriter.class) {
            pool = this;
        }
    }

    private void ensure(int more) {
        if (buffer.remaining() < more) {
            // Grows to the larger of double the capacity and what is needed. At capacity 256 and
            // position 250, an 8-byte write makes a 512-byte buffer, and flip then put copies the
            // 250 written bytes.
            ByteBuffer bigger = newBuffer(Math.max(buffer.capacity() * 2, buffer.position() + more));
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public DataWriter write(int value) {
        ensure(4);
        buffer.putInt(value);
        return this;
    }

    public DataWriter write(long value) {
        ensure(8);
        buffer.putLong(value);
        return this;
    }

    public DataWriter write(float value) {
        ensure(4);
        buffer.putFloat(value);
        return this;
    }

    public DataWriter write(String value) {
        // A null string is written as length 0 with no bytes.
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        write(bytes.length);
        ensure(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public DataWriter writeCount(int count) {
        return write(count);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    /** Starts reading data. */
    public void setData(byte[] data, int offset, int length) {
        // Sets the writing buffer aside only the first time, so repeated setData calls still let
        // recycle restore it.
        if (owned == null) {
            owned = buffer;
        }
        buffer = ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int readInt() {
        return buffer.getInt();
    }

    public double readDouble() {
        return buffer.getDouble();
    }
}
