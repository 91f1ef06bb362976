/*
 * Shows device videos, newest first, in a grid whose first cell can open ExtPhotoActivity instead
 * of picking an item. onStart reuses items when a scan has finished; otherwise it runs loadAll on
 * a pool thread. loadMedia, loadBucket and loadCurrent build a video query and call scanImages,
 * which fills items and sends sorted copies through postUpdate to the main-thread handler. The
 * scanning flag admits one scan at a time, and onDestroyView clears it to stop one. bucketId
 * records the last bucket so loadCurrent can repeat that scan.
 */
package com.dalrivio.publik.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import java.util.Comparator;
import java.util.List;

import unnamed.MediaGridAdapter;
import unnamed.MediaInfoLookup;
import unnamed.GalleryItem;
import unnamed.NumberUtils;
import unnamed.PhotoSourceHost;
import unnamed.TimeUtils;

public class VideoSelectFragment extends BaseFragment {

    public RelativeLayout noVideosView;
    public BounceGridView gridView;
    public MediaGridAdapter adapter;
    public PhotoSelectFragment.SelectionListener callback;
    public MediaGridAdapter.MediaItemListener mediaListener;
    public PhotoSourceHost host;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // callback, host and mediaListener are each this same activity cast to a different
        // interface. An activity missing any of them makes onAttach throw.
        callback = (PhotoSelectFragment.SelectionListener) activity;
        host = (PhotoSourceHost) activity;
        mediaListener = (MediaGridAdapter.MediaItemListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.select_media_title_video);
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_video_select_layout, container, false);
        gridView = (BounceGridView) findViewById(R.id.gridVideosSelector);
        noVideosView = (RelativeLayout) findViewById(R.id.rlNoVideos);

        // The third argument tells the adapter whether the external entry cell is hidden.
        // showAllItems is copied to the adapter only here, so later setShowAllItems calls change
        // the scan filter but not this adapter.
        adapter = new MediaGridAdapter(getActivity(), imageFetcher, host.isExtEntryHidden());
        adapter.setShowAllItems(showAllItems);
        adapter.setMediaItemListener((MediaGridAdapter.MediaItemListener) getActivity());
        adapter.setOnItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the external entry only while the listener enables it and the host
                // does not hide it. In that case it opens ExtPhotoActivity with request code 105
                // and is not passed on as a media item.
                if (position == 0 && mediaListener.isExtEntryEnabled() && !host.isExtEntryHidden()) {
                    ExtPhotoActivity.startForResult(getActivity(), 105);
                } else {
                    mediaListener.onMediaItemClick(adapter.getItem(position));
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail work pauses only during a fling and resumes on any other scroll state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.recycle();
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (imageFetcher != null) {
            imageFetcher.cleanUpCache();
            imageFetcher = null;
        }
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        // Queued snapshots are dropped so none reaches the adapter after the view is gone.
        handler.removeMessages(updateWhat);
        super.onDestroyView();
        scanning = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (items.size() > 0) {
            adapter.setItems(new ArrayList<>(items));
        } else {
            // The scan runs on a pool thread here. Unlike loadMedia's other callers, this one does
            // not run it on the caller's own thread.
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    loadAll();
                }
            });
        }
    }

    public GalleryImageFetcher imageFetcher;

    public final ArrayList<GalleryItem> items = new ArrayList<>();
    public boolean showAllItems = false;//是否显示所有视频
    /**
     * Empty means the last scan covered all videos. loadBucket stores the bucket id, and loadMedia
     * resets it to empty.
     */
    public String bucketId = "";

    private void initImageFetcher() {
        // Uses the same cache name, video_thumbnails, as VideoPhotoSelectFragment but takes 10% of
        // the memory cache. Thumbnails are decoded at the grid cell size.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    public void toggleSelection(int position) {
        // Position 0 opens the external entry under the same test as the click listener. Otherwise
        // the flip is judged by the host: 0 redraws, 2 reverts, 1 reports the limit.
        // onSelectionChanged runs whenever the adapter is not empty.
        if (position == 0 && mediaListener.isExtEntryEnabled() && !host.isExtEntryHidden()) {
            ExtPhotoActivity.startForResult(getActivity(), 105);
        } else {
            if (adapter.getCount() > 0) {
                GalleryItem item = adapter.getItem(position);
                item.selected = !item.selected;
                int result = callback.checkItemState(item);
                if (result == 0) {
                    adapter.notifyDataSetChanged();
                } else if (result == 2) {
                    item.selected = !item.selected;
                } else if (result == 1) {
                    callback.onLimitReached();
                }
                callback.onSelectionChanged();
            }
        }
    }

    private void loadAll() {
        loadMedia(false, false, true);
    }

    public void loadMedia(boolean fromAlbum, boolean fromEditor, boolean reverser) {
        bucketId = "";
        if (getActivity() == null) {
            return;
        }
        // The duration filter applies only when the call comes from neither album nor editor.
        // loadAll passes false for both, so the all-videos query filters by duration.
        boolean filterDuration = !fromAlbum && !fromEditor;
        final ImageManager.ImageListParam params = ImageManager.allVideos(filterDuration, true);
        IImageList allImages = ImageManager.makeImageList(getActivity().getContentResolver(), params);
        if (allImages != null) {
            scanImages(allImages);
            allImages.close();
        }
    }

    public void loadCurrent() {
        // Repeats the last scan: the stored bucket if one was loaded, else all videos.
        if (!TextUtils.isEmpty(bucketId)) {
            loadBucket(bucketId);
        } else {
            loadAll();
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean scanning = false;

    public void loadBucket(String bucketId) {
        // Stores the id so loadCurrent can repeat this bucket, and always passes true for the
        // duration filter. The scan runs on the caller's thread.
        this.bucketId = bucketId;
        final ImageManager.ImageListParam params = ImageManager.allVideos(true, false);
        params.mBucketId = bucketId;
        IImageList allImages = ImageManager.makeImageList(getActivity().getContentResolver(), params);
        if (allImages != null) {
            scanImages(allImages);
            allImages.close();
        }
    }

    public final int updateWhat = 206;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateWhat) {
                // The sorted copy that postUpdate made is handed to the adapter before the
                // activity and view checks. Those checks guard only the progress bar and the empty
                // view.
                adapter.setItems((ArrayList<GalleryItem>) msg.obj);
                if (getActivity() == null) return;
                if (rootView == null) return;
                findViewById(R.id.pbProgress).setVisibility(View.GONE);
                noVideosView.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    };

    private static int compareByDateDesc(GalleryItem object1, GalleryItem object2) {
        // Orders newest first. For dates 9 and 5, Long.compare(5, 9) is negative, so the item
        // dated 9 sorts ahead.
        return Long.compare(object2.date, object1.date);
    }

    /**
     * The synchronized check-and-set allows one scan at a time. A call during a scan returns
     * without clearing or scanning. onDestroyView clears scanning, which stops the loop, skips
     * the final update and empties the list, so the next onStart scans again.
     */
    private void scanImages(IImageList images) {
        synchronized (this) {
            if (scanning) {
                return;
            }
            scanning = true;
        }
        IImage image;
        items.clear();
        final int count = images.getCount();
        for (int i = 0; i < count && scanning; i++) {
            try {
                image = images.getImageAt(i);
            } catch (Exception e1) {
                e1.printStackTrace();
                image = null;
            }

            // Every entry must pass the duration check. showAllItems admits entries without the
            // null, empty-path and validity checks.
            if (((image != null && !TextUtils.isEmpty(image.getDataPath()) && image.isValid()) || showAllItems) && TimeUtils.isDurationValid(image)) {
                GalleryItem item = new GalleryItem(image);
                String mediaInfo = MediaInfoLookup.query(context, image.getDataPath());
                // Fields are title, date, duration and size. For "a,7,300,x" the title is a, date
                // 7 and duration 300, and size keeps its default. A string with fewer than four
                // fields throws inside the try, so the item is dropped.
                String[] infos = mediaInfo.split(",");
                try {
                    item.title = infos[0];
                    if (NumberUtils.isNumber(infos[1])) {
                        item.date = Long.parseLong(infos[1]);
                    }
                    if (NumberUtils.isNumber(infos[2])) {
                        item.duration = Long.parseLong(infos[2]);
                    }
                    if (NumberUtils.isNumber(infos[3])) {
                        item.size = Long.parseLong(infos[3]);
                    }
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Early update when the entry at index 60 is accepted. The index counts skipped
                // entries too.
                if (i == 60) {
                    postUpdate();
                }
            }
        }
        // A scan cancelled by onDestroyView posts no update and drops its partial list.
        if (scanning) {
            postUpdate();
        } else {
            items.clear();
        }
        synchronized (this) {
            scanning = false;
        }
    }

    /** Sorts items and posts a copy, so the adapter never holds the list a scan fills. */
    private void postUpdate() {
        sortItems();
        handler.obtainMessage(updateWhat, new ArrayList<>(items)).sendToTarget();
    }

    private void sortItems() {
        // items is refilled in place, so the field keeps one list object for the scan and for
        // postUpdate.
        List<GalleryItem> synchItems = Collections.synchronizedList(new ArrayList<GalleryItem>());
        synchItems.addAll(items);
        Collections.sort(synchItems, new Comparator<GalleryItem>() {
            @Override
            public int compare(GalleryItem object1, GalleryItem object2) {
                return compareByDateDesc(object1, object2);
            }
        });
        items.clear();
        items.addAll(synchItems);
    }

    /**
     * Affects only scans started afterwards. The adapter read this flag when the view was created.
     */
    public void setShowAllItems(boolean showAllItems) {
        this.showAllItems = showAllItems;
    }

}
