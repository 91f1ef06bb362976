/*
 * Holds one guide entry that pairs an int drawable value with an optional tips string. The
 * one-argument constructor leaves tips null, so code that reads getTips must allow for null.
 */
package com.altavan.sportdv.bean.device;

public class DeviceGuideBean {
    private int drawableRes;
    private String tips;

    public DeviceGuideBean(int drawableRes, String tips) {
        this.drawableRes = drawableRes;
        this.tips = tips;
    }

    public DeviceGuideBean(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getTips() {
        return tips;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
