package com.evsalor.reliant.customer.type;

/**
 * Bytes the camera sent: the buffer and how much of it holds data.
 */
public class ICatchFrameBuffer {
    private final byte[] buffer;
    private final int frameSize;

    public ICatchFrameBuffer(byte[] buffer, int frameSize) {
        this.buffer = buffer;
        this.frameSize = frameSize;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getFrameSize() {
        return frameSize;
    }
}
