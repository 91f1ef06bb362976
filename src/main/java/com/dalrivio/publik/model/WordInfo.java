/*
 * Holds one caption of the edit and the engine caption object that draws it. Each instance owns
 * its own CaptionObject for its whole life, and the copy constructor copies the other's state into
 * it with copyFrom. setTimelineRange keeps that object on the same span as the millisecond start
 * and end held by StickerItem. Edit mode, quitting it and removal from the video are all asked of
 * that object. The captionChanged flag is set through setCaptionChanged or the copy constructor
 * and cleared by resetChanged.
 */
package com.dalrivio.publik.model;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StickerItem;
import unnamed.TimeUtils;

/**
 * A caption line of the edit: its time (ms), its text as typed (and its vertical form) and as
 * shown, its look (colours, stroke, shadow, background, bold, italic, font), the style and sort it
 * was made with, its corners in the frame, rotation and scale, its in/out animation and the motion
 * segments built from it. Captions sort by start.
 */
public class WordInfo extends StickerItem implements ICommon, Comparable<WordInfo> {
    private float disf = 1f;
    private float rotateAngle;
    /**
     * The list object is never replaced: setList swaps its contents, so a list taken earlier from
     * getListPointF sees the new corners.
     */
    private final List<PointF> listPointF = new ArrayList<>();
    private CaptionAnimation captionAnimation;
    private int inID;
    private int outID;
    private List<IAnim> animList;
    /**
     * Final and made with the caption, so a copy never shares the engine object; it receives the
     * other's state through copyFrom.
     */
    private final CaptionObject captionObject = new CaptionObject();
    /** The preview's size when the caption was last placed (px). */
    private int parentWidth;
    private int parentHeight;
    /**
     * The text fields start as empty strings, not null.
     */
    private String text = "";
    private String inputText = "";
    private String inputTextHor = "";
    private String inputTextVer = "";
    /**
     * -1 as a colour int is opaque white, with all four ARGB bytes set.
     */
    private int textColor = -1;
    private int inputTextColor = -1;
    /**
     * Both alphas start at 1, while the stroke width starts at 0.
     */
    private float inputTextColorAlpha = 1F;
    private float inputTextStrokeWidth;
    private float inputTextStrokeAlpha = 1F;
    private int strokeColor;
    private boolean shadow;
    private int shadowColor;
    private float shadowWidth;
    private int background;
    private boolean bold;
    private boolean italic;
    private String ttfLocalPath;
    private String inputTTF;
    private String sortId;
    private String icon;
    /**
     * Null until set, and stored as given by setCenterxy; only the copy constructor clones the
     * array.
     */
    private float[] centerxy;
    private boolean tencentAI;
    private boolean captionChanged;

    public WordInfo() {
    }

    /** A copy of another caption: its time, look, style, place and animation. */
    public WordInfo(WordInfo other) {
        setId(other.getId());
        setStyleId(other.getStyleId());
        setStart(other.getStart());
        setEnd(other.getEnd());
        disf = other.disf;
        rotateAngle = other.rotateAngle;
        // Copies the references, so both captions hold the same PointF objects, and moving a point
        // in place moves it in both.
        listPointF.addAll(other.listPointF);
        // The animation object is shared, not copied.
        captionAnimation = other.captionAnimation;
        inID = other.inID;
        outID = other.outID;
        // A new list of the same IAnim elements; null stays null.
        animList = other.animList == null ? null : new ArrayList<>(other.animList);
        captionObject.copyFrom(other.captionObject);
        parentWidth = other.parentWidth;
        parentHeight = other.parentHeight;
        text = other.text;
        inputText = other.inputText;
        inputTextHor = other.inputTextHor;
        inputTextVer = other.inputTextVer;
        textColor = other.textColor;
        inputTextColor = other.inputTextColor;
        inputTextColorAlpha = other.inputTextColorAlpha;
        inputTextStrokeWidth = other.inputTextStrokeWidth;
        inputTextStrokeAlpha = other.inputTextStrokeAlpha;
        strokeColor = other.strokeColor;
        shadow = other.shadow;
        shadowColor = other.shadowColor;
        shadowWidth = other.shadowWidth;
        background = other.background;
        bold = other.bold;
        italic = other.italic;
        ttfLocalPath = other.ttfLocalPath;
        inputTTF = other.inputTTF;
        sortId = other.sortId;
        icon = other.icon;
        tencentAI = other.tencentAI;
        // The changed flag comes across too, so a copy of an unsaved caption also reads as
        // changed.
        captionChanged = other.captionChanged;
        centerxy = other.centerxy == null ? null : Arrays.copyOf(other.centerxy, other.centerxy.length);
    }

    public WordInfo copy() {
        return new WordInfo(this);
    }

