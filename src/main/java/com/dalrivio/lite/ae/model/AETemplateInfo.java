package com.dalrivio.lite.ae.model;

/**
 * An AE template as its lists show it: its name, its icon and its cover's size and ratio.
 */
public class AETemplateInfo {
    private String name;
    private String iconPath;
    private int coverWidth;
    private int coverHeight;
    private float coverAsp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public float getCoverAsp() {
        return coverAsp;
    }

    public void setCoverAsp(float coverAsp) {
        this.coverAsp = coverAsp;
    }
}
