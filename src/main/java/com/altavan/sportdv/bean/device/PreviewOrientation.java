/*
 * Pairs a lock flag with an int orientation. Both are set together through the constructor and can
 * be changed later through the setters. toString prints both fields.
 */
package com.altavan.sportdv.bean.device;

public class PreviewOrientation {
    private boolean lock;
    private int orientation;

    public PreviewOrientation(boolean lock, int orientation) {
        this.lock = lock;
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "PreviewOrientation{" +
                "lock=" + lock +
                ", orientation=" + orientation +
                '}';
    }
}
