/*
 * Draws scene thumbnails along a line, each scene getting a width by its share of the total
 * duration, with a margin of half the screen width at both ends. setSceneList copies the scenes,
 * loads one bitmap per scene on a ThreadPoolUtils worker, and posts the results back to the main
 * thread. There they are kept only if the scene list still equals the copy taken when loading
 * began. onDraw pairs scenes with thumbnails by index and tiles each bitmap in squares as tall as
 * the view across its scene's span.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapLoader;
import unnamed.PlayerController;
import unnamed.TimelineConfig;

/**
 * The thumbnail strip under a timeline: each scene's first picture (or video frame) repeated over
 * the scene's span. Half a screen of space stays on each side, so the line's start and end can
 * scroll to the middle.
 */
public class ThumbNailLineGrop extends View {

    /** What the strip asks its screen for and tells it. */
    public interface Listener {
        List<Scene> getSceneList();

        boolean isEditable();

        void onItemSelected(int index);

        void onStop();

        void onPosition(int position);

        void onWidthChanged(int width);

        void onDragStateChanged(boolean start, int position);

        void onTime(int time);

        TimelineHorizontalScrollView getScrollView();
    }

    /**
     * scenes and thumbnails are parallel by index; a failed load leaves a null entry, so the
     * indices stay aligned.
     */
    private final List<Scene> scenes = new ArrayList<>();
    private final List<Bitmap> thumbnails = new ArrayList<>();
    /**
     * These rects are reused for every tile to avoid allocating in onDraw.
     */
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private PlayerController callBack;
    private Listener listener;

    public ThumbNailLineGrop(Context context) {
        super(context);
    }

    public ThumbNailLineGrop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(PlayerController callBack) {
        this.callBack = callBack;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Takes the scenes and loads one thumbnail of each off the main thread. */
    public void setSceneList(List<Scene> list) {
        recycle();
        scenes.clear();
        if (list != null) {
            scenes.addAll(list);
        }
        // A snapshot, so the worker never reads the list the main thread changes.
        final List<Scene> loading = new ArrayList<>(scenes);
        ThreadPoolUtils.execute(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            for (Scene scene : loading) {
                // Adds null when a scene has no thumbnail, keeping one entry per scene.
                loaded.add(loadThumbnail(scene));
            }
            post(() -> {
                // A load started before a later setSceneList call fails this check, and its
                // bitmaps are not added.
                if (scenes.equals(loading)) {
                    thumbnails.addAll(loaded);
                    invalidate();
                }
            });
        });
    }

    private Bitmap loadThumbnail(Scene scene) {
        if (scene.getAllMedia().isEmpty()) {
            return null;
        }
        MediaObject media = scene.getAllMedia().get(0);
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(media.getMediaPath());
                // Takes the frame at time 0, scaled to the configured thumbnail size; a null frame
                // or a RuntimeException from the data source yields null.
                Bitmap frame = retriever.getFrameAtTime(0);
                return frame == null ? null : Bitmap.createScaledBitmap(frame, TimelineConfig.thumbWidth, TimelineConfig.thumbHeight, true);
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    // Runs on success and on error; an exception from release itself is ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // Any media that is not a video goes through the bitmap loader at the configured thumbnail
        // size.
        return BitmapLoader.loadBitmap(getContext(), media.getMediaPath(), TimelineConfig.thumbWidth, TimelineConfig.thumbHeight);
    }

    public void refreshThumbnails() {
        invalidate();
    }

    public void refreshThumbnailsOnScroll() {
        invalidate();
    }

    /** Frees the thumbnails. */
    public void recycle() {
        for (Bitmap bitmap : thumbnails) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        thumbnails.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The margin is half the screen width, not half the view width. Example: on a 1080 px
        // screen, a 3080 px view leaves a 2000 px line starting at x 540.
        int side = getResources().getDisplayMetrics().widthPixels / 2;
        int lineWidth = getWidth() - side * 2;
        float total = 0;
        for (Scene scene : scenes) {
            total += scene.getDuration();
        }
        // Needs room and a positive total duration; this also guards the division below.
        if (lineWidth <= 0 || total <= 0) {
            return;
        }
        int height = getHeight();
        float left = side;
        for (int i = 0; i < scenes.size() && i < thumbnails.size(); i++) {
            // Durations of 2000 and 6000 on a 2000 px line give spans of 500 and 1500 px.
            float span = lineWidth * scenes.get(i).getDuration() / total;
            Bitmap bitmap = thumbnails.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.save();
                // The clip keeps a scene's last tile from spilling into the next scene.
                canvas.clipRect(left, 0, left + span, height);
                // Example: a 500 px span at height 80 takes 7 tiles, and the last one is clipped
                // to 20 px.
                for (float x = left; x < left + span; x += height) {
                    dst.set((int) x, 0, (int) x + height, height);
                    canvas.drawBitmap(bitmap, src, dst, null);
                }
                canvas.restore();
            }
            // left advances even without a thumbnail, so later scenes keep their places.
            left += span;
        }
    }
}
