package com.alvaza.models.caption;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A caption placed in the edit: its four corners in the frame (left-top, left-bottom,
 * right-bottom, right-top), in pixels of the player it is shown in.
 * <p>
 * Its place is kept as a rect in fractions of the frame (0..1) around a centre, with a scale and a
 * rotation; the corners follow from them and the player's size. Text, font, alignment and picture
 * frames of its style are what the engine draws it with.
 */
public class CaptionObject {

    /** What the caption is: a subtitle line or a text sticker. */
    public enum CaptionType {
        sub, word
    }

    private final List<PointF> listPoint = new ArrayList<>();
    /** The video and player it is placed in, which a kept draft leaves out. */
    private transient VirtualVideo virtualVideo;
    private transient VirtualVideoView player;
    private final PointF center = new PointF(0.5f, 0.5f);
    private RectF showRectF = new RectF(0.25f, 0.45f, 0.75f, 0.55f);
    private float scale = 1f;
    private float angle;
    private float timelineStart;
    private float timelineEnd;
    private boolean editing;
    private CaptionType captionType = CaptionType.sub;
    private String fontPath;
    private int textAlignment;
    private boolean autoWrap = true;
    private List<AnimationObject> animationObjectList;
    private int frameType;
    private RectF textRect;
    private SparseArray<FrameInfo> frameArray;
    private List<TimeArray> timeArrays;
    private int frameDuration;
    private String resourcePath;
    private boolean singleLine;
    private float disf = 1f;

    /** Takes another caption's place, look, frames and video (a copy to edit or to restore from). */
    public void copyFrom(CaptionObject other) {
        virtualVideo = other.virtualVideo;
        player = other.player;
        center.set(other.center);
        showRectF = new RectF(other.showRectF);
        scale = other.scale;
        angle = other.angle;
        timelineStart = other.timelineStart;
        timelineEnd = other.timelineEnd;
        captionType = other.captionType;
        fontPath = other.fontPath;
        textAlignment = other.textAlignment;
        autoWrap = other.autoWrap;
        animationObjectList = other.animationObjectList;
        frameType = other.frameType;
        textRect = other.textRect;
        frameArray = other.frameArray;
        timeArrays = other.timeArrays;
        frameDuration = other.frameDuration;
        resourcePath = other.resourcePath;
        singleLine = other.singleLine;
        disf = other.disf;
        updateListPoint();
    }

    public List<PointF> getListPoint() {
        return listPoint;
    }

