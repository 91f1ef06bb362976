/*
 * Base of every clip: a Java wrapper around a native object addressed by numbered keys. It uses
 * scalar slots (identity 1, packed track and layer 2, duration 3, clip range 5-6, timeline range
 * 7-8, levels 9-10, rects 14-15), array 3 for source start times, array 4 for segment words whose
 * entry 0 carries flag bits, and byte arrays at keys 100 and up for source paths. Java keeps only
 * the mime type, sort weight, dirty flags and user data. Both constructors require an initialized
 * editor and stamp an identity from hashCode. writeToParcel and readFromParcel must stay in the
 * same field order.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.utils.EditorUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 片段
 *
 */
public abstract class MediaObject2 implements Parcelable {
    /**
     * {@hide}
     */
    protected static Matrix matrix = new Matrix();
    /**
     * {@hide}
     */
    protected static int defaultBlockSize = 0x1000;

    static {
        // Throwing here surfaces as ExceptionInInitializerError on first use of the class;
        // native_init runs only after the check passes.
        if (!EnhanceVideoEditor.isInitialized())
            throw new IllegalStateException("AlvaZa not initialized!");
        native_init();
    }

    /**
     * Integer.MIN_VALUE means no weight is set; isSortWeightUnset and resetSortWeight rely on it.
     */
    private int sortWeight = Integer.MIN_VALUE;

    private String mimeType = "*/*";

    /**
     * {@hide}
     */
    protected com.alvaza.internal.core.state.DirtyFlags dirty = new com.alvaza.internal.core.state.DirtyFlags();


    protected final int kind;
    protected long m_lNativeHandle;
    private Object userData;

    /**
     * 构造片段
     */
    public MediaObject2() {
        kind = 0;
        if (!EnhanceVideoEditor.isInitialized())
            throw new IllegalStateException("AlvaZa not initialized!");
        // getType is a virtual call made before subclass fields are initialised, so overrides
        // return constants. The defaults then set contrast and saturation to 100 and output to 0
        // without a dirty mark.
        native_setup_t(getType());
        setIdentity(hashCode());
        setLevels(100, 100, 0, false);
    }

    /**
     * 片段类型
     *
     * @return 返回具体类型
     */
    public abstract int getType();


    /**
     * {@hide}
     */
    public MediaObject2(MediaObject2 object) {
        kind = 0;
        if (!EnhanceVideoEditor.isInitialized())
            throw new IllegalStateException("AlvaZa not initialized!");
        // The copy gets a fresh identity from its own hashCode, and key 0 receives the type code.
        native_setup(object);
        setIdentity(hashCode());
        native_setData(0, getType());
    }

    /**
     * {@hide}
     */
    public static float roundToOneDecimal(float value) {
        // Floors to one decimal using the float's exact binary value: 1.7777 gives 1.7, while
        // 0.7F, held as 0.69999998..., gives 0.6. NaN passes through, and an infinite value makes
        // BigDecimal throw NumberFormatException.
        if (!Float.isNaN(value)) {
            BigDecimal bigDecimalValue = new BigDecimal(value);
            bigDecimalValue = bigDecimalValue.setScale(1, BigDecimal.ROUND_FLOOR);
            return bigDecimalValue.floatValue();
        }
        return value;
    }

    /**
     * Packs left, top, right and bottom into consecutive 16-bit fields, with left lowest.
     * Negatives are offset by 0xFFFF, so -48 becomes 65487, and unpackRect subtracts the offset
     * again. Values round-trip only within -32767..32767. A null rect packs to 0, the same as an
     * all-zero rect.
     */
    public long packRect(Rect rect) {
        if (rect == null)
            return 0L;
        long bl = (long) rect.left;
        if (bl < 0)
            bl = bl + 0xFFFF;
        long bl2 = (long) rect.top;
        if (bl2 < 0)
            bl2 = bl2 + 0xFFFF;
        long bl3 = (long) rect.right;
        if (bl3 < 0)
            bl3 = bl3 + 0xFFFF;
        long bl4 = (long) rect.bottom;
        if (bl4 < 0)
            bl4 = bl4 + 0xFFFF;
        return bl | (bl2 << 16) | (bl3 << 32) | (bl4 << 48);
    }

