/*
 * Runs one of two editors, picked by the codetype extra: code 2028 crops a still image, and any
 * other code trims and crops a video. In image mode, the ClipIntentBuilder values set up the crop
 * view, and the picture is decoded downsampled and upright from its EXIF rotation. On confirm, the
 * chosen region is decoded again from the full file, turned upright, optionally scaled down and
 * saved. In video mode, cut points are kept as flat start/end lists in segments; build() turns the
 * latest list into preview scenes, the range seek bar edits the VideoOb times, and confirm writes
 * a time range and clip rectangle back onto the MediaObject. Picking new media clears the
 * timelines and reloads in the mode that fits the file.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.cliputil.ClipImageView;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ColorValues;
import unnamed.DialogUtils;
import unnamed.PlaybackTimeFormatter;
import unnamed.BitmapLoader;
import unnamed.TimeUtils;

/**
 * 支持视频裁剪，实现方法简单，在一个容器中播放多个小时间线。
 */
public class ClipVideoImgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mix factor given to media that arrives with a factor of 100, and restored whenever new media
     * is picked.
     */
    public final int defaultVolume = 30;
    public int volume = defaultVolume;   //当前音量(0--100)
    /**
     * Shown on the volume bar when the panel opens; cancelling the panel copies it back into
     * volume, so only a confirmed change survives.
     */
    public int savedVolume = defaultVolume; //保存的音量，用于还原
    public PreviewFrameLayout previewLayout;
    public VirtualVideoView previewView; // 预览容器
    public VirtualVideo virtualVideo; // 编辑容器
    public MediaObject mediaObject; // 操作对象
    public Scene scene = null; // 操作对象
    public SeekBar volumeSeekBar;
    public TextView maxVolumeText;
    public TextView tvFrontTime; // 开始时间
    public TextView tvBehindTime; // 结束时间
    public TextView tvRemainDuration; // 最大有效时长
    public ImageView btnPlay; // 播放暂停图标
    public VideoThumbNailAlterView splitView; // 多个时间线的预览算法
    public InterceptToolTrimRangeSeekbarPlus rangeSeekBar; // 拖动seekbar

    /**
     * Reset to true when a new video is picked, so the thumbnail strip is exported again after the
     * next prepare.
     */
    public boolean firstPrepare = true; // 判断是否第一次准备好，用于只是第一次立即裁剪
    /**
     * Each inner list holds source times in seconds as alternating start/end values (even index
     * start, odd index end). Only the last list is ever read; buildSegments only appends lists of
     * even size.
     */
    public ArrayList<ArrayList<Float>> segments = new ArrayList<>(); // 代表裁剪时间线，或者说执行build段落
    public ArrayList<Float> currentSegment = new ArrayList<>(); // 代表当前操作的时间线
    /**
     * Set by the range seek bar: 1 and 2 lead to seeks at the selected minimum and maximum, 3 to a
     * seek at the progress position, and 0 means no handle is being dragged.
     */
    public int dragMode;
    /**
     * Sum of all pair durations in the current timeline, in seconds, recomputed on each prepare.
     */
    public float playedPosition = 0.0f; // 当前已经播放的位置
    /**
     * 2028 selects image cropping; a picked video sets 713, and the default 0 also takes the video
     * path.
     */
    public int codeType; // 判断是启动裁剪视频或者图片，视频是0
    public ClipImageView clipImageView;
    public String outputPath;
    public String inputPath;
    public ProgressDialog progressDialog; // 进度块
    /**
     * Written on a worker thread by captureSnapshot and recycled on prepare and on destroy; while
     * it is non-null, loadClipImage may rebuild the preview.
     */
    public Bitmap snapshotBitmap;
    /**
     * Static, so getClipBuilder can hand it out before the activity exists; onCreate replaces it
     * with one read from the launching intent.
     */
    public static ClipIntentBuilder sharedBuilder;
    /**
     * Wall-clock milliseconds of the last snapshot-driven rebuild, used to throttle rebuilds to
     * one per 2000 ms.
     */
    public long lastSnapshotTime;
    /**
     * In image mode the maxWidth extra; 0 or less means the cropped output is not scaled down.
     */
    public int maxOutputWidth;
    // 文件内容对象
    public VideoOb videoOb;
    // 第一个时间段的起点，用于换算裁剪时间
    public float clipOffset = 0.0f;

    /**
     * Leaves at once if the SDK is not initialized; otherwise binds views before loadMedia,
     * because init and build use previewView and rangeSeekBar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BaseSdkEntry.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_clip_video);
        $(R.id.th_btn).setOnClickListener(this);
        $(R.id.tj_btn).setOnClickListener(this);
        $(R.id.cancel).setOnClickListener(this);
        $(R.id.clip).setOnClickListener(this);
        previewLayout = $(R.id.flParent);
        // Missing extras fall back to a 1:1 aspect and maxWidth 0.
        sharedBuilder = ClipIntentBuilder.fromIntent(getIntent());
        clipImageView = $(R.id.clip_image_view);
        // Touching the crop view stops playback and shows a still frame to crop on, grabbing one
        // in the background only if none is held yet.
        clipImageView.setZoomImglister(new ClipImageView.OnZoomImgListener() {
            @Override
            public void onZoom(RectF coordinates, Rect clipRect) {
            }

            @Override
            public void onTouchStart() {
                // Besides pausing, this makes the crop view visible over the video.
                pausePreview();
                if (snapshotBitmap == null) {
                    startSnapshot();
                }
            }
        });
        codeType = getIntent().getIntExtra("codetype", 0);
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        bindViews();
        loadMedia();
    }

    /**
     * Called from onCreate and again after the picker returns, so it must cope with either mode
     * following the other.
     */
    public final void loadMedia() {
        if (codeType == 2028) {
            // 初始化裁剪参数
            initCropParams();
            // Hides the playback, seek bar and volume controls, which have no use for a still
            // image.
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
            // 视频编辑的初始化
            init();
        }
    }

    /**
     * 获取共享的裁剪参数构造器
     */
    public static ClipIntentBuilder getClipBuilder() {
        if (sharedBuilder == null) {
            sharedBuilder = new ClipIntentBuilder();
        }
        return sharedBuilder;
    }

    /**
     * Posted because renderCroppedBitmap runs on a background thread, and the view must only be
     * touched on the UI thread.
     */
    private void clearPreviewBitmap() {
        clipImageView.post(new Runnable() {
            @Override
            public void run() {
                clipImageView.setImageBitmap(null);
            }
        });
    }

    private void postLoadClipImage() {
        // Runs the decode from the view's message queue rather than inside onCreate, so it happens
        // after the current UI pass.
        clipImageView.post(() -> decodeClipImage());
    }

    public final void showSnapshot() {
        clipImageView.setImageBitmap(snapshotBitmap);
    }

    /**
     * 启动异步更新图片截取片段
     */
    public final void startSnapshot() {
        // Image mode has no video to take a frame from.
        if (codeType == 2028)
            return;
        // The frame grab runs off the UI thread; captureSnapshot posts the display step back.
        new Thread(() -> captureSnapshot()).start();
    }

    /**
     * 异步加载图片，更新clipIagemview图片
     * 1.裁剪图片的宽高
     * 2.截取
     */
    public final void captureSnapshot() {
        // The snapshot bitmap matches the preview layout size, so it lines up with the crop view
        // drawn over it.
        int pw = previewLayout.getWidth();
        int ph = previewLayout.getHeight();

        // A separate container holding only the untrimmed source media, so preview time has to be
        // shifted by clipOffset to point at the same frame; it is released in the finally block
        // whatever happens.
        VirtualVideo compose = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(mediaObject.getMediaPath());
            compose.addScene(scene);

            // Clamps the time into the playable range: with duration 10 s and position 9.99 s it
            // becomes 9.95 s, and position 0 becomes 0.1 s. Adding clipOffset 2.0 to a position of
            // 3 s then asks the source for 5.0 s.
            float nOffset = Math.min(previewView.getDuration() - 0.05f, previewView.getCurrentPosition());
            nOffset = Math.max(0.1f, nOffset);

            Bitmap bitmap = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
            // On failure the new bitmap is recycled and any earlier snapshot is left in place.
            if (compose.getSnapshot(this, nOffset + clipOffset, bitmap, false)) {
                snapshotBitmap = bitmap;
                runOnUiThread(() -> showSnapshot());
            } else {
                bitmap.recycle();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        } finally {
            compose.release();
        }
    }

    /**
     * Copies paths, width limit, aspect and tip from the shared builder into the crop view before
     * the decode runs, because decodeClipImage reads maxOutputWidth.
     */
    public final void initCropParams() {
        outputPath = getClipBuilder().getOutputPath();
        inputPath = getClipBuilder().getInputPath();
        maxOutputWidth = getClipBuilder().getMaxWidth();
        clipImageView.setAspect(getClipBuilder().getAspectX(), getClipBuilder().getAspectY());
        clipImageView.setTip(getClipBuilder().getTip());
        clipImageView.setMaxOutputWidth(maxOutputWidth);
        postLoadClipImage();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.velite_crop_image));
    }

    /**
     * 按EXIF方向解码输入图片并显示到裁剪控件
     */
    public final void decodeClipImage() {
        // Two-pass decode: the first pass reads only the bounds, and the second decodes at a
        // power-of-two sample size matched to the crop border.
        clipImageView.setMaxOutputWidth(maxOutputWidth);
        rotation = getExifRotation(inputPath);
        // At 90 or 270 degrees the upright width is the stored height, so that side is compared
        // with the border width.
        boolean swapSides = rotation == 90 || rotation == 270;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapLoader.loadBitmap(this, inputPath, options);
        rawWidth = options.outWidth;
        rawHeight = options.outHeight;
        // Example: a stored width of 4000 and a border width of 900 give sample size 4, a decoded
        // width of 1000.
        sampleSize = calcSampleSize(swapSides ? rawHeight : rawWidth, clipImageView.getClipBorder().width());
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which an on-screen
        // crop preview does not need.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapLoader.loadBitmap(this, inputPath, options);
        // Rotates the decoded pixels upright; the source is recycled only when createBitmap
        // returned a new instance, since it may hand back the same one.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            if (rotated != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        clipImageView.setImageBitmap(bitmap);
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int getExifRotation(String path) {
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);
            if (orientation == 3) {
                degree = 180;
            } else if (orientation == 6) {
                degree = 90;
            } else if (orientation == 8) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 保存切图的结果
     */
    private void saveCroppedImage() {
        // With no output path the activity closes without setting a result.
        if (outputPath != null) {
            progressDialog.show();
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                public Boolean doInBackground(Void... params) {
                    // Runs on the task's background thread; renderCroppedBitmap posts its own UI
                    // update.
                    Bitmap croppedBitmap = renderCroppedBitmap();
                    try {
                        BitmapUtils.saveBitmapToFile(croppedBitmap, false, 90, outputPath);
                        // The bitmap is recycled only after the write succeeds; any exception
                        // makes the task report false.
                        if (!croppedBitmap.isRecycled())
                            croppedBitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                public void onPostExecute(Boolean saved) {
                    // The path is returned with result code 2028 only when saving succeeded;
                    // otherwise the activity finishes with the default result.
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", outputPath);
                    if (saved)
                        setResult(2028, intent);
                    finish();
                }
            }.execute();
        } else {
            finish();
        }

    }

    /**
     * Set by decodeClipImage and read by renderCroppedBitmap to map crop-view coordinates back
     * onto pixels in the stored file.
     */
    public int sampleSize;
    public int rawWidth;
    public int rawHeight;
    public int rotation;

    /**
     * 实际裁剪图片
     */
    private Bitmap renderCroppedBitmap() {
        // A sample size of 1 means the preview bitmap is already at full resolution, so the view's
        // own crop is enough.
        if (sampleSize <= 1) {
            return clipImageView.clip();
        }
        // Only scale and translation are read from the view matrix; rotation was already applied
        // to the preview pixels.
        float[] matrixValues = clipImageView.getClipMatrixValues();
        float scale = matrixValues[android.graphics.Matrix.MSCALE_X];
        float transX = matrixValues[android.graphics.Matrix.MTRANS_X];
        float transY = matrixValues[android.graphics.Matrix.MTRANS_Y];
        Rect clipBorder = clipImageView.getClipBorder();

        // Inverts the view matrix and undoes the sampling: with border left 100, transX 40, scale
        // 0.5 and sample 4, x = (100 - 40) / 0.5 * 4 = 480 in upright full-size pixels.
        float decodeX = (clipBorder.left - transX) / scale * sampleSize;
        float decodeY = (clipBorder.top - transY) / scale * sampleSize;
        float decodeWidth = clipBorder.width() / scale * sampleSize;
        float decodeHeight = clipBorder.height() / scale * sampleSize;

        // The rectangle is in upright coordinates, while the region decoder reads the stored
        // orientation, so it is mapped back first.
        Rect decodeRect = toDecodeRect(new RectF(decodeX, decodeY, decodeX + decodeWidth, decodeY + decodeHeight));

        BitmapFactory.Options options = new BitmapFactory.Options();
        Matrix matrix = new Matrix();
        // Turns the raw-oriented region upright after decoding.
        matrix.setRotate(rotation);
        // Example: a region 4000 wide with a 1000 limit gives inSampleSize 2 (decoded width 2000)
        // and a post scale of 1000 / 2000 = 0.5, ending at 1000 wide.
        if (maxOutputWidth > 0) {
            if (decodeWidth > maxOutputWidth) {
                options.inSampleSize = calcSampleSize((int) decodeWidth, maxOutputWidth);
                float scale2 = maxOutputWidth / (decodeWidth / options.inSampleSize);
                matrix.postScale(scale2, scale2);
            }
        }
        BitmapRegionDecoder decoder = null;
        try {
            // Any decode failure falls back to the crop of the downsampled preview; the decoder is
            // recycled in the finally block either way.
            decoder = BitmapRegionDecoder.newInstance(inputPath, false);
            Bitmap bitmap = decoder.decodeRegion(decodeRect, options);
            clearPreviewBitmap();
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            return clipImageView.clip();
        } finally {
            if (decoder != null && !decoder.isRecycled())
                decoder.recycle();
        }
    }

    /**
     * 计算图片采样率，用于图片载入
     * 采样率为1代表原图
     */
    private static int calcSampleSize(int originRes, int targetRes) {
        int inSampleSize = 1;
        int needWidth = originRes / 2;
        while (needWidth > targetRes) {
            needWidth /= 2;
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Inverts the EXIF rotation. With a raw size of 4000x3000 at 90 degrees, upright
     * (100,200,500,800) maps to raw (200,2500,800,2900); at 180 degrees, upright left 100 and
     * right 500 become raw left 3500 and right 3900.
     */
    private Rect toDecodeRect(RectF decodeRect) {
        switch (rotation) {
            case 180:
                return new Rect((int) (rawWidth - decodeRect.right), (int) (rawHeight - decodeRect.bottom), (int) (rawWidth - decodeRect.left),
                        (int) (rawHeight - decodeRect.top));
            case 90:
                return new Rect((int) (decodeRect.top), (int) (rawHeight - decodeRect.right), (int) (decodeRect.bottom),
                        (int) (rawHeight - decodeRect.left));
            case 270:
                return new Rect((int) (rawWidth - decodeRect.bottom), (int) (decodeRect.left), (int) (rawWidth - decodeRect.top),
                        (int) (decodeRect.right));
            default:
                return new Rect((int) decodeRect.left, (int) decodeRect.top, (int) decodeRect.right, (int) decodeRect.bottom);
        }
    }

    /**
     * 1. 截取预览sdk对应段落信息
     * 2. 更新时间线UI对应的预览对象
     */
    private void build() {
        // Rebuilds both the preview and the edit container from the latest timeline, one scene per
        // pair.
        if (segments.size() <= 0)
            return;
        previewView.reset();
        virtualVideo.reset();
        ArrayList<Float> arrays = segments.get(segments.size() - 1);
        // The first start becomes the offset between preview time and source time, used by
        // snapshots and by the VideoOb T times.
        clipOffset = arrays.get(0);
        for (int j = 0; j < arrays.size(); j += 2) {
            float start = arrays.get(j);
            float end = arrays.get(j + 1);
            // Pairs that are reversed or shorter than 0.1 s get no scene.
            if (start >= end || Math.abs(end - start) < 0.1) {
                continue;
            }
            // 应用画面裁剪区域
            applyClipToMedia();
            // A copy per pair, so each scene keeps its own time range without changing the shared
            // media object.
            MediaObject object = new MediaObject(mediaObject);
            // 裁剪视频
            object.setTimeRange(start, end);
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(object);
            virtualVideo.addScene(scene);
        }
        previewView.setAutoRepeat(true);
        try {
            virtualVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewView != null) {
            pausePreview();
        }
        // A second timeline list exists only after repeated cuts; leaving the screen folds the
        // current VideoOb range into another list.
        if (segments.size() > 1) {
            buildSegments();
        }
    }

    /**
     * Keeps the range bar, the play button and the selected range in step with playback; all bar
     * values are in milliseconds.
     */
    private class PlaybackListener extends PlayerControl.PlayerListener {
        @Override
        public void onGetCurrentPosition(float currentPosition) {
            // 获取当前播放位置
            // 播放时滑动
            int current = TimeUtils.toMilliseconds(currentPosition);
            rangeSeekBar.setProgress(current);
            // 如果当前位置低于最小值，seek到起点
            if (current < TimeUtils.toMilliseconds(videoOb.nStart) - 50) {
                previewView.seekTo(videoOb.nStart);
            }
            if (current >= TimeUtils.toMilliseconds(videoOb.nEnd) - 50) {
                previewView.seekTo(0);
                rangeSeekBar.setProgress(TimeUtils.toMilliseconds(0));
                dragMode = 0;
                pausePreview();
            }
        }

        @Override
        public void onPlayerCompletion() {
            // Rewinds and puts the bar back at the selected minimum so the next play starts over.
            previewView.seekTo(0);
            btnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
            rangeSeekBar.setProgress(rangeSeekBar.getSelectedMinValue());
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            DialogUtils.dismissLoading();
            DialogUtils.showAlertDialog(ClipVideoImgActivity.this, "", getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure), null, null, null);
            return false;
        }

        @Override
        public void onPlayerPrepared() {
            // Runs after each build; it resets the bar to the full length of the timeline and
            // copies the bar selection into the VideoOb times.
            DialogUtils.dismissLoading();
            if (videoOb != null) {
                playedPosition = 0.0f;
                ArrayList<Float> arrays = segments.get(segments.size() - 1);
                // Walks the pairs from the end: [2,5,8,10] gives (10 - 8) + (5 - 2) = 5 s.
                for (int j = arrays.size() - 1; j >= 0; j -= 2) {
                    // 累加各段时长
                    playedPosition += (arrays.get(j) - arrays.get(j - 1));
                }
                tvFrontTime.setText(getTime(0));
                int _playedPosition = TimeUtils.toMilliseconds(playedPosition);
                tvBehindTime.setText(getTime(_playedPosition));
                tvRemainDuration.setText(getString(R.string.veliteuisdk_to_intercept) + getTime(_playedPosition));
                // 此处seekbar时间用的是时间线裁剪的有效时间
                // 按倍速换算seekbar时长
                int duration = (int) ((float) _playedPosition / mediaObject.getSpeed());
                // 重置最大值
                rangeSeekBar.setDuration(duration);
                rangeSeekBar.setSelectedRange(0, duration);
                rangeSeekBar.setProgress(0);
            }
            // Thumbnails are exported only on the first prepare after a load, not on every
            // rebuild.
            if (firstPrepare) {
                firstPrepare = false;
                exportSegments();
            }
            // 同步选中区间到videoOb
            videoOb.nEnd =
                    TimeUtils.toSeconds(rangeSeekBar.getSelectedMaxValue());
            videoOb.nStart =
                    TimeUtils.toSeconds(rangeSeekBar.getSelectedMinValue());
            videoOb.TEnd =
                    TimeUtils.toSeconds((int) (rangeSeekBar.getSelectedMaxValue() * mediaObject.getSpeed())) + clipOffset;
            videoOb.TStart =
                    TimeUtils.toSeconds((int) (rangeSeekBar.getSelectedMinValue() * mediaObject.getSpeed())) + clipOffset;
            previewView.seekTo(0.25f);
            // Any snapshot belongs to the previous build; dropping it and clearing the crop view
            // shows the live preview.
            if (snapshotBitmap != null) {
                snapshotBitmap.recycle();
                snapshotBitmap = null;
            }
            clipImageView.setImageBitmap(null);
        }
    }

    /**
     * Turns a bar selection in milliseconds into the VideoOb times: n values in bar seconds, r
     * values scaled by speed, and T values also shifted by clipOffset. With min 1000 ms at speed
     * 1.5, rStart is 1.5 and TStart is 1.5 plus the offset.
     */
    public final void setSegmentRange(long selectedMinValue, long selectedMaxValue) {
        if (mediaObject == null || videoOb == null)
            return;
        videoOb.nStart = TimeUtils.toSeconds(selectedMinValue);
        videoOb.nEnd =
                TimeUtils.toSeconds(selectedMaxValue);
        // 处理拖动滑动条刷新起始时间
        float speed = mediaObject.getSpeed();
        int start = (int) (selectedMinValue * speed);
        videoOb.rStart = TimeUtils.toSeconds(start);
        videoOb.rEnd =
                TimeUtils.toSeconds((int) (selectedMaxValue * speed));
        videoOb.TStart = TimeUtils.toSeconds(start) + clipOffset;
        videoOb.TEnd =
                TimeUtils.toSeconds((int) (selectedMaxValue * speed)) + clipOffset;
        // 刷新时间
        updateRangeLabels(selectedMinValue, selectedMaxValue);
    }

    /**
     * Maps range bar drags onto preview seeks and VideoOb updates.
     */
    private class RangeChangeListener implements RangSeekBarBase.OnRangeSeekBarChangeListener {
        @Override
        public boolean onSeekStart(int dragMode) {
            // 记录拖动的滑块，拖动时暂停播放
            ClipVideoImgActivity.this.dragMode = dragMode;
            // Mode 0 returns false. Otherwise a playing preview is paused, and false is returned
            // only for mode 3; when nothing was playing, every nonzero mode returns true.
            if (ClipVideoImgActivity.this.dragMode != 0) {
                if (previewView.isPlaying()) {
                    pausePreview();
                    return ClipVideoImgActivity.this.dragMode != 3;
                }
                return true;
            }
            return false;
        }

        @Override
        public void onSeeking(long time) {
            // Dragging an edge handle moves the preview to it and relabels the range live;
            // dragging the progress handle only seeks.
            switch (dragMode) {
                case 1:
                case 2:
                    seekTo(time);
                    // 获取刷新界面文本
                    long selectedMinValue = rangeSeekBar.getSelectedMinValue();
                    long selectedMaxValue = rangeSeekBar.getSelectedMaxValue();
                    updateRangeLabels(selectedMinValue, selectedMaxValue);
                    break;
                case 3:
                    seekTo(time);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSeekEnd(long progress, long minValue, long maxValue) {
            // A progress of -1 means only the range changed, so the times are saved without
            // seeking.
            if (progress == -1) {
                setSegmentRange(minValue, maxValue);
                return;
            }
            // After an edge drag the preview rests on that edge, and the VideoOb range is taken
            // from the bar's current selection.
            switch (dragMode) {
                case 1:
                    seekTo(minValue);
                    setSegmentRange(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                    break;
                case 2:
                    seekTo(maxValue);
                    setSegmentRange(rangeSeekBar.getSelectedMinValue(), rangeSeekBar.getSelectedMaxValue());
                    break;
                case 3:
                    seekTo(progress);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * 更新seekbar对应的时间
     */
    public final void updateRangeLabels(long selectedMinValue, long selectedMaxValue) {
        long remain = Math.max(0, selectedMaxValue - selectedMinValue);
        tvRemainDuration.setTextColor(Color.parseColor(ColorValues.mainColor));
        tvRemainDuration.setText(getString(R.string.veliteuisdk_to_intercept) + getTime((int) remain));
        tvBehindTime.setText("" + getTime((int) (Math.max(0, selectedMaxValue))));
        tvFrontTime.setText("" + getTime((int) Math.max(0, selectedMinValue)));
    }

    /**
     * Type 1 jumps to the range start and type 2 to the beginning; any other type is ignored.
     */
    public final void onInterceptAction(long minValue, long maxValue, int type) {
        if (type == 1) {
            seekTo(minValue);
        } else if (type == 2) {
            seekTo(0);
        }
    }

    /**
     * Only user changes move volume, and the value reaches the preview when the finger lifts
     * rather than on every step.
     */
    private class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                volume = progress;
                maxVolumeText.setText(volume + "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            virtualVideo.setOriginalMixFactor(volume);
        }
    }

    /**
     * 回退提示
     */
    private void confirmExit() {
        // Only the confirm button leaves the screen, discarding all edits; the other button's
        // handler does nothing.
        Dialog dialog = DialogUtils.createAlertDialog(this,
                getString(R.string.veliteuisdk_dialog_tips), getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                },
                getString(R.string.veliteuisdk_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, false, null);
        dialog.show();
    }

    /**
     * 暂停当前预览
     */
    private void pausePreview() {
        // While the volume panel is open, pausing is skipped entirely, so the user can keep
        // listening.
        if ($(R.id.rlVolume).getVisibility() != View.VISIBLE) { // 防止调整声音时暂停预览
            if (previewView.isPlaying()) {
                rangeSeekBar.setPlayingStatus(false);
                previewView.pause();
            }
            clipImageView.setVisibility(View.VISIBLE);
            btnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
        }
    }

    /**
     * Sets up the video editor from the first media of the passed scene; with no scene it only
     * shows a message and stays open.
     */
    private void init() {
        DialogUtils.showLoading(this, getString(R.string.veliteuisdk_isloading));
        if (scene == null) {
            DialogUtils.dismissLoading();
            onToast(R.string.veliteuisdk_no_media);
            return;
        }
        // 加载文件
        mediaObject = scene.getAllMedia().get(0);
        maxOutputWidth = mediaObject.getMixFactor();
        // A mix factor of 100 is replaced with the default 30 before it becomes the saved volume.
        if (maxOutputWidth == 100) {
            mediaObject.setMixFactor(defaultVolume);
        }
        savedVolume = mediaObject.getMixFactor();
        float ratio = (mediaObject.getWidth() + 0.0f) / mediaObject.getHeight();
        // 设置预览画面缩放
        previewLayout.setAspectRatio(ratio);
        // 设置预览的显示模式，这里是填充，拉升模式，视频在裁剪时候会有裁剪参数
        previewView.setAspectRatioFitMode(AspectRatioFitMode.IGNORE_ASPECTRATIO);
        previewView.setPreviewAspectRatio(ratio);
        // 更新图片预览大小，在点击和预览会不一样
        clipImageView.setAspect(mediaObject.getWidth(), mediaObject.getHeight());
        previewLayout.setOnClickListener(this);
        // A VideoOb found on the media's tag keeps earlier range edits; otherwise all its time
        // pairs start at the media's trim range.
        videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb == null) {
            videoOb = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(),
                    mediaObject.getTrimEnd(), 0, null, 0);
        }
        // 创建一个编辑容器
        if (virtualVideo != null) {
            virtualVideo.release();
        }
        virtualVideo = new VirtualVideo();
        // 创建裁剪时间线
        if (buildSegments()) {
            // 加载预览布局
            build();
        } else {
            DialogUtils.dismissLoading();
            finish();
        }
    }

    private void loadClipImage() {
        // When a snapshot exists, the preview is rebuilt at most once per 2000 ms, so a crop made
        // on the still frame reaches the playing video.
        if (snapshotBitmap != null && System.currentTimeMillis() - lastSnapshotTime > 2000) {
            lastSnapshotTime = System.currentTimeMillis();
            build();
        }
        // Seeks to the current position again, as the rebuild may have reset playback.
        float currentPosition = previewView.getCurrentPosition();
        previewView.seekTo(currentPosition);
        rangeSeekBar.setPlayingStatus(true);
        startPlayback();
        btnPlay.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
    }

    /**
     * Bar values are milliseconds; the preview takes seconds.
     */
    public final void seekTo(long progress) {
        previewView.seekTo(TimeUtils.toSeconds(progress));
    }

    /**
     * 构造裁剪时间线
     */
    public final boolean buildSegments() {
        int size = segments.size();
        // 多次裁剪，取上一个片段的ABAB值列表
        if (size > 0) {
            // 上一次的时间线
            ArrayList<Float> arrays = segments.get(size - 1);
            // 遍历数组，添加裁剪AB时间点
            int i = 0;
            for (; i < arrays.size(); i++) {
                if (i != 0 && i % 2 == 0) {
                    // 更新裁剪TStart
                    videoOb.TStart = videoOb.TStart + (arrays.get(i) - arrays.get(i - 1));
                    // 更新裁剪TEnd
                    videoOb.TEnd = videoOb.TEnd + (arrays.get(i) - arrays.get(i - 1));
                }
                if (arrays.get(i) > videoOb.TStart) {
                    // 添加裁剪开始时间
                    currentSegment.add(videoOb.TStart);
                    break;
                }
            }
            for (; i < arrays.size(); i++) {
                if (i != 0 && i % 2 == 0) {
                    // 更新裁剪TEnd
                    videoOb.TEnd = videoOb.TEnd + (arrays.get(i) - arrays.get(i - 1));
                }
                if (arrays.get(i) > videoOb.TEnd) {
                    currentSegment.add(videoOb.TEnd);
                    break;
                }
                currentSegment.add(arrays.get(i));
            }
        } else {
            // 第一次裁剪
            currentSegment.add(videoOb.TStart);
            currentSegment.add(videoOb.TEnd);
        }
        // An odd count leaves a start with no end; the list is then not stored, and false is
        // returned after a toast.
        if (currentSegment.size() % 2 == 0) {
            segments.add(currentSegment);
            return true;
        } else {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Hides the still frame so the video shows through.
     */
    public final void startPlayback() {
        previewView.start();
        clipImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Showing makes every control visible. When hiding with the volume panel open, the preview
     * stays and the replace button is hidden; otherwise, as in image mode, the preview itself is
     * hidden.
     */
    public final void setControlsVisible(boolean enabled) {
        if (enabled) {
            $(R.id.tvDragHint).setVisibility(View.VISIBLE);
            $(R.id.btnPlay).setVisibility(View.VISIBLE);
            $(R.id.progresslayout).setVisibility(View.VISIBLE);
            $(R.id.rlSeekbarplus).setVisibility(View.VISIBLE);
            $(R.id.tj_btn).setVisibility(View.VISIBLE);
            $(R.id.epvPreviewHori).setVisibility(View.VISIBLE);
            $(R.id.flParent).setVisibility(View.VISIBLE);
            $(R.id.th_btn).setVisibility(View.VISIBLE);
        } else {
            $(R.id.btnPlay).setVisibility(View.GONE);
            $(R.id.progresslayout).setVisibility(View.GONE);
            $(R.id.rlSeekbarplus).setVisibility(View.INVISIBLE);
            $(R.id.tj_btn).setVisibility(View.GONE);
            if ($(R.id.rlVolume).getVisibility() != View.VISIBLE) {
                $(R.id.epvPreviewHori).setVisibility(View.GONE);
            } else {
                $(R.id.th_btn).setVisibility(View.GONE);
                ((TextView) $(R.id.bar_txt)).setText(R.string.vepub_adjust_volume);
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onDestroy() {
        // Each resource is nulled after release so later calls see it as gone.
        if (previewView != null) {
            previewView.cleanUp();
            previewView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
        if (splitView != null) {
            splitView.recycle();
            splitView = null;
        }
        if (snapshotBitmap != null) {
            snapshotBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Milliseconds in; negative values show as zero.
     */
    @Override
    public String getTime(int duration) {
        return PlaybackTimeFormatter.format(Math.max(0, duration), true, true);
    }

    /**
     * Must run before loadMedia, since init and build use these views and listeners.
     */
    private void bindViews() {
        volumeSeekBar = $(R.id.seekBarVolume);
        maxVolumeText = $(R.id.maxVolume);
        btnPlay = $(R.id.btnPlay);
        tvBehindTime = $(R.id.tvInterceptBehindTime);
        tvRemainDuration = $(R.id.tvRemainDuration);
        tvFrontTime = $(R.id.tvInterceptFrontTime);
        splitView = $(R.id.split_videoview);
        rangeSeekBar = $(R.id.m_extRangeSeekBar);
        previewView = $(R.id.epvPreviewHori);
        btnPlay.setOnClickListener(this);
        previewView.setOnClickListener(this);
        // 获取添加播放控制回调
        previewView.setOnPlaybackListener(new PlaybackListener());
        rangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        rangeSeekBar.setMoveMode(true);
        rangeSeekBar.setOnRangSeekBarChangeListener(new RangeChangeListener());
        rangeSeekBar.setOnInterceptActivityListener((minValue, maxValue, type) -> onInterceptAction(minValue, maxValue, type));
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener());
    }

    /**
     * 导出多个时间线文件，方便进行裁剪
     */
    public final void exportSegments() {
        VirtualVideo temp = new VirtualVideo();
        ArrayList<Float> arrays = segments.get(segments.size() - 1);
        for (int j = 0; j < arrays.size(); j += 2) {
            MediaObject object = new MediaObject(mediaObject);
            object.setTimeRange(arrays.get(j), arrays.get(j + 1));
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(object);
            temp.addScene(scene);
        }
        float aspectRatio = (previewView.getVideoWidth() + 0.0f) / previewView.getVideoHeight();
        splitView.setAutoLoad(true);
        splitView.setVirtualVideo(aspectRatio, temp);
        splitView.startLoadPicture();
    }

    // 设置裁剪的命令
    public static class ClipIntentBuilder {
        public int aspectX;
        public int aspectY;
        public int maxWidth;
        public String tip;
        public String inputPath;
        public String outputPath;

        public ClipIntentBuilder() {
        }

        public String getOutputPath() {
            return outputPath;
        }

        public String getInputPath() {
            return inputPath;
        }

        public String getTip() {
            return tip;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getAspectX() {
            return aspectX;
        }

        public int getAspectY() {
            return aspectY;
        }

        /**
         * Missing extras default to a 1:1 aspect and maxWidth 0, meaning no width limit.
         */
        public static ClipIntentBuilder fromIntent(Intent intent) {
            return new ClipIntentBuilder().setAspectX(intent.getIntExtra("aspectX", 1))
                    .setAspectY(intent.getIntExtra("aspectY", 1))
                    .setMaxWidth(intent.getIntExtra("maxWidth", 0))
                    .setTip(intent.getStringExtra("tip"))
                    .setInputPath(intent.getStringExtra("inputPath"))
                    .setOutputPath(intent.getStringExtra("outputPath"));
        }

        public ClipIntentBuilder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public ClipIntentBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public ClipIntentBuilder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        /**
         * @param aspectX 宽
         */
        public ClipIntentBuilder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        /**
         * @param aspectY 高
         */
        public ClipIntentBuilder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public ClipIntentBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * 验证输入输出路径
         */
        public final void validatePaths() {
            if (TextUtils.isEmpty(inputPath))
                throw new IllegalArgumentException("The input path could not be empty");
            if (TextUtils.isEmpty(outputPath))
                throw new IllegalArgumentException("The output path could not be empty");
        }

        /**
         * 启动裁剪
         *
         * @param activity Activity
         * @param code     request code
         */
        public void start(Activity activity, int code) {
            validatePaths();
            Intent intent = new Intent(activity, ClipVideoImgActivity.class);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("maxWidth", maxWidth);
            intent.putExtra("tip", tip);
            intent.putExtra("inputPath", inputPath);
            intent.putExtra("outputPath", outputPath);
            intent.putExtra("codetype", code);
            activity.startActivityForResult(intent, code);
        }

        /**
         * 启动裁剪视频
         *
         * @param activity Activity
         * @param code     code
         * @param scene    传递当前scene
         */
        public void startWithScene(Activity activity, int code, Scene scene) {
            final Intent intent = new Intent(activity, ClipVideoImgActivity.class);
            intent.putExtra("codetype", code);
            intent.putExtra("intent_extra_scene", scene);
            activity.startActivityForResult(intent, code);
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the active handle so togglePlayback does not take the drag-repositioning branch.
        if (v.getId() == R.id.btnPlay || v.getId() == R.id.epvPreviewHori) {
            rangeSeekBar.setHandle(0);
            togglePlayback();
        } else if (v.getId() == R.id.cancel) {
            // With the volume panel open, cancel only discards the volume change; otherwise the
            // screen closes without a result.
            if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
                finishVolumeAdjust(false);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.clip) {
            if ($(R.id.rlVolume).getVisibility() == View.VISIBLE) {
                finishVolumeAdjust(true);
            } else if (codeType == 2028) {
                saveCroppedImage();
            } else {
                // Clearing first makes buildSegments produce the single pair [TStart, TEnd] from
                // the current selection.
                currentSegment.clear();
                segments.clear();
                // 如果到了这里的话，肯定是执行的裁剪操作
                if (buildSegments()) {
                    ArrayList<Float> arrayList = segments.get(segments.size() - 1);
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (mediaObject == null) {
                            continue;
                        }
                        float start = arrayList.get(i);
                        // Pairs are read two at a time; a zero-length pair leaves the media
                        // untouched.
                        float end = arrayList.get(++i);
                        if (start == end) {
                            continue;
                        }
                        mediaObject.setTimeRange(start, end);
                        mediaObject.setMixFactor(volume);
                        applyClipToMedia();
                    }
                    ArrayList<MediaObject> list = new ArrayList<>();
                    Intent intent = new Intent();
                    list.add(mediaObject);
                    intent.putParcelableArrayListExtra("edit_result", list);
                    // The edited MediaObject is returned in a one-item list with result code 713.
                    setResult(713, intent);
                    finish();
                }
            }
        } else if (v.getId() == R.id.th_btn) {
            // Request code 30 is matched in onActivityResult.
            SelectMediaActivity.start(this, true, 0, 1, 30);
        } else if (v.getId() == R.id.tj_btn) {
            showVolumePanel(true);
        }
    }

    /**
     * Only video media gets a crop rectangle, and only when the image rectangle is non-empty.
     */
    public final void applyClipToMedia() {
        if (clipImageView == null || mediaObject == null) {
            return;
        }
        // 获取裁剪图片的RectF
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            // 通过matrix和clip方，获取截取的RectF
            RectF matrixRF = clipImageView.getMatrixRectF();
            if (!matrixRF.isEmpty()) {
                applyClipRect(matrixRF, clipImageView.getClipBorder());
            }
        }
        // 如果不是视频或者没有裁剪，则什么也不做
    }

    /**
     * Maps the crop border from view pixels onto media pixels, relative to where the image is
     * drawn. With image left 50 and width 500, media width 1000 and border left 150 width 200: x =
     * 100, so left = 200 and right = 600. Right and bottom are capped at the media size.
     */
    public final void applyClipRect(RectF coordinates, Rect clipRect) {
        float curImgWidth = coordinates.width();
        float curImgHeight = coordinates.height();
        float x = clipRect.left - coordinates.left;
        float y = clipRect.top - coordinates.top;
        // 获取截取框
        RectF rectF = new RectF(x, y, x + clipRect.width(), y + clipRect.height());
        // 对实际媒体尺寸进行裁剪范围计算
        RectF outClipFRect = new RectF();
        // 对图片进行裁剪移动配置
        int mediaWidth = mediaObject.getWidth();
        int mediaHeight = mediaObject.getHeight();
        //rectF缩放比设置视频rectf的值,主要是缩放和裁剪框的宽高
        outClipFRect.left = (rectF.left / curImgWidth) * mediaWidth;
        outClipFRect.top = (rectF.top / curImgHeight) * mediaHeight;
        outClipFRect.right = Math.min(mediaWidth, (rectF.right / curImgWidth) * mediaWidth);
        outClipFRect.bottom = Math.min(mediaHeight, (rectF.bottom / curImgHeight) * mediaHeight);
        mediaObject.setClipRectF(outClipFRect);
    }

    /**
     * Cancel restores savedVolume and confirm keeps volume; either way the result is applied to
     * the preview, the panel closes, and playback is toggled.
     */
    public final void finishVolumeAdjust(boolean save) {
        if (!save) {
            volume = savedVolume;
        }
        savedVolume = volume;
        virtualVideo.setOriginalMixFactor(savedVolume);
        showVolumePanel(false);
        ((TextView) $(R.id.bar_txt)).setText("");
        togglePlayback();
    }

    /**
     * Pauses when playing. Otherwise a drag on the end handle replays the last 3 s of the range
     * (max 10000 ms starts at 7000; under 3000 starts at 0) and a drag on the start handle plays
     * from the range start.
     */
    public final void togglePlayback() {
        if (previewView.isPlaying()) {
            pausePreview();
        } else {
            // 判断播放位置
            if (dragMode == 2) {
                if (rangeSeekBar.getSelectedMaxValue() - 3000 > 0) {
                    seekTo(rangeSeekBar.getSelectedMaxValue() - 3000);
                } else {
                    seekTo(0);
                }
            } else if (dragMode == 1) {
                seekTo(rangeSeekBar.getSelectedMinValue());
            }
            // 重置滑块状态
            rangeSeekBar.setHandle(0);
            loadClipImage();
        }
    }

    /**
     * Opening the panel starts playback so the level can be heard. The panel is made visible
     * before setControlsVisible runs, so that call keeps the preview on screen.
     */
    public final void showVolumePanel(boolean enabled) {
        if (enabled) {
            //隐藏左侧文字
            $(R.id.tvDragHint).setVisibility(View.INVISIBLE);
            volumeSeekBar.setProgress(savedVolume);
            maxVolumeText.setText(savedVolume + "");
            // 预览音量
            virtualVideo.setOriginalMixFactor(savedVolume);
            $(R.id.rlVolume).setVisibility(View.VISIBLE);
            startPlayback();
        } else {
            $(R.id.tvDragHint).setVisibility(View.VISIBLE);
            $(R.id.rlVolume).setVisibility(View.GONE);
        }
        setControlsVisible(!enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentSegment.clear();
        segments.clear();
        // 30 is the request code passed to SelectMediaActivity.start. The timelines are
        // cleared for any result.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            // Any successful pick resets the volume to the default.
            savedVolume = defaultVolume;
            volume = defaultVolume;
            try {
                ArrayList<?> pathList =
                        data.getParcelableArrayListExtra("album_result");
                // Only the first picked item is used.
                MediaObject object = new MediaObject(String.valueOf(pathList.get(0)));
                // 选择的是否是图片
                if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    // 截取图片
                    inputPath = object.getMediaPath();
                    // With no output path, one is made in the external cache from the input name,
                    // e.g. a.png becomes a.pngchosen.jpg.
                    if (outputPath == null) {
                        String fileName =
                                new File(inputPath.trim()).getName();
                        outputPath = new File(getExternalCacheDir(),
                                fileName + "chosen.jpg").getPath();
                    }
                    getClipBuilder().setOutputPath(outputPath)
                            .setInputPath(inputPath)
                            .setAspectX(1).setAspectY(1);
                    codeType = 2028;
                } else {
                    // 构造当前场景
                    scene = new Scene().addMedia(object);
                    codeType = 713;
                    // A new video must export thumbnails again on its first prepare.
                    firstPrepare = true;
                }
                loadMedia();
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
