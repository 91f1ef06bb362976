/*
 * Builds gallery items from the device's media store in one pass. query walks the image list,
 * skips unusable entries, and copies the modified date and video length into each item. load runs
 * query on an I/O thread and hands the list to the caller on the main thread. release cancels a
 * pending load.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The gallery pages' media query: the phone's pictures or videos, newest first, valid files only
 * (videos with a length), read off the main thread and answered on it.
 */
public class GalleryQuery {
    private final Context context;
    private final boolean videos;
    private Disposable disposable;

    public GalleryQuery(Context context, boolean videos) {
        // The application context keeps a running query from holding a screen alive.
        this.context = context.getApplicationContext();
        this.videos = videos;
    }

    public void load(Consumer<List<GalleryItem>> answer) {
        // Each call replaces the kept subscription, so release cancels only the latest load; a
        // failed query is logged and answer is not called.
        disposable = Single.fromCallable(this::query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer, e -> LogHelper.logError("GalleryQuery", "media query failed", e));
    }

    public List<GalleryItem> query() {
        ImageManager.ImageListParam param = videos ? ImageManager.allVideos(true, true) : ImageManager.allPhotos(false, true);
        IImageList list = ImageManager.makeImageList(context.getContentResolver(), param);
        List<GalleryItem> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            IImage image = list.getImageAt(i);
            if (image != null && !TextUtils.isEmpty(image.getDataPath()) && image.isValid() && TimeUtils.isDurationValid(image)) {
                GalleryItem item = new GalleryItem(image);
                item.date = image.getDateModified();
                item.duration = image instanceof IVideo ? ((IVideo) image).getDuration() : 0;
                items.add(item);
            }
        }
        // Closed after the loop, once every entry has been copied into an item.
        list.close();
        return items;
    }

    public void release() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