    /**
     * Each field above 32767 is read as negative, so 65487 becomes -48.
     */
    public Rect unpackRect(long packed) {
        Rect rect = new Rect();
        rect.left = (int) (packed & 0xFFFF);
        if (rect.left > 32767)
            rect.left = rect.left - 0xFFFF;
        rect.top = (int) ((packed >> 16) & 0xFFFF);
        if (rect.top > 32767)
            rect.top = rect.top - 0xFFFF;
        rect.right = (int) ((packed >> 32) & 0xFFFF);
        if (rect.right > 32767)
            rect.right = rect.right - 0xFFFF;
        rect.bottom = (int) ((packed >> 48) & 0xFFFF);
        if (rect.bottom > 32767)
            rect.bottom = rect.bottom - 0xFFFF;
        return rect;
    }

    /**
     * 获取该片段持续时长
     *
     * @return 时长（毫秒）
     */
    public int getDuration() {
        return native_getInteger(3);
    }

    /**
     * 获取索引处的时长
     *
     * @param index 索引
     * @return 时长
     */
    public long getTimeAt(int index) {
        // setSourceAt stores start times multiplied by 1000; dividing restores them, and negative
        // entries read as 0.
        long lTime = native_getArrayData(3, index);
        if (lTime >= 0)
            return lTime / 1000;
        return 0L;
    }

    /**
     * 设置偏移
     *
     * @param xOffset 水平偏移
     * @param yOffset 垂直偏移
     * @return 返回当前对象实例
     */
    @SuppressWarnings("unused")
    public MediaObject2 setOffset(int xOffset, int yOffset) {
        // X goes in the low 16 bits of key 9 and Y in those of key 10. The int mask 0xFFFF0000
        // sign-extends, so every bit above 16 is kept. Values outside 0..65534 are skipped
        // silently, yet dirty bit 1 is still marked.
        if (xOffset >= 0 && xOffset < 0xFFFF) {
            long os = native_getLong(9) & 0xFFFF0000;
            native_setData(9, xOffset | os);
        }
        if (yOffset >= 0 && yOffset < 0xFFFF) {
            long os = native_getLong(10) & 0xFFFF0000;
            native_setData(10, yOffset | os);
        }
        dirty.mark(1L);
        return this;
    }

    /**
     * {@hide}
     */
    public int getSortWeight() {
        return sortWeight;
    }

    /**
     * 获取字符串
     *
     * @param index 索引
     * @return 返回字符串
     */
    public String getStringAt(int index) {
        // Source paths live at key 100 plus their index and are decoded with the platform default
        // charset; the result is null when no bytes come back.
        byte[] bytes = native_getByteArray(100 + index);
        if (bytes != null)
            return new String(bytes);
        return null;
    }

    public long packRect(RectF bounds) {
        return packRect(new Rect(Math.round(bounds.left), Math.round(bounds.top),
                Math.round(bounds.right), Math.round(bounds.bottom)));
    }

    /**
     * 获取 MIME 类型
     *
     * @return String
     */
    public String getMimeType() {
        return mimeType;
    }

    public void clearFlags(long mask) {
        // A negative word is treated as 0 before clearing, so word 10 with mask 2 becomes 8.
        setSegmentAt(0, (~mask) & Math.max(0, getSegmentAt(0)));
    }

    /**
     * 获得有效时长
     *
     * @param origin true 表示获取原始时长(不包含速率)
     * @return 有效时长
     */
    public int computeLength(boolean origin) {
        // The origin flag is ignored here; getClipEnd falls back to the duration when no end is
        // stored.
        return Math.max(getClipEnd() - getClipStart(), 0);
    }

