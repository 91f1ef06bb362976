/*
 * Scans the device's photos on a pool thread, keeps them in items sorted newest first, and posts
 * copies to a main-thread handler that fills a MediaGridAdapter and shows either the grid or the
 * empty view. The hosting activity must implement SelectionListener, PhotoSourceHost and
 * MediaGridAdapter.MediaItemListener, which onAttach casts it to. Three flags coordinate the
 * threads. cancelled stops a scan at its next image, complete marks a finished scan so onStart can
 * reuse items, and loading keeps reloadAll from starting a second run while one is in progress.
 * queryMedia is synchronized, so scans from loadBucket and reloadAll run one at a time.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.ExtPhotoActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.BounceGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MediaGridAdapter;
import unnamed.MediaInfoLookup;
import unnamed.GalleryItem;
import unnamed.NumberUtils;
import unnamed.PhotoSourceHost;

public class PhotoSelectFragment extends BaseFragment {
    public final String tag = "PhotoSelectFragment";

    public BounceGridView gridView;
    public GalleryImageFetcher mImageFetcher;
    public MediaGridAdapter adapter;
    /**
     * The worker thread fills this list and the main thread reads it in onStart. The handler
     * always receives a copy of it, never the list itself.
     */
    public final ArrayList<GalleryItem> items = new ArrayList<>();
    /**
     * Set by cancel() and cleared when a new load starts. The scan loop checks it before each
     * image.
     */
    public boolean cancelled;
    public boolean loading;
    /**
     * Volatile because it is written on the scan thread and read on the main thread in onStart.
     */
    private volatile boolean complete;

    public RelativeLayout emptyView;


    /**
     * The loop index at which a first, partial result is posted while the scan goes on.
     */
    public final int batchSize = 60;

    public SelectionListener listener;
    public MediaGridAdapter.MediaItemListener selectCallback;
    public PhotoSourceHost proChecker;

    public final int msgEmpty = 305;
    public final int msgHasData = 306;
    /**
     * Bound to the main looper, so the adapter is only touched on the UI thread. Each case first
     * checks that the activity and rootView still exist, because a message can arrive after the
     * view is gone.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgEmpty:
                    if (getActivity() != null && rootView != null) {
                        findView(R.id.pbProgress).setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.setData((ArrayList<GalleryItem>) msg.obj);
                    }
                    break;
                case msgHasData:
                    if (getActivity() != null && rootView != null) {
                        findView(R.id.pbProgress).setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        adapter.setData((ArrayList<GalleryItem>) msg.obj);
                    }
                    break;

                default:
            }
        }
    };

    /**
     * An empty value means all photos. refresh() uses it to decide which set to reload.
     */
    public String bucketId = "";

    /**
     * The arguments to Long.compare are swapped, so a later date sorts first. For dates 200 and
     * 100, compareByDate(item 200, item 100) returns Long.compare(100, 200) = -1.
     */
    public static int compareByDate(GalleryItem item, GalleryItem target) {
        // newest first
        return Long.compare(target.date, item.date);
    }

    public final synchronized void queryMedia(String bucketId, boolean isAll) {
        // Cleared first so that onStart never treats a partly filled list as a finished scan.
        complete = false;
        Context context = getActivity();
        if (context == null) {
            return;
        }
        ImageManager.ImageListParam param = ImageManager
                .allPhotos(true, true);
        // A null or empty bucket leaves the parameters at all photos.
        if (!TextUtils.isEmpty(bucketId)) {
            param.mBucketId = bucketId;
        }
        IImageList myImageList = ImageManager.makeImageList(context.getContentResolver(),
                param);
        try {
            if (myImageList != null) {
                int n = myImageList.getCount();
                for (int i = 0; i < n && !cancelled; i++) {
                    IImage image = myImageList.getImageAt(i);
                    if (image.isValid()) {
                        String path = image.getDataPath();
                        GalleryItem item = new GalleryItem(image);

                        // The lookup returns comma-separated fields: title, date, size, duration.
                        // Non-numeric fields keep the item's defaults. With fewer than four
                        // fields, the index exception is caught below and the item is not added.
                        String info = MediaInfoLookup.query(mContext, path);
                        String[] strs = info.split(",");
                        try {
                            item.title = strs[0];
                            if (NumberUtils.isNumeric(strs[1])){
                                item.date = Long.parseLong(strs[1]);
                            }
                            if (NumberUtils.isNumeric(strs[2])){
                                item.size = Long.parseLong(strs[2]);
                            }
                            if (NumberUtils.isNumeric(strs[3])){
                                item.duration = Long.parseLong(strs[3]);
                            }

                            items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Fires once, at index 60 (the 61st image). A scan with 60 or fewer images
                    // shows its result only at the end.
                    if (i == batchSize) {
                        notifyResult();
                    }
                }
            }
        } finally {
            if (myImageList != null) {
                myImageList.close();
            }
        }
        // True only when the loop ran to the end without being cancelled.
        complete = !cancelled;
        // Both callers pass isAll as true, so a finished, uncancelled scan always posts its full
        // result here.
        if (isAll && !cancelled) {
            notifyResult();
        }
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.10f);

        mImageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        mImageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        mImageFetcher.addImageCache(getActivity(), cacheParams);

    }

    public void cancelLoad() {
        cancel();
    }

    /**
     * Position 0 opens ExtPhotoActivity (request 105) when the host has that extra item and is not
     * in select mode. Otherwise the item's checked flag is flipped first and then checkItemState
     * decides: 0 keeps it and redraws, 2 flips it back, 1 reports the limit and leaves the flip in
     * place. onSelectionChanged runs in every one of these cases.
     */
    public void onItemClick(int pos) {
        if (pos == 0 && selectCallback.hasExtPhotoItem()
                && !proChecker.isSelectMode()) {
            ExtPhotoActivity.start(getContext(), 105);
        } else {
            if (adapter.getCount() > 0) {
                GalleryItem item = adapter.getItem(pos);
                if (item != null) {
                    item.checked = !item.checked;
                    int rt = listener.checkItemState(item);
                    if (rt == 0) {
                        adapter.notifyDataSetChanged();
                    } else if (rt == 2) {
                        item.checked = !item.checked;
                    } else if (rt == 1) {
                        listener.onLimitReached();
                    }
                    listener.onSelectionChanged();
                }
            }
        }
    }

    public void loadAsync(final boolean sorted) {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                reloadAll(sorted);
            }
        });

    }

    /**
     * Clearing loading first lets reloadAll start even if an earlier run left the flag set.
     */
    public void refresh() {
        loading = false;
        if (getActivity() == null) {
            return;
        }

        if (!TextUtils.isEmpty(bucketId)) {
            loadBucket(bucketId);
        } else {
            loadAsync(false);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Items and cancelled are reset on the calling thread before the scan is queued, so the scan
     * starts from an empty list.
     */
    public void loadBucket(final String bucketId) {
        items.clear();
        cancelled = false;
        this.bucketId = bucketId;
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                queryMedia(bucketId, true);
            }
        });
    }

    /**
     * Copies the items, sorts the copy newest first, and then replaces the contents of items with
     * the sorted order.
     */
    public final void sortItems() {
        List<GalleryItem> list = Collections.synchronizedList(new ArrayList<GalleryItem>());
        list.addAll(items);
        Collections.sort(list, (lhs, rhs) -> compareByDate(lhs, rhs));
        items.clear();
        items.addAll(list);
    }

    /**
     * Runs on the scan thread. The message carries a fresh copy, so the adapter never shares the
     * list that the scan keeps adding to. An empty list selects msgEmpty, which shows emptyView.
     */
    public final void notifyResult() {
        if (getActivity() == null || rootView == null) {
            return;
        }
        sortItems();
        handler.obtainMessage((items == null || items.size() == 0) ? msgEmpty : msgHasData,
                new ArrayList<>(items)).sendToTarget();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement all three interfaces fails here with a
        // ClassCastException.
        listener = (SelectionListener) activity;
        proChecker = (PhotoSourceHost) activity;
        selectCallback = (MediaGridAdapter.MediaItemListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.select_media_title_photo);
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_photo_select_layout, container, false);
        // Select mode is read once, when the view is created.
        adapter = new MediaGridAdapter(getActivity(), mImageFetcher, proChecker.isSelectMode());
        adapter.setMediaItemListener(selectCallback);
        // Position 0 opens ExtPhotoActivity under the same condition as onItemClick. Every other
        // case passes the item to selectCallback.onItemSelected.
        adapter.setOnItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0){
                    if (selectCallback.hasExtPhotoItem() && !proChecker.isSelectMode()){
                        ExtPhotoActivity.start(getContext(), 105);
                    } else {
                        selectCallback.onItemSelected(adapter.getItem(position));
                    }
                }else {
                    selectCallback.onItemSelected(adapter.getItem(position));
                }
            }
        });
        gridView = findView(R.id.gridVideosSelector);
        emptyView = findView(R.id.rlNoVideos);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pause fetcher to ensure smoother scrolling when
                // flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        gridView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Recycles the adapter, detaches it from the grid, and clears the fetcher's cache before
     * dropping the fetcher.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.recycle();
        }

        if (gridView != null) {
            gridView.setAdapter(null);
        }

        if (mImageFetcher != null) {
            mImageFetcher.cleanUpCache();
            mImageFetcher = null;
        }

        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running query at its next image; onStart reloads when the scan did not finish.
        cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows items from a finished scan without querying again.
        if (items.size() > 0 && complete) {
            findView(R.id.pbProgress).setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            adapter.setData(new ArrayList<>(items));
        } else {
            findView(R.id.pbProgress).setVisibility(View.VISIBLE);
            loadAsync(false);
        }
    }

    public void cancel() {
        cancelled = true;
    }


    /**
     * The loading flag is checked and set inside the lock, so a call made while a scan is running
     * returns at once.
     */
    public final void reloadAll(boolean sorted) {
        synchronized (this) {
            if (loading) {
                return;
            }

            loading = true;
            cancelled = false;
            items.clear();
        }
        // Clearing the bucket makes a later refresh() load all photos again.
        bucketId = "";
        try {
            if (getActivity() == null) {
                return;
            }

            queryMedia(null, true);
        } finally {
            // Runs even when the activity is gone or the scan throws, so a failed run cannot block
            // the next reload.
            synchronized (this) {
                loading = false;
            }
        }
    }

    /**
     * checkItemState returns 0 to accept a toggle, 1 when a limit is reached, and 2 to reject it,
     * as onItemClick reads them.
     */
    public interface SelectionListener {
        int checkItemState(GalleryItem item);

        void onLimitReached();

        void onSelectionChanged();
    }
}