    /** Its time on the timeline (ms); the caption shows over the same span. */
    public void setTimelineRange(int start, int end) {
        setStart(start);
        setEnd(end);
        // The inherited setStart and setEnd move only the StickerItem range, and the caption
        // object gets the span here, converted by TimeUtils.toSeconds. A caption given 1500..4000
        // ms through setStart and setEnd alone would leave the caption object's span as it was.
        captionObject.setTimelineRange(TimeUtils.toSeconds(start), TimeUtils.toSeconds(end));
    }

    public float getDisf() {
        return disf;
    }

    public void setDisf(float disf) {
        this.disf = disf;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public List<PointF> getListPointF() {
        return listPointF;
    }

    /** Its corners in the preview (px). */
    public void setList(List<PointF> list) {
        // Clearing comes first, so a null list leaves no corners, and passing this caption's own
        // list empties it.
        listPointF.clear();
        if (list != null) {
            listPointF.addAll(list);
        }
    }

    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    /** Its animation and the ids of its way in and out (0: none). */
    public void setAnimType(CaptionAnimation animation, int inID, int outID) {
        // The ids are kept beside the animation; reSetAnimType replaces only the animation and
        // keeps them.
        this.captionAnimation = animation;
        this.inID = inID;
        this.outID = outID;
    }

    /** The same ways in and out, built again for its new place. */
    public void reSetAnimType(CaptionAnimation animation) {
        this.captionAnimation = animation;
    }

    public int getInID() {
        return inID;
    }

    public int getOutID() {
        return outID;
    }

    public List<IAnim> getAnimList() {
        return animList;
    }

    public void setAnimList(List<IAnim> animList) {
        this.animList = animList;
    }

    public CaptionObject getCaptionObject() {
        return captionObject;
    }

    public void setParent(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** Horizontal and vertical text as typed. */
    public void setInputText(String horizontal, String vertical) {
        // Fills inputText and inputTextHor with the same string. The one-argument setInputText
        // changes inputText alone and leaves the horizontal form as it was.
        inputText = horizontal;
        inputTextHor = horizontal;
        inputTextVer = vertical;
    }

    /** The stroke width it is drawn with. */
    public float getTextStrokeWidth() {
        // Reads the same field as getInputTextStrokeWidth.
        return inputTextStrokeWidth;
    }

    public boolean isEditCaptionMode() {
        // The caption keeps no edit flag of its own; the engine object's state is the answer.
        return captionObject.isEditing();
    }

    public void quitEditCaption(boolean apply, boolean refresh) {
        // Both flags go to the caption object unchanged.
        captionObject.quitEditCaptionMode(apply, refresh);
    }

    public void resetChanged() {
        captionChanged = false;
    }

    /** Takes it out of its video. */
    public void recycle() {
        // Only the engine caption is removed; this caption's fields stay as they were.
        captionObject.removeCaption();
    }

    @Override
    public int compareTo(@NonNull WordInfo other) {
        // Integer.compare gives 0 for equal starts, and a stable sort such as List.sort keeps such
        // captions in their order.
        return Integer.compare(getStart(), other.getStart());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getInputTextHor() {
        return inputTextHor;
    }

    public void setInputTextHor(String inputTextHor) {
        this.inputTextHor = inputTextHor;
    }

    public String getInputTextVer() {
        return inputTextVer;
    }

    public void setInputTextVer(String inputTextVer) {
        this.inputTextVer = inputTextVer;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getInputTextColor() {
        return inputTextColor;
    }

    public void setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public float getInputTextColorAlpha() {
        return inputTextColorAlpha;
    }

    public void setInputTextColorAlpha(float inputTextColorAlpha) {
        this.inputTextColorAlpha = inputTextColorAlpha;
    }

    public float getInputTextStrokeWidth() {
        return inputTextStrokeWidth;
    }

    public void setInputTextStrokeWidth(float inputTextStrokeWidth) {
        this.inputTextStrokeWidth = inputTextStrokeWidth;
    }

    public float getInputTextStrokeAlpha() {
        return inputTextStrokeAlpha;
    }

    public void setInputTextStrokeAlpha(float inputTextStrokeAlpha) {
        this.inputTextStrokeAlpha = inputTextStrokeAlpha;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public String getTtfLocalPath() {
        return ttfLocalPath;
    }

    public void setTtfLocalPath(String ttfLocalPath) {
        this.ttfLocalPath = ttfLocalPath;
    }

    public String getInputTTF() {
        return inputTTF;
    }

    public void setInputTTF(String inputTTF) {
        this.inputTTF = inputTTF;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float[] getCenterxy() {
        return centerxy;
    }

    public void setCenterxy(float[] centerxy) {
        // Stores the caller's array itself, so later writes to that array move this caption's
        // centre.
        this.centerxy = centerxy;
    }

    public boolean isTencentAI() {
        return tencentAI;
    }

    public void setTencentAI(boolean tencentAI) {
        this.tencentAI = tencentAI;
    }

    public boolean isCaptionChanged() {
        return captionChanged;
    }

    public void setCaptionChanged(boolean captionChanged) {
        // Only this setter and the copy constructor set the flag; no other setter here touches it
        // when a field changes.
        this.captionChanged = captionChanged;
    }
}