    /**
     * 获取数组索引处的值。
     *
     * @param entry 索引值
     * @return 返回值
     */
    public long getSegmentAt(int entry) {
        return native_getArrayData(4, entry);
    }

    /**
     * Covering fit: one side matches the box and the other overflows. In 1920x1080 an aspect of
     * 2.0 gives -120,0,2040,1080. The ratio comes first here, unlike in the overload below.
     */
    public static void fitAspect(float aspectRatio, int width, int height,
                                    Rect outBounds) {
        int newWidth = 0, newHeight = 0;
        float boxAspectRatio = 1.0F * width / height;
        if (boxAspectRatio > aspectRatio)
            newWidth = width;
        else
            newWidth = Math.round(height * aspectRatio);
        if (boxAspectRatio < aspectRatio)
            newHeight = height;
        else
            newHeight = Math.round(width / aspectRatio);
        outBounds.left = (width - newWidth) / 2;
        outBounds.right = outBounds.left + newWidth;
        outBounds.top = (height - newHeight) / 2;
        outBounds.bottom = outBounds.top + newHeight;
    }

    /**
     * {@hide}
     */
    public MediaObject2 setFlagEnabled(boolean enabled) {
        native_setData(131072, dirty.encode(enabled));
        return this;
    }

    /**
     * 设置 MIME 类型
     */
    public MediaObject2 setMimeType(String type) {
        mimeType = type;
        return this;
    }


    public void setDuration(int lTime) {
        native_setData(3, lTime);
    }

    /**
     * 释放内存
     */
    public void release() {
        if (m_lNativeHandle != 0L) {
            native_finalize();
        }
    }

    /**
     * Containing fit, with the comparisons reversed: an aspect of 2.0 in 1920x1080 gives
     * 0,60,1920,1020, and 1.0 gives 420,0,1500,1080. Equal ratios reach both rounding branches and
     * return about the full box.
     */
    public static void fitAspect(int width, int height,
                                    float aspectRatio, Rect outBounds) {
        int newWidth = 0;
        int newHeight = 0;
        float boxAspectRatio = 1.0F * width / height;
        if (aspectRatio > boxAspectRatio)
            newWidth = width;
        else
            newWidth = Math.round(height * aspectRatio);
        if (aspectRatio < boxAspectRatio)
            newHeight = height;
        else
            newHeight = Math.round(width / aspectRatio);
        outBounds.left = (width - newWidth) / 2;
        outBounds.right = outBounds.left + newWidth;
        outBounds.top = (height - newHeight) / 2;
        outBounds.bottom = outBounds.top + newHeight;
    }

    /**
     * 设置对象的标志数据，如要关闭，可使用 {@link #clearFlags(long)}
     *
     * @param mask 标志
     */
    public void setFlags(long mask) {
        // ORs the mask into segment word 0, treating a negative word as 0, so word 8 with mask 2
        // becomes 10.
        setSegmentAt(0, mask | Math.max(0, getSegmentAt(0)));
    }

    public void setLevels(int lInConstrast, int lSaturation, int lOutput,
                             boolean changeContast) {
        // Key 9 keeps offset X in bits 0-15, contrast in 16-23, output in 24-31 and any higher
        // bits unchanged. An argument outside 0..100 keeps the existing field, so setLevels(50,
        // -1, 200, true) changes only contrast and then marks dirty bit 1.
        long a = native_getLong(9);
        native_setData(9, a & 0xFFFFL | ((a >> 32) << 32
                | (lOutput < 0 || lOutput > 100 ? (int) (a >> 24) : lOutput) << 24
                | (lInConstrast < 0 || lInConstrast > 100 ? (int) (a >> 16 & 0xFFL) : lInConstrast) << 16));
        // Saturation goes into bits 16-31 of key 10, and offset Y in the low 16 bits is kept; an
        // out-of-range value is skipped.
        if ((lSaturation >= 0) && (lSaturation <= 100)) {
            long b = native_getLong(10);
            native_setData(10, lSaturation << 16 | (b >> 32) << 32 | b & 0xFFFFL);
        }
        if (changeContast)
            dirty.mark(1L);
    }

