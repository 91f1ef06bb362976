/*
 * Draws one scene's strip of thumbnails on the editing timeline, where each thumbWidth pixels
 * covers frameDuration milliseconds, and overlays optional duration, speed, ending and mute
 * labels. setScene or applyScene must run first, because it sets mediaObject, the frameTimes list
 * of source offsets and the measured size. updateThumbnails then picks frame times near the
 * visible position and passes missing ones to requestThumbnail, which queues a task on the loader.
 * generateThumbnail renders the frame, stores it in the shared ThumbnailCache under an MD5 key of
 * media path plus time, and posts message 100 so the main-thread handler redraws. onDraw reads the
 * same cache and falls back to a copied fixedBitmap or the placeholder.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.cache.ThumbnailCache;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.PlayerController;
import unnamed.SnapshotConfig;
import unnamed.ThumbnailLoader;
import unnamed.ThumbnailResult;
import unnamed.ThumbnailTask;
import unnamed.TimeUtils;
import unnamed.TimelineConfig;

/**
 * 时间轴上的每个缩略图项
 */
public class ThumbNailLineItem extends View {
    /**
     * Receives ThumbnailTask jobs from requestThumbnail and renders snapshots into bitmaps in
     * generateThumbnail.
     */
    public final ThumbnailLoader loader;
    /**
     * May be null; each use is null-checked, and without it postBaseTime stays 0 and the video
     * draw loop runs from slot 0 up to count.
     */
    public final PlayerController player;
    public final int screenWidth;
    public String logTag = ThumbNailLineItem.class.getSimpleName();

    public Paint durationPaint, backgroundPaint;

    public Scene scene;
    public MediaObject mediaObject;

    /**
     * Milliseconds of media covered by one thumbWidth; it is re-read from TimelineConfig.scale in
     * refresh and on every onDraw, so zoom changes take effect.
     */
    public int frameDuration;

    //减帧计算
    public static int visibleThumbCount = 6;
    /**
     * Whole thumbs across the screen (e.g. 1080 / 60 = 18); drawThumbnails starts three screens of
     * slots before the playhead and stops seven screens later.
     */
    public final int screenFrameCount;

    public boolean muted = false;
    public Bitmap muteIcon;

    public int thumbHeight;
    public int thumbWidth;
    public Context context;

    public int baseTime;
    public Bitmap placeholder;
    public Paint bitmapPaint;
    public int[] size = new int[2];
    public RectF drawRect = new RectF();

    public boolean showDuration = false;
    public boolean showSpeed = false;
    public DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public Rect textBounds = new Rect();
    public RectF labelRect = new RectF();

    public Paint smallTextPaint;
    public boolean ending = false;
    public RectF muteRect;
    /**
     * Horizontal scroll of the tiled image thumbnail in pixels; setImageTrimDistance keeps it
     * strictly between -thumbWidth and thumbWidth.
     */
    public float imageTrimOffset = 0;
    /**
     * Copy of one cached frame, drawn in any slot whose own bitmap is not cached yet; once set and
     * not recycled, it is reused on every draw.
     */
    public Bitmap fixedBitmap;
    private static final int LEFT_PADDING = 6;//缩略图左边的间隔
    private static final int RIGHT_PADDING = 6;
    /**
     * Counts draws that found no usable fallback bitmap; setScene and applyScene reset it, so each
     * scene gets its own limited run of delayed redraws.
     */
    public int selfCount = 0;
    public final int retryCnt = 10;
    public boolean exMode = false;
    /**
     * Source offsets in ms that double as cache times; setScene fills one per whole second (i *
     * 1000 + 100) plus one for a partial last second, or just 100 for an image.
     */
    public ArrayList<Integer> frameTimes = new ArrayList<>();

    public int sceneStartTime = 0;
    /**
     * A playhead jump of more than this many ms since lastPosition is treated as a seek in
     * updateThumbnails.
     */
    public int seekThreshold = 20000;
    public int lastPosition = 0;

    /**
     * Added after rounding to whole seconds, so computed times land on the same +100 values stored
     * in frameTimes and therefore on the same cache keys.
     */
    public final int startOffset = 100;
    public final int endOffset = 100;

