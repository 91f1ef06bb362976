/*
 * Holds one media item's toning values as plain fields, read and written through getters and
 * setters, with copy for an independent duplicate; a fresh instance starts with every value unset.
 */
package com.dalrivio.publik.utils;

/**
 * A media's colour adjustment (toning): brightness (-1..1), contrast (0..4), saturation (0..2),
 * sharpen, white balance and vignette (0..1), and the vignette's filter id. NaN leaves a value
 * unset and -1 means no vignette.
 */
public class IMediaParamImp {
    /**
     * Every float starts at NaN, so test with Float.isNaN, since NaN == NaN is false.
     */
    private float brightness = Float.NaN;
    private float contrast = Float.NaN;
    private float saturation = Float.NaN;
    private float sharpen = Float.NaN;
    private float white = Float.NaN;
    private float vignette = Float.NaN;
    private int vignetteId = -1;

    /**
     * Copies all seven fields; they are primitives, so later setter calls on either object leave
     * the other unchanged.
     */
    public IMediaParamImp copy() {
        IMediaParamImp param = new IMediaParamImp();
        param.brightness = brightness;
        param.contrast = contrast;
        param.saturation = saturation;
        param.sharpen = sharpen;
        param.white = white;
        param.vignette = vignette;
        param.vignetteId = vignetteId;
        return param;
    }

    public float getBrightness() {
        return brightness;
    }

    /**
     * Setters store the value as given: the ranges in the class comment are not checked here, and
     * NaN can be set again to mark a value unset.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSharpen() {
        return sharpen;
    }

    public void setSharpen(float sharpen) {
        this.sharpen = sharpen;
    }

    public float getWhite() {
        return white;
    }

    public void setWhite(float white) {
        this.white = white;
    }

    public float getVignette() {
        return vignette;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public int getVignetteId() {
        return vignetteId;
    }

    public void setVignetteId(int vignetteId) {
        this.vignetteId = vignetteId;
    }
}
