/*
 * An image clip whose bytes live in native slot 0, with a percentage scale under key 19 and
 * drawing options under other keys. updateSize does most of the work: it resets bounds to the full
 * frame, fits the image's aspect ratio by fit mode and records start and end rects for zoom
 * motion, then hands on to the parent. setImageData and setSolidColor both end in the same byte
 * store. The parcel methods put that byte array after the parent's fields and read it back in the
 * same order.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.util.Arrays;

/**
 * 图片类型片段
 *
 */
public class ImageObject extends VisualM {
    /**
     * Reused and overwritten in place by every updateSize call, so it holds the last computed
     * display rect.
     */
    private Rect bounds = new Rect();

    public static final Parcelable.Creator<ImageObject> CREATOR = new Creator<ImageObject>() {

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }

        @Override
        public ImageObject createFromParcel(Parcel in) {
            ImageObject obj = new ImageObject();
            obj.readFromParcel(in);
            return obj;
        }

    };

    /**
     * {@hide}
     */
    public ImageObject() {
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int computeLength(boolean origin) {
        // Divides the clip length by the scale unless the original length is requested or the
        // scale is 0. A length of 4000 at scale 2.0 gives 2000, and at 0.5 gives 8000.
        if (origin || getScale() == 0.0F)
            return super.computeLength(origin);
        else
            return (int) (super.computeLength(origin) / getScale());
    }

    /**
     * 构造片段
     *
     * @param lDuration 持续时长
     */
    public ImageObject(int lDuration) {
        // A zero or negative duration falls back to 4000.
        if (lDuration <= 0)
            lDuration = 1000 * 4;
        setDuration(lDuration);
    }

    /**
     * 设置持续时长
     *
     * @param lTime 指定的时长
     */
    @Override
    public void setDuration(int lTime) {
        super.setDuration(lTime);
    }

    /**
     * 设置纯色图像数据
     *
     * @param color {@link android.graphics.Color}
     * @return 返回自身实例
     */

    public ImageObject setSolidColor(int color) {
        // The colour's four bytes, low byte first, become a 1x1 image, which also sets track index
        // and layer to 1 unless the same bytes are already stored.
        return setImageData(intToBytes(color), 1, 1);
    }

    /**
     * 构造片段
     *
     * @param lDuration  片段持续时长
     * @param trackIndex 可索引
     * @param layer      图层
     */
    public ImageObject(int lDuration, int trackIndex, int layer) {
        this(lDuration, null, trackIndex, layer);
    }

    /**
     * 更新显示的尺寸
     *
     * @param width  宽
     * @param height 高
     * @param editor 当前编辑器实例
     */
    @Override
    public void updateSize(int width, int height, EnhanceVideoEditor editor) {
        bounds.set(0, 0, width, height);
        float aspectRatio = getAspectRatio();
        int fitMode = getFitMode();
        // Fit mode 0 leaves bounds at the full frame and skips setRects. Other modes compare
        // ratios floored to one decimal, so 1.78 against 1.77 counts as equal and the full frame
        // is kept.
        if (fitMode != 0) {
            if (roundToOneDecimal(aspectRatio) != roundToOneDecimal(1.0F * width
                    / height)) {
                // Mode 2 uses the covering fit: a 1.0 image in 1920x1080 gets 0,-420,1920,1500 and
                // overflows vertically.
                if (fitMode == 2)
                    ImageObject.fitAspect(aspectRatio, width, height, bounds);
                else {
                    // Other modes fit inside the frame: the same 1.0 image gets 420,0,1500,1080. A
                    // 2.0 image would need 2160 > 1920 at full height, so it gets 0,60,1920,1020.
                    int newWidth = Math.round(height * aspectRatio);
                    if (width >= newWidth) {
                        bounds.left = (width - newWidth) / 2;
                        bounds.right = bounds.left + newWidth;
                        bounds.top = 0;
                        bounds.bottom = height;
                    } else {
                        int newHeight = (int) (width / aspectRatio);
                        bounds.left = 0;
                        bounds.right = width;
                        bounds.top = (height - newHeight) / 2;
                        bounds.bottom = bounds.top + newHeight;
                    }
                }
            }
            setRects(bounds, null);
        }
        if (getMotionType() == MotionType.ZOOM_OUT) {
            RectF srcBounds = new RectF(bounds);
            RectF destBounds = new RectF();
            // The shared static matrix is reset before each use. Scaling by 1.05 about the frame
            // centre turns a full 1920x1080 rect into -48,-27,1968,1107. ZOOM_OUT records the
            // fitted rect as before and the enlarged one as after; ZOOM_IN records them the other
            // way round.
            ImageObject.matrix.reset();
            ImageObject.matrix.setScale(1.05F, 1.05F, 1.0F * width / 2.0F,
                    1.0F * height / 2.0F);
            ImageObject.matrix.mapRect(destBounds, srcBounds);
            setRects(srcBounds, destBounds);
        } else if (getMotionType() == MotionType.ZOOM_IN) {
            RectF srcBounds = new RectF(bounds);
            RectF destBounds = new RectF();
            ImageObject.matrix.reset();
            ImageObject.matrix.setScale(1.05F, 1.05F, 1.0F * width / 2.0F,
                    1.0F * height / 2.0F);
            ImageObject.matrix.mapRect(destBounds, srcBounds);
            setRects(destBounds, srcBounds);
        }
        super.updateSize(width, height, editor);
    }

    /**
     * 仅设置图像数据
     *
     * @param dataSource 图像数据
     * @param width      图像数据的宽
     * @param height     图像数据的高
     * @return 返回当前片段
     */
    public ImageObject setImageData(byte[] dataSource, int width, int height) {
        // Identical bytes return early, so no dirty bit is raised. Otherwise source entry 0 gets a
        // null path, the data's width and height are stored as track index and layer, and dirty
        // bit 2 is marked.
        if (Arrays.equals(native_getByteArray(0), dataSource))
            return this;
        setSource(null);
        setTrackIndex(width);
        setLayer(height);
        native_setData(0, dataSource);
        dirty.mark(2L);
        return this;
    }


    public ImageObject(ImageObject picture) {
        super(picture);
    }

    public ImageObject(int lDuration, byte[] dataSource, int trackIndex, int layer) {
        this();
        setTrackIndex(trackIndex);
        setLayer(layer);
        setDurationAndData(lDuration, dataSource);
    }


    /**
     * 设置图片的缩放比例（0.1~100.0）
     *
     * @param scale 缩放比例
     * @return 是否设置成功
     */
    public boolean setScale(float scale) {
        // The negated range check also rejects NaN. The scale is stored as a truncated percentage:
        // 1.5 becomes 150, and 0.129 becomes 12 and reads back as 0.12.
        if (!(scale >= 0.1 && scale <= 100.0F))
            return false;
        native_setData(19, (long) (scale * 100.0F));
        return true;
    }

    /**
     * {@hide }
     */
    public ImageObject(String source, int lDuration, int trackIndex, int layer) {
        this(lDuration);
        setTrackIndex(trackIndex);
        setLayer(layer);
        setSource(source);
        setMotionType(MotionType.STATIC);
    }

    /**
     * Low byte first: 0xFF112233 becomes 33, 22, 11, FF.
     */
    private byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte) (value & 0xFF);
        result[1] = (byte) ((value >> 8) & 0xFF);
        result[2] = (byte) ((value >> 16) & 0xFF);
        result[3] = (byte) ((value >> 24) & 0xFF);
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public MediaObject2 copy() {
        // The MediaObject2 copy constructor gives the new object its own identity.
        return new ImageObject(this);
    }


    /**
     * 设置是否翻转
     *
     * @param isFlipped 是否翻转
     */
    public void setFlipped(boolean isFlipped) {
        if (isFlipped)
            setFlags(8L);
        else
            clearFlags(8L);
    }

    /** The colour (ARGB) drawn behind the picture; with no picture, the colour is what shows. */
    public ImageObject setColorId(int color) {
        native_setData(35, color);
        return this;
    }

    /** Drawing order among models at the same time: lower first. */
    public void setPriority(int priority) {
        setSortWeight(priority);
    }

    public void setZIndex(int zIndex) {
        native_setData(30, zIndex);
    }

    public void setBackgroundVisible(boolean visible) {
        native_setData(31, visible ? 1 : 0);
    }

    /** Rotation (degrees) it is shown at. */
    public void setShowAngle(int angle) {
        setRotation(angle);
    }

    /** Playing speed of a moving picture. */
    public void setSpeed(float speed) {
        if (speed > 0) {
            // Stored in thousandths and truncated, so 1.5 becomes 1500; zero, negative and NaN
            // speeds are ignored.
            native_setData(20, (long) (speed * 1000));
        }
    }

    /** 0: drawn plainly; other modes draw through its bound effect layers. */
    public void setDrawMode(int mode) {
        native_setData(32, mode);
    }

    /**
     * 获取图片缩放比例
     *
     * @return 返回缩放比例
     */
    public float getScale() {
        // Reads only the low 16 bits of key 19, so a stored 150 reads as 1.5.
        return (int) (native_getLong(19) & 0xFFFF) / 100.0F;
    }


    /**
     * {@hide}
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The byte array is read after the parent's fields, matching the order writeToParcel uses.
        native_setData(0, in.createByteArray());
    }

    /**
     * {@hide}
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * {@hide}
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByteArray(native_getByteArray(0));
    }

}
