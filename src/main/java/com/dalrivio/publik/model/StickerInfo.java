package com.dalrivio.publik.model;

import unnamed.StickerItem;

/**
 * A sticker laid on the video: its item on the timeline and its icon. Stickers sort by where they
 * start.
 */
public class StickerInfo extends StickerItem implements Comparable<StickerInfo> {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(StickerInfo other) {
        return Integer.compare(getStart(), other.getStart());
    }
}