    /**
     * TimelineConfig must already hold valid values, because thumb size, frameDuration and the
     * scaled placeholder are all derived from it here.
     */
    public ThumbNailLineItem(Context context, @Nullable AttributeSet attrs, ThumbnailLoader loader, PlayerController player) {
        super(context, attrs);

        this.loader = loader;
        this.player = player;
        this.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.context = context;
        this.frameDuration = TimeUtils.toMilliseconds(TimelineConfig.scale);
        this.thumbWidth = TimelineConfig.thumbWidth;
        this.thumbHeight = TimelineConfig.thumbHeight;
        this.drawRect.set(0, 0, 0, thumbHeight);
        visibleThumbCount = screenWidth / thumbWidth / 2 + 2;
        screenFrameCount = (int) Math.ceil(screenWidth / thumbWidth);

        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_placeholder);
        // Scales the placeholder by width only, which keeps its aspect ratio; the decoded source
        // is recycled once the scaled copy exists.
        float scale = thumbWidth * 1.0f / tempBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        placeholder = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, false);
        if (!tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        durationPaint = new Paint();
        durationPaint.setAntiAlias(true);
        durationPaint.setStyle(Paint.Style.FILL);
        durationPaint.setTextSize(CoreUtils.dip2px(this.context, 10));
        durationPaint.setTextAlign(Paint.Align.CENTER);
        durationPaint.setColor(Color.WHITE);

        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setTextSize(CoreUtils.dip2px(this.context, 8));
        smallTextPaint.setTextAlign(Paint.Align.CENTER);
        smallTextPaint.setColor(Color.WHITE);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(this.context, R.color.vepub_bg_audio));
        muteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.vepub_ic_mute_n);
        muteRect = new RectF();
    }

    public final void cacheBitmap(Integer baseTime, Bitmap thumbBitmap) {
        String cacheKey = cacheKey(baseTime);
        ThumbnailCache.getInstance().putBitmap(cacheKey, thumbBitmap, true);
    }

    /**
     * Resizes the view for a new scene without rebuilding frameTimes, rounding the width up.
     * Example: a 10000 ms scene with frameDuration 1000 and thumbWidth 60 gives 600 px.
     */
    public void applyScene(Scene scene) {
        if (scene == null) {
            return;
        }
        selfCount = 0;
        this.scene = scene;
        mediaObject = scene.getAllMedia().get(0);
        int videoDurationMs = TimeUtils.toMilliseconds(scene.getDuration());
        // 计算在该时间长度上，会显示多少个缩略图宽度
        float total = videoDurationMs / (frameDuration + 0.0f) * thumbWidth;

        size[0] = (int) Math.ceil(total);
        size[1] = thumbHeight;

        setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1]));
        invalidate();
    }

    /**
     * Call after a zoom change: it re-reads the scale and re-sizes the view for the current scene.
     */
    public void refresh() {
        frameDuration = TimeUtils.toMilliseconds(TimelineConfig.scale);
        applyScene(scene);
    }

    public final void updateLastPosition(int position) {
        lastPosition = position;
        invalidate();
    }

    /**
     * Walks slots at i * frameDuration, rounded down to a whole second plus startOffset, and
     * returns the first cached bitmap, or the placeholder if none is cached.
     */
    public Bitmap getThumb() {
        for (int i = 0; i < frameTimes.size(); i++) {
            int time = i * frameDuration;
            int baseTime = roundToSecond(time) + startOffset;
            Bitmap bitmap = loadCachedBitmap(baseTime);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return placeholder;
    }

    /**
     * Bound to the main looper, so message 100 reaches updateLastPosition and invalidate on the UI
     * thread, whichever thread sends it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                int position = 0;
                if (player != null) {
                    position = player.getCurrentPositionMs();
                }
                updateLastPosition(position);
            }
        }
    };

    /**
     * Queues a snapshot for source time `time` unless a live bitmap is already cached; in that
     * case it only schedules a redraw.
     */
    public final void requestThumbnail(int time) {
        int baseTime = time;
        Bitmap bitmap;
        bitmap = loadCachedBitmap(baseTime);
        if (bitmap == null || bitmap.isRecycled()) {
            // Storing a pending result with no bitmap first makes updateThumbnails skip this time
            // until the task finishes, so repeated scrolls do not queue duplicates.
            ThumbnailResult forbidden = new ThumbnailResult(null);
            forbidden.setPending(true);
            ThumbnailCache.getInstance().putResult(cacheKey(baseTime), forbidden);

            // Timeline position of the frame: the scene start plus the source time.
            int position = sceneStartTime + baseTime;
            int postBaseTime = 0;
            // postBaseTime is baseTime plus the time past trimStart. It is kept only when there is
            // no trim or the time lies inside the trim; otherwise it stays 0. Example: trimStart
            // 2000, trimEnd 8000, baseTime 5000 and time 3100 give 6100, while time 1100 gives
            // trim -900 and stays 0.
            int trimStart = TimeUtils.toMilliseconds(Math.abs(mediaObject.getTrimStart()));
            if (player != null) {
                int trim = baseTime - trimStart;
                int length = TimeUtils.toMilliseconds(mediaObject.getTrimEnd());
                if (trimStart == 0 && length == 0) {
                    postBaseTime = this.baseTime + trim;
                } else {
                    if (trim >= -2 && trimStart >= 0 && time <= length) {
                        postBaseTime = this.baseTime + trim;
                    }
                }
            }

            ThumbnailTask task = new ThumbnailTask(position, baseTime, () -> generateThumbnail(position, baseTime), postBaseTime);
            loader.addTask(task);
        } else {
            scheduleUpdate();
        }
    }

    /**
     * Runs as the task body: it allocates a thumb-sized ARGB_8888 bitmap and asks the loader to
     * draw the frame at position into it.
     */
    public final void generateThumbnail(int position, int baseTime) {
        Bitmap bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
        boolean success = loader.loadSnapshot(context, position, bitmap, exMode);

        if (success) {
            cacheBitmap(baseTime, bitmap);
            // Removing before sending collapses many finished thumbnails into a single queued
            // redraw.
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        } else {
            // A non-pending empty result clears the pending mark, so the next updateThumbnails
            // pass requests this time again; the unused bitmap is recycled.
            ThumbnailResult timeout = new ThumbnailResult(null);
            timeout.setPending(false);
            ThumbnailCache.getInstance().putResult(cacheKey(baseTime), timeout);
            bitmap.recycle();
        }
    }

    /**
     * Drops queued redraws and recycles the placeholder, which is then no longer available as a
     * fallback in drawThumbnails.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);

        if (placeholder != null) {
            placeholder.recycle();
            placeholder = null;
        }
    }

    /**
     * Paints the padded background, then the thumbnails, then the labels from left to right. When
     * drawThumbnails reports nothing to draw (no media or no frame times), the labels are skipped
     * too.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        labelRect.set(LEFT_PADDING, 0, getWidth() - RIGHT_PADDING, getHeight());
        canvas.drawRoundRect(labelRect, 0, 0, backgroundPaint);
        frameDuration = TimeUtils.toMilliseconds(TimelineConfig.scale);
        if (drawThumbnails(canvas)) {
            return;
        }
        // Labels start 20 px in; each drawLabel call returns the x where the next label or the
        // mute icon goes.
        float xOffset = 20;
        // The ending label wins over the duration label unless showSpeed is set, in which case the
        // duration label may show instead.
        if (ending && !showSpeed) {
            xOffset = drawLabel(canvas, xOffset, context.getString(R.string.edit_menu_ending), smallTextPaint);
        } else if (showDuration) { //时长
            String ext = decimalFormat.format(scene.getDuration()) + "s";
            xOffset = drawLabel(canvas, xOffset, ext, durationPaint);
        }
        // Speed and mute badges apply only to video that is not marked as ending, and the speed
        // badge only appears when the speed differs from 1.
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            if (!ending) {
                if (mediaObject.getSpeed() != 1f) {//速度
                    String speed = decimalFormat.format(mediaObject.getSpeed()) + "x";
                    xOffset = drawLabel(canvas, xOffset, speed, durationPaint);
                }
                if (muted) {//静音
                    muteRect.set(xOffset, 10, xOffset + muteIcon.getWidth(), 10 + muteIcon.getHeight());
                    canvas.drawBitmap(muteIcon, null, muteRect, null);
                }
            }
        }
    }

    /**
     * Returns true when there is nothing to draw; otherwise it draws the strip inside a saved
     * layer and returns false.
     */
    public final boolean drawThumbnails(Canvas canvas) {
        if (mediaObject == null) {
            return true;
        }
        if (player != null) {
            int currentPosition = player.getCurrentPositionMs();
            ThumbnailTask.setPlayPosition(currentPosition);
        }
        int id = canvas.saveLayer(0, 0, getWidth(), getHeight(), bitmapPaint, Canvas.ALL_SAVE_FLAG);
        Bitmap thumbBitmap = null;
        // Fallback choice: the existing fixedBitmap, else a copy of the cached last frame, else a
        // copy of the latest cached whole-second slot found by scanning backwards.
        if (fixedBitmap != null && !fixedBitmap.isRecycled()) {
            thumbBitmap = fixedBitmap;
        } else if (frameTimes != null && frameTimes.size() != 0) {
            int lastTime = frameTimes.get(frameTimes.size() - 1);
            thumbBitmap = loadCachedBitmap(lastTime);
            if (thumbBitmap != null) {
                fixedBitmap = Bitmap.createBitmap(thumbBitmap);
                thumbBitmap = fixedBitmap;
            } else {
                for (int i = frameTimes.size() - 1; i >= 0; i--) {
                    int time = i * frameDuration;
                    // The literal 100 equals startOffset, which keeps these keys aligned with
                    // frameTimes.
                    int baseTime = roundToSecond(time) + 100;
                    thumbBitmap = loadCachedBitmap(baseTime);
                    if (thumbBitmap != null) {
                        fixedBitmap = Bitmap.createBitmap(thumbBitmap);
                        thumbBitmap = fixedBitmap;
                        break;
                    }
                }
            }
        } else {
            canvas.restoreToCount(id);
            return true;
        }
        // With no fallback, the placeholder is used and a redraw is posted after 800 ms, at most
        // retryCnt - 1 times per scene, while the cache fills.
        if (thumbBitmap == null || thumbBitmap.isRecycled()) {
            LogUtil.w(logTag, "drawImage: xxxx " + thumbBitmap + " obj:" + this + " mFixedInfo:" + fixedBitmap + " nCount:" + selfCount);
            if (placeholder != null) {
                thumbBitmap = placeholder;
            }
            selfCount++;
            if (selfCount < retryCnt) {
                postInvalidateDelayed(800L);
            }
        }
        int drawWidth = getWidth();
        // Remembers the last bitmap drawn; after the loops it fills any space to the right of
        // drawRect.
        Bitmap placeholderBitmap = null;
        if (TimeUtils.isImage(mediaObject)) {
            // 图片：同一张缩略图平铺，直到右边界时将 i 设为 -100 结束
            int i = -1;
            while (i >= -1) {
                Rect rect = new Rect(0, 0, thumbWidth, thumbHeight);
                // Tiles start one width left of 0, shifted by imageTrimOffset. Example: with
                // thumbWidth 60 and offset 20, tile -1 spans -80..-20 and is skipped, while tile 0
                // spans -20..40, is clipped to 6..40 and draws source columns 26..60.
                float left = i * thumbWidth - imageTrimOffset;
                i++;
                float right = i * thumbWidth - imageTrimOffset;
                if (right <= LEFT_PADDING) {
                    continue;
                }
                if (left <= LEFT_PADDING) {
                    rect.left = (int) (thumbWidth - right + LEFT_PADDING);
                    left = LEFT_PADDING;
                }
                if (left < drawWidth) {
                    if (right >= drawWidth - RIGHT_PADDING) {
                        rect.set(0, 0, (int) (thumbWidth - right + drawWidth - RIGHT_PADDING), thumbHeight);
                        right = drawWidth - RIGHT_PADDING;
                        i = -100;
                    }
                }
                drawRect.left = left;
                drawRect.right = right;
                if (thumbBitmap.isRecycled()) {
                    if (placeholder != null) {
                        canvas.drawBitmap(placeholder, rect, drawRect, bitmapPaint);
                        placeholderBitmap = placeholder;
                    }
                } else {
                    canvas.drawBitmap(thumbBitmap, rect, drawRect, bitmapPaint);
                    placeholderBitmap = thumbBitmap;
                }
            }
        } else {
            int trimStart = TimeUtils.toMilliseconds(Math.abs(mediaObject.getTrimStart()));
            int duration = TimeUtils.toMilliseconds(mediaObject.getIntrinsicDuration());
            float offsetX = trimStart;
            // Pixel shift that moves the trimmed-away start to the left of the view. Example:
            // trimStart 2000, frameDuration 1000, speed 1 and thumbWidth 60 give -120, so slot 2
            // starts at x 0.
            int offset = -(int) (offsetX / (frameDuration + 0.0f) / mediaObject.getSpeed() * thumbWidth);
            // Source ms covered by one slot; at speed 2 each slot spans twice frameDuration.
            float time = frameDuration * mediaObject.getSpeed();
            // Number of slots: the frame times divided by speed and by SnapshotConfig.frameStep,
            // truncated.
            int count = (int) (frameTimes.size() / mediaObject.getSpeed() / SnapshotConfig.frameStep);
            int i = 0;
            int index = count;
            if (player != null) {
                // With a player, drawing starts three screens of slots before the playhead
                // (measured from baseTime and not below 0) plus the slots hidden by the trim. It
                // stops seven screens later, so long clips do not draw every slot.
                i = (int) (Math.max(0, (player.getCurrentPositionMs() - baseTime) / frameDuration - (screenFrameCount * 3)) + (trimStart / frameDuration / mediaObject.getSpeed()));
                index = i + (screenFrameCount * 7);
            }
            while (i >= 0 && i < count && i < index) {
                int ms = (int) (i * time);
                int baseTime = roundToSecond(ms) + startOffset;
                // Slots that start more than five slot lengths before the trim start are skipped
                // without drawing.
                if (baseTime < offsetX - time * 5) {
                    i++;
                    continue;
                }
                // Within the last second of the clip the key switches to the final frame time,
                // which setScene places inside the partial last second.
                if (duration - baseTime < 1000) {
                    baseTime = (frameTimes.get(frameTimes.size() - 1));
                }
                Bitmap frameBitmap = loadCachedBitmap(baseTime);
                // Missing frames reuse the fallback bitmap; if that is also null, the slot is left
                // empty.
                if (frameBitmap == null) {
                    frameBitmap = thumbBitmap;
                }
                if (frameBitmap != null) {
                    // Same clipping against the padded edges as the image case; i = -1 ends the
                    // loop once the right edge is reached.
                    int start = i * thumbWidth + offset;
                    int end = start + thumbWidth;
                    i++;
                    Rect rect = new Rect(0, 0, thumbWidth, thumbHeight);
                    if (end >= LEFT_PADDING) {
                        if (start <= LEFT_PADDING) {
                            rect.left = thumbWidth - end + LEFT_PADDING;
                            start = LEFT_PADDING;
                        }
                        if (start <= drawWidth) {
                            if (end >= drawWidth - RIGHT_PADDING) {
                                rect.right = thumbWidth - end + drawWidth - RIGHT_PADDING;
                                end = drawWidth - RIGHT_PADDING;
                                i = -1;
                            }
                        }

                        drawRect.left = start;
                        drawRect.right = end;
                        if (frameBitmap.isRecycled()) {
                            if (placeholder != null) {
                                canvas.drawBitmap(placeholder, rect, drawRect, bitmapPaint);
                                placeholderBitmap = placeholder;
                            }
                        } else {
                            canvas.drawBitmap(frameBitmap, rect, drawRect, bitmapPaint);
                            placeholderBitmap = frameBitmap;
                        }
                    }
                } else {
                    i++;
                }
            }
            // If the loop ended on the seven-screen cap instead of the right edge, the remaining
            // space is left unfilled; the right-edge exit sets i to -1 and keeps the filler.
            if (i >= index) {
                placeholderBitmap = null;
            }
        }
        // Fills from the last drawn right edge to the full width with copies of the last bitmap,
        // rounding the tile count up and clipping the last tile. Example: width 400, right edge
        // 250 and thumbWidth 60 leave 150 px, giving three tiles at 250..310, 310..370 and
        // 370..400.
        if (placeholderBitmap != null) {
            int maxWidth = drawWidth;
            float left = drawRect.right;
            int loop = (int) (maxWidth - left);
            int count = loop / thumbWidth;
            if (loop % thumbWidth != 0) {
                count++;
            }
            for (int i = 0; i < count; i++) {
                RectF rect = new RectF(left, drawRect.top, Math.min(left + thumbWidth, drawWidth), drawRect.bottom);
                canvas.drawBitmap(placeholderBitmap, null, rect, bitmapPaint);
                left = rect.right;
            }
        }
        canvas.restoreToCount(id);
        return false;
    }

    /**
     * Draws text inside a rounded background pill and returns the x for the next item: offsetX
     * plus the text width plus 20.
     */
    public final float drawLabel(Canvas canvas, float offsetX, String content, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        paint.getTextBounds(content, 0, content.length(), textBounds);
        // Distance from the visual centre of the text to its baseline, so the text is centred on y
        // = 10 + half the mute icon height, level with the icon.
        float baseY = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        float textY = muteIcon.getHeight() / 2f + 10 + baseY;
        float textX = textBounds.width() / 2f + offsetX;
        float result = offsetX + (textBounds.width() + 20);
        float x = textBounds.width() / 2f + 6;
        // The pill pads the text bounds by 6 px horizontally and 10 px vertically.
        float y = textBounds.height() / 2f + 10;
        labelRect.set(textX - x, textY - baseY - y, textX + x, textY - baseY + y);
        canvas.drawRoundRect(labelRect, 5, 5, backgroundPaint);
        canvas.drawText(content, textX, textY, paint);
        return result;
    }

    /**
     * Truncates toward zero to a multiple of 1000: 2750 gives 2000, and -1500 gives -1000.
     */
    public final int roundToSecond(int timeMs) {
        return (timeMs / 1000) * 1000;
    }

    public final Bitmap loadCachedBitmap(Integer baseTime) {
        Bitmap bitmap = null;
        String cacheKey = cacheKey(baseTime);
        bitmap = ThumbnailCache.getInstance().getBitmap(cacheKey);
        return bitmap;
    }

    /**
     * Needs mediaObject set by setScene or applyScene; the same media path and time give the same
     * key in every instance, which lets views share cached thumbnails.
     */
    public final String cacheKey(int baseTime) {
        return MD5.getMD5(mediaObject.getMediaPath() + baseTime);
    }


    /**
     * Ignores the parent's measure specs and reports the size computed by setScene or applyScene.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }


    /**
     * Debounces redraws: each call pushes the single pending message 100 back to 150 ms from now.
     */
    public final void scheduleUpdate() {
        handler.removeMessages(100);
        handler.sendEmptyMessageDelayed(100, 150L);
    }

    /**
     * b1 shows the scene duration label; b2 sets the speed flag, which also lets the duration
     * label replace the ending label.
     */
    public void setDisplayFlags(boolean b1, boolean b2) {
        this.showDuration = b1;
        this.showSpeed = b2;
        invalidate();
    }



    /**
     * sceneStartTime turns source times into timeline positions for snapshots; baseTime offsets
     * postBaseTime and the playhead-relative draw window.
     */
    public void setTimeOffsets(int startTime, int baseTime) {
        this.sceneStartTime = startTime;
        this.baseTime = baseTime;
    }

    /**
     * Requests thumbnails near visibleStartTime; it must run after setScene, since it reads
     * mediaObject and frameTimes.
     */
    public void updateThumbnails(int visibleStartTime, int sceneStartTime, int baseTime) {
        if (player != null) {
            int currentPosition = player.getCurrentPositionMs();
            ThumbnailTask.setPlayPosition(currentPosition);
        }
        setTimeOffsets(sceneStartTime, baseTime);

        boolean lastChance = false;
        // An image has a single frame time, 100.
        if (TimeUtils.isImage(mediaObject)) {
            int time = frameTimes.get(0);
            requestThumbnail(time);
        } else {
            // Converts the trim points to frameTimes indexes, since frame time i * 1000 + 100 maps
            // back to i. Example: trimEnd 8000 ms gives (8000 - 100) / 1000 = 7.
            int trimStart = (TimeUtils.toMilliseconds(mediaObject.getTrimStart()) - 100) / 1000;
            int trimEnd = (TimeUtils.toMilliseconds(mediaObject.getTrimEnd()) - 100) / 1000;
            // A negative start requests only the frame at the trim end, or the last frame when the
            // trimEnd index is past the list.
            if (visibleStartTime < 0) {
                if (trimEnd < frameTimes.size()) {
                    int time = frameTimes.get(trimEnd);
                    requestThumbnail(time);
                } else {
                    int time = frameTimes.get(frameTimes.size() - 1);
                    requestThumbnail(time);
                }
                return;
            }

            // Step is the speed truncated to an int, at least 1 (speed 2.5 gives 2); it thins
            // requests for fast clips while the range widens to keep the same count.
            int step = (int) Math.max(1, mediaObject.getSpeed());
            int visibleRange = visibleThumbCount * step;
            // Visible centre as a frameTimes index: the trim index plus the scrolled seconds
            // scaled by speed.
            int visibleCenter = trimStart + (int) (visibleStartTime * mediaObject.getSpeed() / 1000);

            // The window covers visibleRange indexes on each side of the centre, limited to two
            // past the trim points and clamped at 0; a trimEnd of 0 uses the whole list. Example:
            // visibleThumbCount 11, speed 1, no trim and visibleStartTime 30000 give indexes 19 to
            // 40.
            int rangeStart = Math.max(Math.max(trimStart - 2, visibleCenter - visibleRange), 0);
            int rangeEnd = Math.max(Math.min((TimeUtils.toMilliseconds(mediaObject.getTrimEnd()) == 0 ? frameTimes.size() : trimEnd + 2), visibleCenter + visibleRange), 0);

            int position = 0;
            if (player != null) {
                position = player.getCurrentPositionMs();
                // A jump beyond seekThreshold redraws at once and sets lastChance, which stops the
                // loop below from scheduling extra delayed redraws.
                int difference = Math.abs(lastPosition - position);
                if (difference > seekThreshold) {
                    lastChance = true;
                    handler.removeMessages(100);
                    updateLastPosition(position);
                }
            }

            for (int i = rangeStart; i < frameTimes.size() && i < rangeEnd; i += step) {
                Integer frameTime = frameTimes.get(i);
                ThumbnailResult result = ThumbnailCache.getInstance().getResult(cacheKey(frameTime));
                // A live cached bitmap or a pending request only refreshes the view; anything
                // else, including a failed attempt, is requested again.
                if (result != null && (result.getBitmap() != null && !result.getBitmap().isRecycled() || result.isPending())) {
                    if (!lastChance) {
                        scheduleUpdate();
                    }
                } else {
                    requestThumbnail(frameTime);
                }
            }
        }
    }

    public void setEnding(boolean ending) {
        this.ending = ending;
        invalidate();
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        invalidate();
    }

    /**
     * Rebuilds the frame list and width for a new scene. The width is reset to 0 before the null
     * check, so a null scene measures as zero wide. Unlike applyScene, it truncates the width and
     * does not invalidate.
     */
    public void setScene(Scene scene) {
        size[0] = 0;
        size[1] = thumbHeight;
        if (scene == null) {
            return;
        }
        selfCount = 0;
        this.scene = scene;
        mediaObject = scene.getAllMedia().get(0);
        frameTimes.clear();
        if (TimeUtils.isImage(mediaObject)) {
            frameTimes.add(100);
        } else {
            int durationSec = (TimeUtils.toMilliseconds(mediaObject.getIntrinsicDuration())) / 1000;

            for (int i = 0; i < durationSec; i++) {
                frameTimes.add(i * 1000 + 100);
            }

            // A partial last second adds one more frame time halfway into it. Example: 3500 ms
            // gives 100, 1100, 2100 and 3500 - 250 = 3250.
            int remainingSeconds = TimeUtils.toMilliseconds(mediaObject.getIntrinsicDuration()) % 1000;
            if (remainingSeconds > 0) {
                frameTimes.add(TimeUtils.toMilliseconds(mediaObject.getIntrinsicDuration()) - (int) (remainingSeconds * 0.5));
            }
        }
        int videoDurationMs = TimeUtils.toMilliseconds(scene.getDuration());
        float total = videoDurationMs / (frameDuration + 0.0f) * thumbWidth;
        size[0] = (int) (total);

        setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1]));
    }

    public Scene getScene() {
        return scene;
    }

    /**
     * Passed to loadSnapshot for every snapshot.
     */
    public void setExMode(boolean ex) {
        exMode = ex;
    }

    /**
     * Accumulates the drag distance and wraps it by thumbWidth; Java's remainder keeps the sign,
     * so the offset can be negative.
     */
    public void setImageTrimDistance(float distance) {
        imageTrimOffset += distance;
        imageTrimOffset %= thumbWidth;
    }
}