    /**
     * The video it is placed in and the player that shows it (its size gives the corners).
     *
     * @throws InvalidArgumentException when there is no video
     */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView player) throws InvalidArgumentException {
        if (virtualVideo == null) {
            throw new InvalidArgumentException("no video");
        }
        this.virtualVideo = virtualVideo;
        this.player = player;
        updateListPoint();
    }

    /** The player's size in pixels; (0, 0) before it is shown in one. */
    public Point getParentSize() {
        return player == null ? new Point() : new Point(player.getWidth(), player.getHeight());
    }

    /** Where it shows, in fractions of the frame: its rect scaled about its centre. */
    public RectF getCaptionDisplayRectF() {
        float halfWidth = showRectF.width() * scale / 2f;
        float halfHeight = showRectF.height() * scale / 2f;
        return new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    /** Its centre, in fractions of the frame. */
    public void setCenter(PointF center) {
        this.center.set(center);
        updateListPoint();
    }

    /** Moves its centre by fractions of the frame; e.g. 0.05 is 54 px of a 1080 px frame. */
    public void offSetCenter(float dx, float dy) {
        center.offset(dx, dy);
        updateListPoint();
    }

    public float getScale() {
        return scale;
    }

    /** Its scale (1: the style's size), as the drag of its frame gives it. */
    public void offSetScale(float scale) {
        if (scale > 0) {
            this.scale = scale;
            updateListPoint();
        }
    }

    /** Its rotation in degrees. */
    public void rotateCaption(float angle) {
        this.angle = angle;
        updateListPoint();
    }

    /** Its rect in fractions of the frame; its centre becomes the caption's centre. */
    public void setShowRectF(RectF showRectF) {
        this.showRectF = new RectF(showRectF);
        center.set(showRectF.centerX(), showRectF.centerY());
    }

    /** Places it again where its rect is; with refresh the player shows it. */
    public void applyPosition(boolean refresh) {
        updateListPoint();
        if (refresh && player != null) {
            player.refresh();
        }
    }

    /** When it shows (seconds of the timeline). */
    public void setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    public void setCaptionType(CaptionType captionType) {
        this.captionType = captionType;
    }

    public void setFontByFilePath(String fontPath) {
        this.fontPath = fontPath;
    }

    /** 0: left, 1: centre, 2: right. */
    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
    }

    /**
     * Gives it the picture frames of a framed style: the style's type, its rect and text rect
     * (fractions of the frame), its pictures by time and time spans (ms), the length of one cycle
     * (ms), the style's folder, whether the text stays on one line and its text scale.
     *
     * @throws InvalidArgumentException when the style has no pictures
     */
    public void setFrameArray(int type, RectF showRect, RectF textRect, SparseArray<FrameInfo> frames,
                              List<TimeArray> timeArrays, int frameDuration, String resourcePath,
                              boolean singleLine, float disf) throws InvalidArgumentException {
        if (frames == null || frames.size() == 0) {
            throw new InvalidArgumentException("no frames");
        }
        frameType = type;
        setShowRectF(showRect);
        this.textRect = textRect;
        frameArray = frames;
        this.timeArrays = timeArrays;
        this.frameDuration = frameDuration;
        this.resourcePath = resourcePath;
        this.singleLine = singleLine;
        this.disf = disf;
    }

    /** The key frames it moves by; null when it does not move. */
    public List<AnimationObject> getAnimationObjectList() {
        return animationObjectList;
    }

    /**
     * Puts it into its video as it is now; with updateAnim its key frames are dropped, so the
     * animation is built again from its place.
     *
     * @throws InvalidArgumentException when it is in no video
     */
    public void apply(boolean updateAnim) throws InvalidArgumentException {
        if (virtualVideo == null) {
            throw new InvalidArgumentException("caption is in no video");
        }
        if (updateAnim) {
            animationObjectList = null;
        }
        updateListPoint();
        virtualVideo.addCaption(this);
    }

    /** Puts it into the video (again), with its current place and time. */
    public void updateCaption(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
        updateListPoint();
        if (virtualVideo != null) {
            virtualVideo.addCaption(this);
        }
    }

    /** Takes it out of its video. */
    public void removeCaption() {
        if (virtualVideo != null) {
            virtualVideo.removeCaption(this);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Its text is being edited: the player shows its frame.
     *
     * @throws InvalidArgumentException when it is in no video
     */
    public void editCaptionMode() throws InvalidArgumentException {
        if (virtualVideo == null) {
            throw new InvalidArgumentException("caption is in no video");
        }
        editing = true;
    }

    public void quitEditCaptionMode(boolean apply) {
        quitEditCaptionMode(apply, true);
    }

    /** Ends editing; with apply it is put into its video as edited, with refresh the player shows it. */
    public void quitEditCaptionMode(boolean apply, boolean refresh) {
        editing = false;
        if (apply && virtualVideo != null) {
            virtualVideo.addCaption(this);
        }
        if (refresh && player != null) {
            player.refresh();
        }
    }

    /** The screen is back: its corners follow the player's size again. */
    public void onResume() {
        updateListPoint();
    }

    /**
     * The corners of its display rect in player pixels, rotated about its centre: left-top,
     * left-bottom, right-bottom, right-top.
     */
    private void updateListPoint() {
        Point size = getParentSize();
        RectF rect = getCaptionDisplayRectF();
        float[] points = {
                rect.left * size.x, rect.top * size.y,
                rect.left * size.x, rect.bottom * size.y,
                rect.right * size.x, rect.bottom * size.y,
                rect.right * size.x, rect.top * size.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, center.x * size.x, center.y * size.y);
        matrix.mapPoints(points);
        listPoint.clear();
        for (int i = 0; i < points.length; i += 2) {
            listPoint.add(new PointF(points[i], points[i + 1]));
        }
    }
}
