/*
 * Fills a strip with thumbnails of the first media in the video's first scene, each as wide as the
 * view height times ratio. startLoadPicture empties the list and works out how many thumbnails
 * fit. It then loads them on the calling thread: for an image, one bitmap is added that many
 * times; for a video, that many frames are taken at even time steps. onDraw lays the thumbnails
 * out from left to right. With autoLoad set, every size change loads again.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapLoader;

/**
 * A strip of thumbnails of a media along its time: frames of a video at even steps, or the
 * picture repeated.
 */
public class VideoThumbNailAlterView extends View {
    /**
     * For an image, the same Bitmap object is stored in several slots.
     */
    private final List<Bitmap> thumbs = new ArrayList<>();
    private VirtualVideo virtualVideo;
    private boolean autoLoad;
    /** The media's width over its height: each thumbnail's shape. */
    private float ratio = 1f;

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads again when the strip's size changes. */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /** The video whose first media the strip shows (loaded by startLoadPicture), its width over height. */
    public void setVirtualVideo(float ratio, VirtualVideo virtualVideo) {
        // A ratio of 0 or less falls back to 1, so the count division below stays finite.
        this.ratio = ratio > 0 ? ratio : 1f;
        this.virtualVideo = virtualVideo;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoLoad) {
            startLoadPicture();
        }
    }

    public void startLoadPicture() {
        recycle();
        // recycle has already emptied the list, so in these cases the strip draws blank.
        if (virtualVideo == null || virtualVideo.getScenes().isEmpty() || getHeight() <= 0) {
            return;
        }
        MediaObject media = virtualVideo.getScenes().get(0).getAllMedia().get(0);
        // The number of whole thumbnails that fit, at least 1. Example: width 1000, height 100 and
        // ratio 16/9 give 1000 / 177.8 = 5.6, so 5.
        int count = Math.max(1, (int) (getWidth() / (getHeight() * ratio)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 asks for a decode at a quarter of each side; only the image branch passes
        // these options.
        options.inSampleSize = 4;
        if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), media.getMediaPath(), options);
            for (int i = 0; bitmap != null && i < count; i++) {
                thumbs.add(bitmap);
            }
        } else {
            MediaMetadataRetriever retriever = BitmapLoader.createRetriever(getContext(), media.getMediaPath());
            if (retriever != null) {
                // getFrameAtTime takes microseconds. A duration of 10 and a count of 5 give a step
                // of 2,000,000, so frames are taken at 0 through 8,000,000.
                long step = (long) (media.getIntrinsicDuration() * 1000000 / count);
                for (int i = 0; i < count; i++) {
                    Bitmap frame = retriever.getFrameAtTime(step * i);
                    // Frames that fail to decode are skipped, so fewer than count thumbnails may
                    // be drawn.
                    if (frame != null) {
                        thumbs.add(frame);
                    }
                }
                try {
                    // On newer platform levels, release declares IOException, so the call needs
                    // this catch.
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        invalidate();
    }

    public void recycle() {
        // Only empties the list; the bitmaps are not recycled here.
        thumbs.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        // Each slot is height * ratio wide, e.g. height 100 and ratio 1.5 put thumbnail 2 at x 300
        // to 450.
        int width = (int) (size * ratio);
        for (int i = 0; i < thumbs.size(); i++) {
            Bitmap bitmap = thumbs.get(i);
            canvas.drawBitmap(bitmap, null, new Rect(i * width, 0, (i + 1) * width, size), null);
        }
    }
}
