/*
 * Converts little-endian 16, 32 and 64-bit integers to and from byte arrays at a given offset;
 * offsets are not bounds-checked.
 */
package com.rp.api;

/**
 * Little-endian numbers in the camera's messages.
 */
public final class Packet {

    private Packet() {
    }

    public static short byteArrayToShort_Little(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8);
    }

    public static int byteArrayToInt_Little(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8 | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    public static long byteArrayToLong_Little(byte[] bytes, int offset) {
        // The low half is masked with 0xffffffffL, so a low word of 0xFFFFFFFF adds 4294967295
        // rather than -1, which would set every high bit.
        return (byteArrayToInt_Little(bytes, offset) & 0xffffffffL) | (long) byteArrayToInt_Little(bytes, offset + 4) << 32;
    }

    public static void intToByteArray_Little(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
