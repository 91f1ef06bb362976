package com.dalrivio.publik.model;

import android.graphics.Rect;

import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.StickerItem;

/**
 * A sticker laid on the video: its item on the timeline and its icon; where it sits over the
 * preview (left/top and centre as fractions of the preview, angle, scale), its style's category,
 * its text, and the overlays it was exported to. Stickers sort by where they start.
 */
public class StickerInfo extends StickerItem implements Comparable<StickerInfo>, ICommon {
    private String icon;
    private String category;
    private String categoryId;
    private double left;
    private double top;
    private float[] centerxy = {0.5f, 0.5f};
    private float rotateAngle;
    private float disf = 1.0F;
    private int shadowColor;
    private int textColor = -1;
    private float textSize;
    private String text = "";
    private String inputText;
    private String ttfLocalPath;
    private float previewAsp;
    private float parentWidth;
    private float parentHeight;
    /** The sticker's box over the preview (pixels), unrotated. */
    private Rect rectOriginal;
    private boolean changed;
    /** What it was laid over the edit as (one overlay a picture). */
    private final List<CaptionLiteObject> liteObjects = new ArrayList<>();

    public StickerInfo() {
    }

    /** A copy to edit, laid over the edit as the same overlays. */
    public StickerInfo(StickerInfo info) {
        setId(info.getId());
        setStyleId(info.getStyleId());
        setStart(info.getStart());
        setEnd(info.getEnd());
        icon = info.icon;
        category = info.category;
        categoryId = info.categoryId;
        left = info.left;
        top = info.top;
        centerxy = info.centerxy.clone();
        rotateAngle = info.rotateAngle;
        disf = info.disf;
        shadowColor = info.shadowColor;
        textColor = info.textColor;
        textSize = info.textSize;
        text = info.text;
        inputText = info.inputText;
        ttfLocalPath = info.ttfLocalPath;
        previewAsp = info.previewAsp;
        parentWidth = info.parentWidth;
        parentHeight = info.parentHeight;
        rectOriginal = info.rectOriginal == null ? null : new Rect(info.rectOriginal);
        liteObjects.addAll(info.liteObjects);
    }

    public StickerInfo copy() {
        return new StickerInfo(this);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** Start and end on the timeline, ms. */
    public void setTimelineRange(long start, long end) {
        setStart((int) start);
        setEnd((int) end);
        changed = true;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category, String categoryId) {
        this.category = category;
        this.categoryId = categoryId;
    }

    public Double getLeft() {
        return left;
    }

    public void setLeft(Double left) {
        this.left = left;
    }

    public Double getTop() {
        return top;
    }

    public void setTop(Double top) {
        this.top = top;
    }

    public float[] getCenterxy() {
        return centerxy;
    }

    public void setCenterxy(float[] centerxy) {
        this.centerxy = centerxy;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public String getInputText() {
        return inputText;
    }

    public String getTtfLocalPath() {
        return ttfLocalPath;
    }

    public float getPreviewAsp() {
        return previewAsp;
    }

    public void setPreviewAsp(float previewAsp) {
        this.previewAsp = previewAsp;
    }

    /** The preview's size (pixels) the position was taken in. */
    public void setParent(float width, float height) {
        parentWidth = width;
        parentHeight = height;
    }

    public Rect getRectOriginal() {
        return rectOriginal;
    }

    public void setRectOriginal(Rect rectOriginal) {
        this.rectOriginal = rectOriginal;
    }

    public boolean isChanged() {
        return changed;
    }

    public void resetChanged() {
        changed = false;
    }

    public List<CaptionLiteObject> getLiteObjects() {
        return liteObjects;
    }

    /** Takes its overlays off the edit. */
    public void removeListLiteObject(VirtualVideo video) {
        for (CaptionLiteObject object : liteObjects) {
            video.deleteSubtitleObject(object);
        }
        liteObjects.clear();
    }

    public void recycle() {
        liteObjects.clear();
    }

    @Override
    public int compareTo(StickerInfo other) {
        return Integer.compare(getStart(), other.getStart());
    }
}
