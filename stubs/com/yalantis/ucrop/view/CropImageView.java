// Stand-in for uCrop's CropImageView (com.yalantis:ucrop is not served): crops the shown picture
// to the target aspect ratio (centred; 0 keeps the whole picture) and writes it to the output Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends TransformImageView {
    private float mTargetAspectRatio = 0f;
    /**
     * Fixed at 1 in this stub; uCrop computes the minimum scale from the crop bounds and the
     * picture's size.
     */
    private float mMinScale = 1f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public float getMinScale() {
        return mMinScale;
    }

    /** Scales the picture to the given scale, never below the minimum. */
    public void zoomOutImage(float scale) {
        if (scale >= mMinScale) postScale(scale / getCurrentScale());
    }

    /**
     * Only raises the scale to the minimum; uCrop also moves the picture so that it covers the
     * crop frame.
     */
    public void setImageToWrapCropBounds() {
        if (getCurrentScale() < mMinScale) postScale(mMinScale / getCurrentScale());
    }

    public void cancelAllAnimations() {
        animate().cancel();
    }

    /**
     * Crops and writes on the calling thread and calls the callback before returning, whereas
     * uCrop runs this in a background task and reports afterwards.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            if (mBitmap == null) throw new IllegalStateException("No picture loaded");
            Bitmap source = mBitmap;
            if (getCurrentAngle() != 0f) {
                Matrix matrix = new Matrix();
                matrix.postRotate(getCurrentAngle());
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            int width = Math.max(1, Math.round(source.getWidth() / getCurrentScale()));
            int height = Math.max(1, Math.round(source.getHeight() / getCurrentScale()));
            if (mTargetAspectRatio > 0f) {
                if ((float) width / height > mTargetAspectRatio) {
                    width = Math.max(1, Math.round(height * mTargetAspectRatio));
                } else {
                    height = Math.max(1, Math.round(width / mTargetAspectRatio));
                }
            }
            int offsetX = (source.getWidth() - width) / 2;
            int offsetY = (source.getHeight() - height) / 2;
            Bitmap cropped = Bitmap.createBitmap(source, offsetX, offsetY, width, height);
            try (OutputStream out = "file".equals(mImageOutputUri.getScheme())
                    ? new FileOutputStream(mImageOutputUri.getPath())
                    : getContext().getContentResolver().openOutputStream(mImageOutputUri)) {
                if (out == null || !cropped.compress(format, quality, out)) {
                    throw new IllegalStateException("Cannot write " + mImageOutputUri);
                }
            }
            callback.onBitmapCropped(mImageOutputUri, offsetX, offsetY, width, height);
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
