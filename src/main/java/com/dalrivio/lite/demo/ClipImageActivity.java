/*
 * Lets the user crop an image from a file path or content URI and writes the cropped result to an
 * output path, with the crop's activity result sent back to the caller. ClipParams.start checks
 * the paths and packs them into Intent extras, and onCreate unpacks them with fromIntent and posts
 * loadImage. loadImage reads the EXIF rotation and decodes a downsampled, upright preview, storing
 * sampleSize, rotation and the stored image size for later use. The clip button runs
 * saveCroppedImage on a background task, which calls cropBitmap and rotateRect to map the
 * on-screen crop border back to full-resolution file pixels and decode only that region. The
 * thumbnail button opens a media picker whose result replaces the preview at sample size 1.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.cliputil.ClipImageView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.BitmapLoader;
import unnamed.FileNameUtils;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    public ClipImageView clipImageView;
    public ProgressDialog progressDialog;
    /**
     * Downsampling factor of the displayed bitmap against the file, set by loadImage and reset to
     * 1 after a picker result; cropBitmap multiplies view coordinates by it.
     */
    public int sampleSize;
    public int maxWidth;
    public String inputPath;
    public String outputPath;
    /**
     * EXIF rotation in degrees (0, 90, 180 or 270), used both to rotate the preview upright and by
     * rotateRect to map crop rectangles back into the file's stored orientation.
     */
    public int rotation;
    /**
     * Width and height as stored in the file, before any EXIF rotation, taken from the bounds-only
     * decode.
     */
    public int imageWidth;
    public int imageHeight;
    public Button thumbButton;
    public ImageView clipView, cancelView;

    public ClipImageActivity() {

    }

    /**
     * Static accessors used by the anonymous AsyncTask in saveCroppedImage to reach this
     * activity's state.
     */
    public static String getOutputPath(ClipImageActivity activity) {
        return activity.outputPath;
    }

    public static ProgressDialog getProgressDialog(ClipImageActivity activity) {
        return activity.progressDialog;
    }

    public static ClipParams createParams() {
        return new ClipParams();
    }
    /**
     * 根据原始图片大小计算需要压缩的倍数
     *
     * @param destSize 目标大小
     * @return 压缩倍数
     */
    public static int computeSampleSize(int actualSize, int destSize) {
        // Each pass halves actualSize and doubles scale while the halved size still exceeds
        // destSize, so the result is a power of two. The decoded size stays above destSize
        // whenever scale is above 1. Example: 4000 and 1000 give 2000 > 1000 (scale 2), then 1000
        // is not > 1000, so the result is 2. 1000 and 1000 give 1.
        int scale = 1;
        while ((actualSize /= 2) > destSize) {
            scale <<= 1;
        }
        return scale;
    }

    public static int readExifRotation(Context context, String path) {
        int rotation = 0;
        try {
            FileDescriptor fd = BitmapLoader.getFileDescriptor(context, path);
            ExifInterface exifInterface = null;
            // On API 24 and later a file descriptor from BitmapLoader is read directly. Otherwise
            // the string is passed to ExifInterface as a file path.
            if (fd != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exifInterface = new ExifInterface(fd);
            } else {
                exifInterface = new ExifInterface(path);
            }
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                // Flip and transpose orientations, and a missing tag, all leave rotation at 0.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_clip_image);
        clipImageView = $(R.id.clip_image_view);
        thumbButton = $(R.id.th_btn);
        clipView = $(R.id.clip);
        cancelView = $(R.id.cancel);
        cancelView.setOnClickListener(this);
        clipView.setOnClickListener(this);
        thumbButton.setOnClickListener(this);
        ClipParams params = ClipParams.fromIntent(getIntent());
        outputPath = params.getOutputPath();
        inputPath = params.getInputPath();
        maxWidth = params.getMaxWidth();
        clipImageView.setAspect(params.getAspectX(), params.getAspectY());
        clipImageView.setTip(params.getTip());
        clipImageView.setMaxOutputWidth(maxWidth);
        // Posting defers loading to the view's message queue, after onCreate has returned. The
        // progress dialog below is therefore built before saveCroppedImage can need it.
        scheduleLoadImage();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.velite_crop_image));
    }

    public final void scheduleClearImage() {
        // Posted so that cropBitmap, which runs on a background thread, can clear the view's
        // bitmap on the view's own thread.
        clipImageView.post(() -> clearImage());
    }

    public final void scheduleLoadImage() {
        clipImageView.post(() -> loadImage());
    }

    public final void clearImage() {
        clipImageView.setImageBitmap(null);
    }

    public final void loadImage() {
        clipImageView.setMaxOutputWidth(maxWidth);
        rotation = readExifRotation(this, inputPath);
        // For 90 and 270 degrees the stored height becomes the displayed width, so the sample size
        // is chosen from the height instead.
        boolean needSwap = rotation == 90 || rotation == 270;
        // 只获取图片的边界信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // decoded.
        BitmapLoader.loadBitmap(this, inputPath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        // The sample size targets the clip border width. For a 4000-pixel-wide image and a
        // 900-pixel border the size halves to 2000, then 1000, and both exceed 900, so the factor
        // is 4.
        sampleSize = computeSampleSize(needSwap ? imageHeight : imageWidth, clipImageView.getClipBorder().width());
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves the preview's
        // memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapLoader.loadBitmap(ClipImageActivity.this, inputPath, options);

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(this.rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            // createBitmap can return the same instance, so the source is recycled only when a new
            // bitmap was made.
            if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = rotatedBitmap;
        }
        clipImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 30 matches the one passed to SelectMediaActivity.start in onClick.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("album_result");
            if (list != null && list.size() > 0) {
                try {
                    MediaObject media = new MediaObject(list.get(0));
                    inputPath = media.getMediaPath();
                    // A motion image is decoded once and saved as a still image to a cache path,
                    // which then becomes the input. If saving fails, the original media path is
                    // kept.
                    if (media.isMotionImage()) {
                        Bitmap bitmap = BitmapLoader.loadBitmap(ClipImageActivity.this,
                                media.getMediaPath(), null);
                        if (bitmap != null) {
                            String path = FileNameUtils.getCachePath("Temp", "png");
                            try {
                                BitmapUtils.saveBitmapToFile(bitmap, true, 95, path);
                                inputPath = path;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bitmap.recycle();
                        }
                    }
                    // With sample size 1, cropBitmap takes the crop from the view's own bitmap
                    // rather than decoding a region from inputPath.
                    sampleSize = 1;
                    if (inputPath.startsWith("content")) {
                        clipImageView.setImageURI(Uri.parse(inputPath));
                    } else {
                        clipImageView.setImageURI(Uri.fromFile(new File(inputPath)));
                    }

                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the launching intent unchanged with a cancelled result.
        setResult(RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.clip) {
            saveCroppedImage();
        } else if (id == R.id.th_btn) {
            SelectMediaActivity.start(this, true, 2, 1, 30);
        }
    }

    public final void saveCroppedImage() {
        // Without an output path the activity finishes without setting a result.
        if (outputPath != null) {
            progressDialog.show();
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                public Boolean doInBackground(Void... params) {
                    // Cropping and saving run off the main thread while the dialog is shown. The
                    // save uses quality 90.
                    Bitmap bitmap = fetchCroppedBitmap(ClipImageActivity.this);
                    try {
                        BitmapUtils.saveBitmapToFile(bitmap, false, 90,
                                getOutputPath(ClipImageActivity.this));
                        if (!bitmap.isRecycled())
                            bitmap.recycle();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean saved) {
                    getProgressDialog(ClipImageActivity.this).dismiss();
                    setResult(saved ? RESULT_OK : RESULT_CANCELED, getIntent());
                    finish();
                }

            }.execute();
        } else {
            finish();
        }
    }

    public static Bitmap fetchCroppedBitmap(ClipImageActivity activity) {
        return activity.cropBitmap();
    }

    public final Bitmap cropBitmap() {
        Bitmap bitmap = null;
        // 未压缩时直接使用显示的画面
        if (sampleSize <= 1) {
            return clipImageView.clip();
        }
        // 左上角坐标
        float[] values = clipImageView.getClipMatrixValues();
        float scaleX = values[Matrix.MSCALE_X];
        float deltaX = values[Matrix.MTRANS_X];
        float deltaY = values[Matrix.MTRANS_Y];
        Rect clipBorder = clipImageView.getClipBorder();
        // View coordinates are mapped to preview pixels by removing the translation and dividing
        // by the X scale, which is used for both axes. Example: border left 100, MTRANS_X 40,
        // scale 0.5 gives x = 120 in the preview, and sampleSize 4 then gives 480 in
        // full-resolution pixels.
        float x = (clipBorder.left - deltaX) / scaleX;
        float y = (clipBorder.top - deltaY) / scaleX;
        x *= sampleSize;
        y *= sampleSize;
        float width = clipBorder.width() / scaleX * sampleSize;
        float height = clipBorder.height() / scaleX * sampleSize;
        RectF imageRect = new RectF(x, y, x + width, y + height);
        // x, y, width and height are still in the upright, rotated frame. The region decoder reads
        // the file as stored, so the rectangle is mapped back first.
        Rect rect = rotateRect(imageRect);
        // 准备图片参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        Matrix matrix = new Matrix();
        // The decoded region comes out in stored orientation, so it is rotated upright after
        // decoding.
        matrix.setRotate(rotation);
        // Caps the output width. Example: width 4800 and maxWidth 1000 give sample size 4 (2400
        // and 1200 both exceed 1000, 600 does not), a decoded width of 1200, and a post-scale of
        // 1000/1200 ≈ 0.833, for 1000 pixels.
        if (maxWidth > 0 && width > maxWidth) {
            int sampleSize = computeSampleSize((int) width, maxWidth);
            options.inSampleSize = sampleSize;
            float scaledSize = width / sampleSize;
            float scale = maxWidth / scaledSize;
            matrix.postScale(scale, scale);
        }
        // 截取图片
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(inputPath, false);
            bitmap = decoder.decodeRegion(rect, options);
            scheduleClearImage();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
        } catch (Exception e) {
            // 截图失败，使用屏幕上的图片
            bitmap = clipImageView.clip();
        } finally {
            // The decoder is released on both the success and the failure path.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
        return bitmap;
    }

    /**
     * Maps a rectangle in the upright image into the file's stored coordinates, truncating each
     * edge to an int. Example at 90 degrees with imageHeight 4000: upright (0, 0, 100, 200)
     * becomes stored (0, 3900, 200, 4000).
     */
    public final Rect rotateRect(RectF rect) {
        Rect res;
        switch (rotation) {
            case 90:
                res = new Rect((int) rect.top, (int) (imageHeight - rect.right),
                        (int) rect.bottom, (int) (imageHeight - rect.left));
                break;
            case 180:
                res = new Rect((int) (imageWidth - rect.right), (int) (imageHeight - rect.bottom),
                        (int) (imageWidth - rect.left), (int) (imageHeight - rect.top));
                break;
            case 270:
                res = new Rect((int) (imageWidth - rect.bottom), (int) rect.left,
                        (int) (imageWidth - rect.top), (int) rect.right);
                break;
            default:
                res = new Rect((int) rect.left, (int) rect.top,
                        (int) rect.right, (int) rect.bottom);
        }
        return res;
    }
    /**
     * Builder for the extras that launch the activity. The setters return this for chaining.
     */
    public static class ClipParams {
        public int aspectX;
        public int aspectY;
        public String inputPath;
        public String outputPath;
        public int maxWidth;
        public String tip;

        public static ClipImageActivity.ClipParams fromIntent(Intent intent) {
            // Missing extras default to a 1:1 aspect and a maxWidth of 0, which cropBitmap treats
            // as no width cap. Missing tip and paths stay null. The keys must match those written
            // in start.
            return new ClipImageActivity.ClipParams()
                    .setAspectX(intent.getIntExtra("aspectX", 1))
                    .setAspectY(intent.getIntExtra("aspectY", 1))
                    .setMaxWidth(intent.getIntExtra("maxWidth", 0))
                    .setTip(intent.getStringExtra("tip"))
                    .setInputPath(intent.getStringExtra("inputPath"))
                    .setOutputPath(intent.getStringExtra("outputPath"));
        }
        public ClipImageActivity.ClipParams setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipImageActivity.ClipParams setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        /**
         * Throws for a null or empty input or output path. start calls it before building the
         * Intent.
         */
        public final void validate() {
            if (TextUtils.isEmpty(inputPath)) {
                throw new IllegalArgumentException("The input path could not be empty");
            }
            if (TextUtils.isEmpty(outputPath)) {
                throw new IllegalArgumentException("The output path could not be empty");
            }
        }

        public int getAspectX() {
            return aspectX;
        }

        public int getAspectY() {
            return aspectY;
        }

        public String getInputPath() {
            return inputPath;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public String getTip() {
            return tip;
        }

        public ClipImageActivity.ClipParams setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public ClipImageActivity.ClipParams setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ClipImageActivity.ClipParams setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        /**
         * The result arrives in the caller's onActivityResult under requestCode, with RESULT_OK
         * only after a successful save.
         */
        public void start(Activity activity, int requestCode) {
            validate();
            Intent intent = new Intent(activity, ClipImageActivity.class);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("maxWidth", maxWidth);
            intent.putExtra("tip", tip);
            intent.putExtra("inputPath", inputPath);
            intent.putExtra("outputPath", outputPath);
            activity.startActivityForResult(intent, requestCode);
        }

        public ClipImageActivity.ClipParams setTip(String tip) {
            this.tip = tip;
            return this;
        }
    }
}
