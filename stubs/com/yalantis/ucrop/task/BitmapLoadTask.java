// Stand-in for uCrop's BitmapLoadTask (com.yalantis:ucrop is not served): decodes a picture near the required size, turned upright by its EXIF orientation, off the main thread.
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ImageDecodeUtils;

public class BitmapLoadTask extends AsyncTask<Void, Void, BitmapLoadTask.BitmapWorkerResult> {

    private final Context context;
    private final Uri inputUri;
    private final Uri outputUri;
    private final int requiredWidth;
    private final int requiredHeight;
    private final BitmapLoadCallback bitmapLoadCallback;

    public static class BitmapWorkerResult {
        Bitmap bitmapResult;
        ExifInfo exifInfo;
        Exception bitmapWorkerException;

        BitmapWorkerResult(Bitmap bitmapResult, ExifInfo exifInfo) {
            this.bitmapResult = bitmapResult;
            this.exifInfo = exifInfo;
        }

        BitmapWorkerResult(Exception bitmapWorkerException) {
            this.bitmapWorkerException = bitmapWorkerException;
        }
    }

    public BitmapLoadTask(Context context, Uri inputUri, Uri outputUri, int requiredWidth, int requiredHeight,
                          BitmapLoadCallback loadCallback) {
        this.context = context;
        this.inputUri = inputUri;
        this.outputUri = outputUri;
        this.requiredWidth = requiredWidth;
        this.requiredHeight = requiredHeight;
        this.bitmapLoadCallback = loadCallback;
    }

    @Override
    protected BitmapWorkerResult doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return new BitmapWorkerResult(new IllegalArgumentException("Bounds for bitmap could not be retrieved from the Uri: [" + inputUri + "]"));
            }
            options.inSampleSize = ImageDecodeUtils.calculateInSampleSize(options, requiredWidth, requiredHeight);
            options.inJustDecodeBounds = false;
            // Only IOException is caught, so an OutOfMemoryError from this decode propagates;
            // uCrop's task instead doubles inSampleSize and decodes again.
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return new BitmapWorkerResult(new IllegalArgumentException("Bitmap could not be decoded from the Uri: [" + inputUri + "]"));
            }
            int exifOrientation = ImageDecodeUtils.getExifOrientation(context, inputUri);
            int exifDegrees = ImageDecodeUtils.exifToDegrees(exifOrientation);
            int exifTranslation = ImageDecodeUtils.exifToFlipSign(exifOrientation);
            Matrix matrix = new Matrix();
            if (exifDegrees != 0) {
                matrix.preRotate(exifDegrees);
            }
            if (exifTranslation != 1) {
                matrix.postScale(exifTranslation, 1);
            }
            if (!matrix.isIdentity()) {
                bitmap = ImageDecodeUtils.transformBitmap(bitmap, matrix);
            }
            return new BitmapWorkerResult(bitmap, new ExifInfo(exifOrientation, exifDegrees, exifTranslation));
        } catch (IOException e) {
            return new BitmapWorkerResult(e);
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // The input Uri is opened as it is; uCrop's task first downloads an http or https input
        // into the output Uri, which this stub never does.
        InputStream stream = context.getContentResolver().openInputStream(inputUri);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            ImageDecodeUtils.closeQuietly(stream);
        }
    }

    @Override
    protected void onPostExecute(BitmapWorkerResult result) {
        if (result.bitmapWorkerException == null) {
            bitmapLoadCallback.onBitmapLoaded(result.bitmapResult, result.exifInfo, inputUri.getPath(),
                    outputUri == null ? null : outputUri.getPath());
        } else {
            bitmapLoadCallback.onFailure(result.bitmapWorkerException);
        }
    }
}