    /**
     * 设置数组索引处的值
     *
     * @param entry 索引值
     * @param data  新值
     */
    public void setSegmentAt(int entry, long data) {
        native_setArrayData(4, entry, data);
    }

    public void setRects(Rect before, Rect after) {
        // An empty Rect is sent as 0, just like null, while the RectF overload below packs any
        // non-null rect. Key 14 takes the before rect and key 15 the after rect.
        native_setData(14, ((before != null) && (!before.isEmpty())) ? packRect(before) : 0);
        native_setData(15, ((after != null) && (!after.isEmpty())) ? packRect(after) : 0);
    }

    public void setRects(RectF before, RectF after) {
        native_setData(14, (before != null) ? packRect(before) : 0);
        native_setData(15, (after != null) ? packRect(after) : 0);
    }

    /**
     * 从 Parcel 读取数据
     */
    public void readFromParcel(Parcel in) {
        // Must mirror writeToParcel field for field: mime type, sort weight, 22 longs for keys
        // 0-21, a source count with time and path pairs, a segment count with its words, then a
        // tag byte for user data.
        mimeType = in.readString();
        sortWeight = in.readInt();
        int index = 0;
        while (index <= 21) {
            native_setData(index, in.readLong());
            index++;
        }
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Times arrive as getTimeAt wrote them, already divided by 1000, and setSourceAt
                // multiplies them by 1000 again; each path is resolved again.
                setSourceAt(i, in.readLong(), in.readString());
            }
        }
        size = in.readInt();
        if (size > 0) {
            int i = 0;
            while (i < size) {
                // Entry -1 is passed for every word, in the order the words were written.
                setSegmentAt(-1, in.readLong());
                i++;
            }
        }
        byte type = in.readByte();
        // Tag 0 leaves any existing userData in place.
        if (type == 1) {
            userData = in.readSerializable();
        } else if (type == 2) {
            userData = in.readParcelable(getClass().getClassLoader());
        }
    }

    /**
     * {@hide}
     */
    public void setUserData(Object ob) {
        userData = ob;
    }

    /**
     * {@hide}
     */
    public Object getUserData() {
        return userData;
    }


    /**
     * 设置索引处的源
     *
     * @param nLayerID  索引值，越界时追加
     * @param lStartIn  开始时长
     * @param lDuration 源路径
     * @return 成功true;失败false
     */
    public boolean setSourceAt(int nLayerID, long lStartIn, String lDuration) {
        boolean result = true;
        // An index below 0 or past the end appends. The time is stored multiplied by 1000, and on
        // append the index becomes the new last entry. With two entries, setSourceAt(5, 3, path)
        // adds entry 2 holding 3000 and writes the path at key 102.
        boolean append = nLayerID < 0 || nLayerID >= native_getArrayDataSize(3);
        native_setArrayData(3, nLayerID, lStartIn * 1000);

        if (append) {
            nLayerID = native_getArrayDataSize(3) - 1;
        }

        // Keeps the path key, which is 100 plus the index, below 65536.
        if (nLayerID < 65436) {
            lDuration = EditorUtils.resolvePath(EnhanceVideoEditor.getAppContext(), lDuration);

            // An empty path is stored as null, and a negative native result makes the call return
            // false.
            byte[] source = TextUtils.isEmpty(lDuration) ? null : lDuration.getBytes();
            nLayerID += 100;
            result = !(native_setData(nLayerID, source) < 0);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 获取对象数据的文本表示形式
     *
     * @return String
     */
    @Override
    public String toString() {
        // Formats with the default locale and ends with Object's toString, which includes the hash
        // code.
        return String.format(Locale.getDefault(),
                "Media path:%s,sort weight:%d,clip time(%d,%d),timeline(%d,%d),duration(%d,#%d),%s",
                getPath(), getSortWeight(), getClipStart(), getClipEnd(), getTimelineStart(),
                getTimelineEnd(), getLength(), getDuration(), super.toString());
    }

    public void setSource(String lDuration) {
        setSourceAt(0, 0, lDuration);
    }

    /**
     * 获取当前媒体对象的路径
     *
     * @return 返回媒体对象相关文件的路径
     */
    public String getPath() {
        return getStringAt(0);
    }

    /**
     * {@hide}
     */
    public boolean hasFlag(long mask) {
        // True only if every bit of the mask is set, so a mask of 0 is always true.
        return (Math.max(0L,
                getSegmentAt(0)) & mask) == mask;
    }

    /**
     * {@hide}
     */
    private static native void native_init();

    /**
     * {@hide}
     */
    private native void native_finalize();

    /**
     * {@hide}
     */
    private native void native_setup(MediaObject2 what);

    /**
     * {@hide}
     */
    private native void native_setup_t(int type);

    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }


    /**
     * 获取裁剪结束的时长
     *
     * @return 返回结束时长(毫秒)
     */
    public int getClipEnd() {
        // A stored 0 means no explicit end, so the duration is returned; as a result, a range
        // stored with end 0 reads back as the full duration.
        int n = native_getInteger(6);
        if (n == 0)
            return getDuration();
        return n;
    }

    /**
     * {@hide}
     */
    public native final int native_setData(int key, byte[] val);

    /**
     * {@hide}
     */
    public native final void native_setData(int key, long val);

    /**
     * 复制当前片段
     *
     * @return 新的片段实例
     */

    public abstract MediaObject2 copy();

    /**
     * 获取时间线起始位置
     *
     * @return 时间线起始位置（毫秒）
     */

    public int getTimelineStart() {
        return native_getInteger(7);
    }

    /**
     * 设置可索引
     *
     * @param index 可索引
     */

    public void setTrackIndex(int index) {
        // Key 2 packs the track index in the high 32 bits and the layer in the low 32; a negative
        // index is ignored.
        if (index >= 0) {
            native_getLong(2);
            native_setData(2, (long) (index) << 32 | getLayer());
        }
    }

    /**
     * 设置标识
     *
     * @param identity 标识值
     */
    @SuppressWarnings("unused")
    public void setIdentity(int identity) {
        native_setData(1, identity);
    }

    /**
     * 通过索引为对象设置图层
     *
     * @param layer 图层
     */

    public void setLayer(int layer) {
        // Keeps the high 32 bits, which hold the track index, and replaces the low 32 with the
        // layer.
        if (layer >= 0) {
            long a = native_getLong(2);
            a = a >> 32;
            a = (a << 32) | layer;
            native_setData(2, a);
        }
    }

    /**
     * 设置媒体文件基于时间线的起止位置
     *
     * @param start 开始时间（毫秒）
     * @param end   结束时间（毫秒）
     * @return 成功true;失败false
     */

    public boolean setTimelineRange(int start, int end) {
        // Writes both ends and marks dirty bits 3 only when either end changes. No order between
        // start and end is checked, and the result is true in every case.
        if ((getTimelineStart() != start) || (getTimelineEnd() != end)) {
            native_setData(7, start);
            native_setData(8, end);
            dirty.mark(3L);
        }
        return true;
    }

    /**
     * {@hide}
     */
    public void resetSortWeight() {
        this.sortWeight = Integer.MIN_VALUE;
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
    public int describeContents() {
        return 0;
    }

    /**
     * {@hide}
     */
    @Override
    public void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * {@hide}
     */
    public int getTimelineEnd() {
        return native_getInteger(8);
    }

    /**
     * 获得时间线片段表示时长
     *
     * @return 表示时长
     */
    public int getLength() {
        // Calls the subclass's computeLength(false), so for an ImageObject the result is divided
        // by its scale.
        return computeLength(false);
    }

    /**
     * 获取可索引值
     *
     * @return 返回可索引值
     */

    public int getTrackIndex() {
        long a = native_getLong(2);
        return (int) (a >> 32);
    }

    /**
     * {@hide}
     */
    public native final void native_setArrayData(int nID, int entry, long data);

    /**
     * {@hide}
     */
    public void resetDirty() {
        dirty.clear();
    }

    /**
     * 获取图层层级值
     *
     * @return 返回图层值
     */

    public int getLayer() {
        long a = native_getLong(2);
        return (int) a;
    }

    /**
     * 通过原生层重置片段
     *
     * @param duration 时长
     * @return 成功true;失败false
     */
    public boolean reset(int duration) {
        // Only a positive native result counts as success.
        return native_reset(duration) > 0;
    }

    /**
     * {@hide}
     */
    public native final int native_removeArrayData(int nID);

    /**
     * {@hide}
     */
    public native final void native_setData(int key, int val);

    /**
     * {@hide}
     */
    @SuppressWarnings("unused")
    public native final long native_getLong(int key);

    /**
     * {@hide}
     */
    public native final long native_getArrayData(int nID, int nPos);

    /**
     * {@hide}
     */
    public native final int native_getArrayDataSize(int nID);

    /**
     * {@hide}
     */
    public native final byte[] native_getByteArray(int key);

    /**
     * {@hide}
     */
    public native final int native_getInteger(int key);

    /**
     * 获取源开始时长
     *
     * @return 返回时间戳，单位为 毫秒
     */

    public int getClipStart() {
        return native_getInteger(5);
    }

    /**
     * 获取当前媒体对象的标识
     *
     * @return 标识
     */
    public int getIdentity() {
        return native_getInteger(1);
    }

    /**
     * 是否重置了排序权重
     *
     * @return true 表示重置
     */
    public boolean isSortWeightUnset() {
        // A weight explicitly set to Integer.MIN_VALUE also reads as unset.
        return sortWeight == Integer.MIN_VALUE;
    }

    /*
     * 裁剪媒体
	 */

    public boolean setClipRange(int start, int end) {

        // Rejects start >= end, except for the pair 0,0. Both ends are clamped to the duration:
        // with a duration of 4000, setClipRange(1000, 9000) stores 1000 and 4000, and (5000, 6000)
        // stores 4000 and 4000 and still returns true.
        if (start >= end && !(start == end && start == 0))
            return false;
        int sStart = Math.min(start, getDuration());
        int sEnd = Math.min(end, getDuration());
        // Compares against the raw stored end, not getClipEnd's duration fallback, and writes and
        // marks dirty bits 3 only on a change.
        int last = native_getInteger(6);
        int current = getClipStart();
        if (current != sStart || last != sEnd) {
            native_setData(5, sStart);
            native_setData(6, sEnd);
            dirty.mark(3L);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mimeType);
        out.writeInt(sortWeight);
        int index = 0;
        while (index <= 21) {
            out.writeLong(native_getLong(index));
            index++;
        }
        int size = native_getArrayDataSize(3);
        out.writeInt(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                out.writeLong(getTimeAt(i));
                out.writeString(getStringAt(i));
            }
        }
        size = native_getArrayDataSize(4);
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeLong(getSegmentAt(i));
        }
        // Serializable is checked first, so an object that is both goes out as tag 1; null and
        // other types write tag 0 with no payload.
        if (userData instanceof Serializable) {
            out.writeByte((byte) 1);
            out.writeSerializable((Serializable) userData);
        } else if (userData instanceof Parcelable) {
            out.writeByte((byte) 2);
            out.writeParcelable((Parcelable) userData, flags);
        } else {
            out.writeByte((byte) 0);
        }
    }

    /**
     * {@hide}
     */
    private native int native_reset(int duration);

}
