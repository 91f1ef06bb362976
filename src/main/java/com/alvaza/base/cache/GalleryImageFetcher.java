package com.alvaza.base.cache;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads gallery thumbnails of a fixed size into image views (through Glide), with a placeholder
 * while loading; loading can pause while a list flings.
 */
public class GalleryImageFetcher {
    private final Context context;
    private final int width;
    private final int height;
    private int loadingImage;
    private boolean pauseWork;
    private boolean exitTasksEarly;
    private ImageCache.ImageCacheParams cacheParams;

    public GalleryImageFetcher(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void addImageCache(FragmentActivity activity, ImageCache.ImageCacheParams params) {
        cacheParams = params;
    }

    /** Loads the picture or video frame at data (a path or URI) into the view. */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null || exitTasksEarly) {
            imageView.setImageResource(loadingImage);
            return;
        }
        Glide.with(imageView).load(data).placeholder(loadingImage).override(width, height)
                .centerCrop().into(imageView);
    }

    /** While paused (a list is flinging), Glide's requests wait. */
    public void setPauseWork(boolean pauseWork) {
        this.pauseWork = pauseWork;
        RequestManager manager = Glide.with(context);
        if (pauseWork) {
            manager.pauseRequests();
        } else {
            manager.resumeRequests();
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /** Drops the cached thumbnails from memory. */
    public void cleanUpCache() {
        Glide.get(context).clearMemory();
    }
}
