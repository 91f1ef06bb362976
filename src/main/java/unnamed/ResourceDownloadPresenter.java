/*
 * Builds the list of transition categories for a listener and downloads single items. configure
 * first adds a category of the engine's transition types. Then, when both url and key are given,
 * it asks an EffectLoader for the server's sorts, loads each sort's data in turn and appends one
 * category per sort. The listener gets a copy of all categories once no sorts remain. download
 * fetches one item's file and reports ready or failed by its position, and release drops the
 * listener so that later results are not heard.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.bean.TypeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the transition list: the engine's built-in transitions as the first category, then the
 * categories of the resource server (type list at the url, under the key) with their items; and
 * downloads an item's file when it is picked.
 */
public class ResourceDownloadPresenter {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ResourceListener<TransitionCategory<TransitionResource>> listener;
    private final List<TransitionCategory<TransitionResource>> categories = new ArrayList<>();

    public ResourceDownloadPresenter(Context context) {
        this.context = context;
    }

    public void setListener(ResourceListener<TransitionCategory<TransitionResource>> listener) {
        this.listener = listener;
    }

    /**
     * Call setListener first: showLoading and the final delivery reach only the listener set at
     * that moment.
     */
    public void configure(String url, String key) {
        List<TransitionResource> builtins = new ArrayList<>();
        String[] names = context.getResources().getStringArray(R.array.vepub_transition_names);
        for (TransitionType type : TransitionType.values()) {
            if (type != TransitionType.TRANSITION_NULL && type != TransitionType.TRANSITION_CUSTOM) {
                // Names are taken by the running count of kept types, so the string array must
                // list them in TransitionType order without NULL and CUSTOM; for example, the
                // third kept type gets names[2].
                builtins.add(new TransitionResource(names[builtins.size()], type));
            }
        }
        categories.add(new TransitionCategory<>(new TypeBean("builtin", context.getString(R.string.transition)), builtins));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            // With no server, delivery is posted, so onResourcesLoaded arrives on the main thread
            // after configure returns.
            main.post(this::deliver);
            return;
        }
        if (listener != null) {
            listener.showLoading();
        }
        final List<ISortApi> sorts = new ArrayList<>();
        // A one-element array lets the callback, which is created before the loader, reach the
        // loader it is passed to.
        final EffectLoader[] loader = new EffectLoader[1];
        loader[0] = new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                sorts.addAll(list);
                next();
            }

            @Override
            public void onDataLoaded(List data, String path) {
                // Takes the head of the queue, the sort whose data next just requested; this
                // pairing holds because sorts load one at a time. Each item must be a
                // StickerStyle, or the cast throws.
                ISortApi sort = sorts.remove(0);
                List<TransitionResource> resources = new ArrayList<>();
                for (Object item : data) {
                    StickerStyle style = (StickerStyle) item;
                    // Each file is named by the MD5 of its url inside the resource directory, so
                    // the same url always maps to the same local path.
                    File file = new File(ResourceManager.getInstance().getDirectory(), MD5.getMD5(style.url));
                    resources.add(new TransitionResource(style.name, style.icon, style.url, file.getPath()));
                }
                categories.add(new TransitionCategory<>(new TypeBean(sort.getId(), sort.getName()), resources));
            }

            @Override
            public void onLoadFinished() {
                next();
            }

            @Override
            public void onItemsLoaded(List list) {
            }

            // Drives the queue: after the sort list arrives and after each sort finishes, it loads
            // the head sort's data or, when none remain, delivers. An empty sort list delivers
            // only the builtin category.
            private void next() {
                if (sorts.isEmpty()) {
                    deliver();
                } else {
                    loader[0].loadData(sorts.get(0).getId());
                }
            }
        }, url, url, key);
        loader[0].loadSorts();
    }

    private void deliver() {
        if (listener != null) {
            // The listener gets a copy, so later additions to categories do not change the list it
            // holds.
            listener.onResourcesLoaded(new ArrayList<>(categories));
        }
    }

    /** Downloads the item at position; the listener hears when it is ready or failed. */
    public void download(Context context, final int position, final TransitionResource resource) {
        // Results are reported with the position given here, not with the index the download
        // callbacks receive.
        new DownLoadUtils(context, position, resource.getPath(), resource.getFilePath()).DownFile(new IDownFileListener() {
            @Override
            public void Canceled(long index) {
                if (listener != null) {
                    // A cancelled download is reported as download_failed.
                    listener.onDownloadError(position, R.string.download_failed);
                }
            }

            @Override
            public void Finished(long index, String path) {
                // The path is marked pending before the listener hears, so ResourceChecker already
                // knows the file when onResourceReady runs.
                ResourceChecker.markPending(resource.getFilePath());
                if (listener != null) {
                    listener.onResourceReady(position, resource);
                }
            }

            @Override
            public void onProgress(long index, int progress) {
            }
        });
    }

    public void cancelLoading() {
        DownLoadUtils.forceCancelAll();
    }

    public void release() {
        listener = null;
    }
}
