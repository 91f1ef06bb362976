/*
 * Configures an ImageObject for animated content: looping is on by default, parameters 6 and 7
 * start at -1, and dirty state uses flag 262144. Key frames are serialized into native key 65542
 * the same way MGroup does it, and key frames and rects are parcelled after the ImageObject
 * fields. load falls back to the editor's resource path when the given path is inaccessible but
 * the resource path is accessible. setTimeRange is refused, while setTimelineRange goes straight
 * to the base class.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.DataWriter;
import com.alvaza.internal.editor.utils.EditorLog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动画图像，如gif
 *
 */
public class SEO extends ImageObject {
    public static final Parcelable.Creator<SEO> CREATOR = new Parcelable.Creator<SEO>() {
        public SEO createFromParcel(Parcel in) {
            return new SEO(in);
        }

        public SEO[] newArray(int size) {
            return new SEO[size];
        }
    };
    private List<KeyFrame> keyFrames;
    /**
     * Only moved through the parcel here; no other method in this class reads it.
     */
    private List<RectF> rects;

    /**
     * Also enables flipping, clears native slot 3 and marks state dirty, none of which the
     * byte-data constructor does.
     */
    public SEO(int width, int layer) {
        setWidth(width);
        setLayer(layer);
        setId(0);
        intToBytes(-1);
        setFps(-1);
        configure(true, false);
        setLooping(true);
        setFlipped(true);
        native_removeArrayData(3);
        setStateDirty(true);
    }


    @Override
    public int getType() {
        // Each call also sets the identity to this object's hashCode before returning 5.
        setIdentity(hashCode());
        return 5;
    }

    public SEO(int type, byte[] data, int width, int layer) {
        super(type, data, width, layer);
        setId(0);
        configure(true, false);
        setLooping(true);
        setStateDirty(true);
    }

    /**
     * 设置动画效果{@link KeyFrame}列表
     *
     * @param keyFrames {@link KeyFrame}列表
     * @return {@link SEO this}
     */
    public SEO setKeyFrames(List<KeyFrame> keyFrames) {
        // Copies into a list this object owns; a null argument sends a count of 0.
        if (this.keyFrames == null)
            this.keyFrames = new ArrayList<>();
        else
            this.keyFrames.clear();
        if (keyFrames != null)
            this.keyFrames.addAll(keyFrames);

        final DataWriter dw = DataWriter.obtain();
        dw.writeCount(this.keyFrames.size());
        for (int i = 0; i < this.keyFrames.size(); ++i) {
            this.keyFrames.get(i).write(dw);
        }
        native_setData(65542, dw.toBytes());
        dw.recycle();
        tracker.mark(1L);
        return this;
    }

    public SEO(Parcel paramParcel) {
        readFromParcel(paramParcel);
    }

    @Override
    public void readFromParcel(Parcel paramParcel) {
        super.readFromParcel(paramParcel);
        // Must mirror writeToParcel: key frames and then rects. A list written as null comes back
        // as null.
        keyFrames = paramParcel.createTypedArrayList(KeyFrame.CREATOR);
        rects = paramParcel.createTypedArrayList(RectF.CREATOR);
    }

    /**
     * 包含一个动画图像的文件名
     *
     * @param path 路径名称
     */
    public SEO(String path, int width, int layer) {
        this(width, layer);
        // A null or empty path throws InvalidParameterException.
        if (TextUtils.isEmpty(path))
            throw new InvalidParameterException("Invalid path");

        setSource(path);
        // The suffix check is case-sensitive, so "a.gif" stops looping while "a.GIF" keeps
        // looping.
        if (path.endsWith("gif"))
            setLooping(false);
    }

    /**
     * 加载媒体, 媒体文件不存在时改用资源路径加载
     */
    public boolean load(long renderRuntime, String path) {
        // Once a fallback has happened, later calls return true without loading anything.
        if (mediaMissing)
            return true;
        // Loads the given path when it is accessible, and also when the resource path is not
        // accessible, so the fallback is used only when the path is missing and the resource is
        // there.
        if (EnhanceVideoEditor.canAccess(path) || !EnhanceVideoEditor.canAccess(EnhanceVideoEditor.getResourcePath()))
            return loadInternal(-1, renderRuntime, path);
        mediaMissing = true;
        MediaInfo mediaInfo = new MediaInfo();
        // The object adopts the resource's probed width and height before loading it.
        EnhanceVideoEditor.probeMedia(EnhanceVideoEditor.getResourcePath(), mediaInfo, null);
        setWidth(mediaInfo.getWidth());
        setLayer(mediaInfo.getHeight());
        EditorLog.warn("AlvaZa(MediaObject)", "Media path " + path + " not exists.");
        return super.loadInternal(-1, renderRuntime,
                EnhanceVideoEditor.getResourcePath());
    }

    public SEO(final byte[] data, int width, int layer) {
        // Uses fixed type code 1004 for raw data.
        this(1004, data, width, layer);
    }

    public void setStateDirty(boolean dirty) {
        // Flag 262144; this is a different bit from MGroup's state-dirty flag 8.
        if (dirty)
            setFlags(262144L);
        else
            clearFlags(262144L);
    }

    @Override
    public boolean setTimeRange(int clipstart, int clipend) {
        EditorLog.warn("AlvaZa(MediaObject)", "SEO not support setTimeRange");
        return false;
    }


    @Override
    public boolean setTimelineRange(int timelineStart, int timelineEnd) {
        return super.setTimelineRange(timelineStart, timelineEnd);
    }

    /**
     * 设置帧渲染率
     * <p>
     * 默认值是-1.
     *
     * @param fps 渲染帧率
     */
    public SEO setFps(int fps) {
        // Writes parameter 7.
        setParam(0x7, fps);
        return this;
    }

    /**
     * 设置参数 0x06, 默认值是-1
     *
     * @param size 参数值
     */
    public SEO intToBytes(int size) {
        // Despite its name, this only writes parameter 6.
        setParam(0x06, size);
        return this;
    }

    @Override
    public void setRects(Rect borders, Rect outBounds) {
        // A null rect is sent as 0.
        native_setData(16, borders != null ? packRect(borders) : 0L);
        // For any motion type past STATIC, a non-empty borders rect also becomes the out bounds
        // when none are given.
        if (getMotionType().ordinal() > MotionType.STATIC.ordinal() && borders != null && !borders.isEmpty()
                && (outBounds == null || outBounds.isEmpty())) {
            outBounds = new Rect(borders);
        }
        native_setData(17, outBounds != null ? packRect(outBounds) : 0L);
        // One change mark covers both rects.
        tracker.mark(1L);
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeTypedList(keyFrames);
        paramParcel.writeTypedList(rects);
    }

}
