/*
 * Models blend modes as types: each nested subclass is one mode with no fields, so equality and
 * hashing go by runtime class alone.
 */
package com.alvaza.models;

/**
 * How a media is blended over the ones below it. Parameters of the same mode are equal.
 */
public abstract class BlendParameters {

    /**
     * A new Screen() equals any other Screen, but never a Darken or null.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    /**
     * Hashing the class gives equal modes equal hash codes.
     */
    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    public static class Screen extends BlendParameters {
    }

    public static class Darken extends BlendParameters {
    }

    public static class Overlay extends BlendParameters {
    }

    public static class Multiply extends BlendParameters {
    }

    public static class Lighten extends BlendParameters {
    }

    public static class HardLight extends BlendParameters {
    }

    public static class SoftLight extends BlendParameters {
    }

    public static class LinearBurn extends BlendParameters {
    }

    public static class ColorBurn extends BlendParameters {
    }

    public static class ColorDodge extends BlendParameters {
    }
}
