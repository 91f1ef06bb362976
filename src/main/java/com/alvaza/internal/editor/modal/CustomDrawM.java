/*
 * A clip drawn by a subclass on an engine-supplied canvas instead of from stored pixels. The
 * constructor stores the object's identity as a 4-byte little-endian image payload, makes the clip
 * static and raises the custom-draw flag. After that the overridden image setters throw, so the
 * payload stays as set. The integer draw overload scales the engine's timestamp down and calls the
 * subclass's float draw.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 自绘片段
 *
 */
public abstract class CustomDrawM extends ImageObject {

    /**
     * draw(Canvas, int) divides by this, so a timestamp of 250000000 arrives as 2.5.
     */
    private final float scaleFactor = 100000000F;

    private CustomDrawM() {
    }

    @Override
    public int getType() {
        // The MediaObject2 constructor also reads this before this class's fields exist, so it
        // must stay a constant.
        return 8;
    }

    /**
     * 构造片段
     *
     * @param lDuration 持续时长
     */
    public CustomDrawM(int lDuration) {
        int valueId = getIdentity();
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).rewind();
        byteBuffer.putInt(valueId);
        // Calls ImageObject's setter directly because this class's override throws; there the 1
        // and 1 become the track index and the layer.
        super.setImageData(byteBuffer.array(), 1, 1);
        setDuration(lDuration);
        setIndex(0);
        setMotionType(MotionType.STATIC);
        setCustomDrawFlag(true);
    }

    public final CustomDrawM setMediaSourceBytes(byte[] source, int width, int height) {
        throw new IllegalAccessError("Unsupport method `setMediaSourceBytes`");
    }

    @Override
    public ImageObject setImageData(byte[] bytes, int width, int height) {
        return setMediaSourceBytes(bytes, width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateSize(int width, int height, EnhanceVideoEditor editor) {
        // Runs the parent fit and zoom logic first, then sets width, height and bounds to the full
        // target size.
        super.updateSize(width, height, editor);
        setWidth(width);
        setHeight(height);
        setBounds(new Rect(0, 0, width, height));
    }

    /**
     * 在子类实现此方法
     *
     * @param canvas 引擎抛出的 canvas
     * @param lTime  时间戳
     */
    public abstract void draw(Canvas canvas, float lTime);

    @SuppressWarnings("SuspiciousNameCombination")
    public final void draw(Canvas canvas, int lTime) {
        draw(canvas, 1.0f * lTime / scaleFactor);
    }


    /**
     * 设置是否需要引擎抛出 canvas 并执行 {@link #draw(Canvas, float)} 方法
     *
     * @param isValid 是否可用
     */
    public void setCustomDrawFlag(boolean isValid) {
        if (isValid) {
            setFlags(2L);
        } else {
            clearFlags(2L);
        }
    }

    /**
     * {@hide}
     */
    @Override
    public void finalize() throws Throwable {
        // super.finalize runs in finally, so a failing release does not skip it.
        try {
            release();
        } finally {
            super.finalize();
        }
    }

}
