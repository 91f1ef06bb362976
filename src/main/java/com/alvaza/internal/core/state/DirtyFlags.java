package com.alvaza.internal.core.state;

/**
 * Which parts of a media object changed since the engine last read it, as bits; a change can
 * name the child it concerns.
 */
public class DirtyFlags {
    private long flags;
    private int childId;

    public void mark(long bits) {
        flags |= bits;
    }

    public void mark(long bits, int childId) {
        flags |= bits;
        this.childId = childId;
    }

    public void clear() {
        flags = 0;
        childId = 0;
    }

    public boolean isDirty() {
        return flags != 0;
    }

    /** The changed bits in the low word, the enabled state in bit 32 and the child above. */
    public long encode(boolean enabled) {
        return (flags & 0xFFFFFFFFL) | (enabled ? 1L << 32 : 0) | ((long) childId << 33);
    }
}
