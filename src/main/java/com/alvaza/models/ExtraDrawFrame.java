package com.alvaza.models;

/**
 * A frame the engine hands out for extra drawing: its texture, size, rotation and flags.
 */
public class ExtraDrawFrame {
    public int textureId;
    public long flags;
    public int width;
    public int height;
    public int degress;
}
