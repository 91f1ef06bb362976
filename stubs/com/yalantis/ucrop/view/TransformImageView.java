// Stand-in for uCrop's TransformImageView (com.yalantis:ucrop is not served): shows the picture
// of an input Uri and keeps its scale and rotation.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected TransformImageListener mTransformImageListener;
    protected Bitmap mBitmap;
    protected Uri mImageOutputUri;
    protected float mCurrentScale = 1f;
    protected float mCurrentAngle = 0f;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    /**
     * Decodes the whole picture at full size on the calling thread and reports before returning;
     * uCrop loads it in the background through BitmapLoadTask, downsampled to a maximum size.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        mImageOutputUri = outputUri;
        try (InputStream in = "file".equals(imageUri.getScheme())
                ? new FileInputStream(imageUri.getPath())
                : getContext().getContentResolver().openInputStream(imageUri)) {
            mBitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            if (mTransformImageListener != null) mTransformImageListener.onLoadFailure(e);
            throw e;
        }
        if (mBitmap == null) {
            Exception e = new IOException("Cannot decode " + imageUri);
            if (mTransformImageListener != null) mTransformImageListener.onLoadFailure(e);
            throw e;
        }
        setImageBitmap(mBitmap);
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
            mTransformImageListener.onScale(mCurrentScale);
            mTransformImageListener.onRotate(mCurrentAngle);
        }
    }

    public float getCurrentScale() {
        return mCurrentScale;
    }

    public float getCurrentAngle() {
        return mCurrentAngle;
    }

    /**
     * Scales the whole view through scaleX and scaleY about its centre, whereas uCrop scales the
     * image matrix about a given point.
     */
    public void postScale(float deltaScale) {
        if (deltaScale == 0f) return;
        mCurrentScale *= deltaScale;
        setScaleX(mCurrentScale);
        setScaleY(mCurrentScale);
        if (mTransformImageListener != null) mTransformImageListener.onScale(mCurrentScale);
    }

    public void postRotate(float deltaAngle) {
        if (deltaAngle == 0f) return;
        mCurrentAngle = (mCurrentAngle + deltaAngle) % 360f;
        setRotation(mCurrentAngle);
        if (mTransformImageListener != null) mTransformImageListener.onRotate(mCurrentAngle);
    }
}
