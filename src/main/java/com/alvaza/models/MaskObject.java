/*
 * Holds a mask's shape settings as mutable fields with chainable setters that each return this, so
 * a mask can be built in one expression, as the parcel reader in MediaObject does. The copy
 * constructor gives a copy that shares no changeable state with its source.
 */
package com.alvaza.models;

import android.graphics.PointF;
import android.util.SizeF;

/**
 * A mask over a media: its shape (by mask id and name), centre, size (as fractions of the media),
 * rotation, corner radius, feather and whether it is inverted.
 */
public class MaskObject {
    private int maskId;
    private String name;
    /**
     * Final and changed only in place through set, so a reference obtained from getCenter sees
     * later moves.
     */
    private final PointF center = new PointF(0.5f, 0.5f);
    /**
     * Replaced rather than changed on each setSize, since a SizeF has no setters.
     */
    private SizeF size = new SizeF(0.5f, 0.5f);
    private float angle;
    private float disf;
    private float cornerRadius;
    private float feather;
    private boolean invert;

    public MaskObject() {
    }

    /** A copy of another mask. */
    public MaskObject(MaskObject other) {
        maskId = other.maskId;
        name = other.name;
        // Copies the coordinates into this mask's own point instead of sharing the other's.
        center.set(other.center);
        // Sharing the reference is enough here because a SizeF cannot change after it is built.
        size = other.size;
        angle = other.angle;
        disf = other.disf;
        cornerRadius = other.cornerRadius;
        feather = other.feather;
        invert = other.invert;
    }

    public int getMaskId() {
        return maskId;
    }

    public MaskObject setMaskId(int maskId) {
        this.maskId = maskId;
        return this;
    }

    public String getName() {
        return name;
    }

    public MaskObject setName(String name) {
        this.name = name;
        return this;
    }

    public PointF getCenter() {
        return center;
    }

    /**
     * Moves the existing point, so callers already holding it from getCenter see the new position.
     */
    public MaskObject setCenter(float x, float y) {
        center.set(x, y);
        return this;
    }

    public SizeF getSize() {
        return size;
    }

    public MaskObject setSize(float width, float height) {
        size = new SizeF(width, height);
        return this;
    }

    public float getAngle() {
        return angle;
    }

    public MaskObject setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    /** Scale of the mask shape (its distance factor). */
    public float getDisf() {
        return disf;
    }

    public MaskObject setDisf(float disf) {
        this.disf = disf;
        return this;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public MaskObject setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public float getFeather() {
        return feather;
    }

    public MaskObject setFeather(float feather) {
        this.feather = feather;
        return this;
    }

    public boolean isInvert() {
        return invert;
    }

    public MaskObject setInvert(boolean invert) {
        this.invert = invert;
        return this;
    }
}
