/*
 * Shows a grid of device photos and videos, newest first, for the user to pick from. onStart fills
 * the grid from items if an earlier scan finished; otherwise it starts loadAll on a pool thread.
 * loadMedia queries ImageManager, scanImages turns each accepted entry into a GalleryItem, and
 * postUpdate sorts items and sends a copy to the main-thread handler, which gives it to the
 * adapter. The loading flag is shared across threads: it admits one scan at a time, and
 * onDestroyView clears it to stop a running scan. Selection changes go through toggleSelection,
 * and the host activity judges each one.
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
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.ui.BounceGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import unnamed.MediaGridAdapter;
import unnamed.GalleryItem;
import unnamed.MediaInfoLookup;
import unnamed.NumberUtils;
import unnamed.TimeUtils;
import unnamed.TipPopupBuilder;

public class VideoPhotoSelectFragment extends BaseFragment {

    /**
     * scanImages posts an early update when the entry at this index passes the filter. The index
     * counts skipped entries too, so the newest items found so far can reach the grid before the
     * scan ends.
     */
    public final int batchSize = 60;

    public RelativeLayout noVideosView;
    public BounceGridView gridView;
    public MediaGridAdapter adapter;
    /**
     * Set in onAttach by casting the host activity. Attaching to an activity that does not
     * implement both SelectionListener and MediaItemListener throws ClassCastException.
     */
    public PhotoSelectFragment.SelectionListener callback;
    public GalleryImageFetcher imageFetcher;
    public final ArrayList<GalleryItem> items = new ArrayList<>();
    public MediaGridAdapter.MediaItemListener mediaListener;
    /**
     * True while a scan runs. loadMedia sets and clears it under synchronized(this). When
     * onDestroyView writes false, the scan loop ends at its next check.
     */
    public boolean loading = false;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        callback = (PhotoSelectFragment.SelectionListener) activity;
        mediaListener = (MediaGridAdapter.MediaItemListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.select_media_title_all);
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_video_photo_select_layout, container, false);

        gridView = (BounceGridView) findViewById(R.id.gridVideosSelector);
        noVideosView = (RelativeLayout) findViewById(R.id.rlNoVideos);

        adapter = new MediaGridAdapter(getActivity(), imageFetcher, true);
        adapter.setMediaItemListener((MediaGridAdapter.MediaItemListener) getActivity());
        adapter.setOnItemClickListener(new MediaGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mediaListener.onMediaItemClick(adapter.getItem(position));
            }
        });
        // Thumbnail work pauses only while the grid flings and resumes on any other scroll state.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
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
        // Queued snapshots are removed first, so handleMessage cannot hand a list to the adapter
        // after it is recycled.
        handler.removeMessages(updateWhat);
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
        handler.removeMessages(updateWhat);
        super.onDestroyView();
        // Clearing loading here makes a running scan stop and discard its partial list. items
        // stays empty, so the next onStart scans again.
        loading = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // items outlives the view, so a recreated view is refilled from the last finished scan
        // instead of rescanning.
        if (items.size() > 0) {
            adapter.setItems(new ArrayList<>(items));
        } else {
            // On a first start, or after a cancelled scan, the progress bar shows until
            // handleMessage hides it. The tip is delayed one second so the grid has a child to
            // anchor to.
            findView(R.id.pbProgress).setVisibility(View.VISIBLE);
            loadAll();
            if (!((SelectMediaActivity) requireActivity()).skipTip) {
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTip();
                    }
                }, 1000);
            }
        }
    }

    public static View findCloseView(View view) {
        return view.findViewById(R.id.close_text);
    }

    public static View findTriangleView(View view) {
        return view.findViewById(R.id.triangle);
    }

    /**
     * Anchors a popup that cannot be cancelled or dismissed by an outside touch to the first grid
     * cell, with close and triangle views found in the inflated tip layout. It gives up when the
     * fragment is detached or the grid has no child yet. Sizes and offsets are given in mm and
     * converted to pixels.
     */
    private void showTip() {
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.picture_tip_next_media_view, null, false);
        if (gridView.getChildAt(0) == null) {
            return;
        }
        new TipPopupBuilder(requireContext(), gridView.getChildAt(0))
                .setContent(AutoSizeUtils.mm2px(requireContext(), 20),
                        contentView,
                        view -> findCloseView(view)
                ).setTriangleFinder(
                view -> findTriangleView(view)
        ).setCancelable(false)
                .setOffsetX(AutoSizeUtils.mm2px(requireContext(), 5))
                .setOffsetY(AutoSizeUtils.mm2px(requireContext(), 5))
                .setOutsideTouchable(false)
                .build()
                .show(500, -1);
    }

    public void loadAll() {
        // A null bucket id leaves the all-media query without a bucket filter.
        loadInBackground(null);
    }

    private void initImageFetcher() {
        // Thumbnails are decoded at the grid cell size from dimens and cached under
        // video_thumbnails with 15% of the memory cache. onDestroy cleans this cache up.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.15f);
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    /**
     * Flips the item's selected flag, then lets the host judge it. Result 0 keeps the flip and
     * redraws the grid, 2 undoes the flip, 1 keeps the flip and reports the limit, and any other
     * value keeps it without a redraw. onSelectionChanged runs in each case; an empty adapter
     * makes the call do nothing.
     */
    public void toggleSelection(int position) {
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

    public final void loadInBackground(final String bucketId) {
        // Runs loadMedia on a pool thread, so the content query and per-file lookups stay off the
        // main thread.
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                loadMedia(bucketId);
            }
        });
    }

    public final void loadMedia(String mBucketId) {
        // The check-and-set under the lock admits one scan. A call made while loading is true
        // returns at once, so a bucket requested mid-scan is not scanned by that call.
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }
        // items is cleared before the new query so entries from an earlier bucket do not mix with
        // the new results.
        items.clear();
        final ImageManager.ImageListParam params = ImageManager.allMedia(true, true);
        if (!TextUtils.isEmpty(mBucketId)) {
            params.mBucketId = mBucketId;
        }
        // Without an activity there is no content resolver, so nothing is scanned or posted and
        // the flag is only reset.
        if (getActivity() != null) {
            IImageList allImages = ImageManager.makeImageList(getActivity().getContentResolver(), params);
            if (allImages != null) {
                scanImages(allImages);
                allImages.close();
            }
            // A scan cancelled while running posts no update and drops its partial list.
            if (loading) {
                postUpdate();
            } else {
                items.clear();
            }
        }
        synchronized (this) {
            loading = false;
        }
    }

    private static int compareByDateDesc(GalleryItem object1, GalleryItem object2) {
        // Orders newest first. For dates 9 and 5, Long.compare(5, 9) is negative, so the item
        // dated 9 sorts ahead.
        return Long.compare(object2.date, object1.date);
    }

    public final int updateWhat = 106;

    /**
     * Applies posted snapshots on the main thread and skips them once the view is gone. An empty
     * list shows the no-videos view and leaves the adapter's current items in place.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateWhat) {
                if (rootView == null) {
                    return;
                }
                ArrayList<GalleryItem> list = (ArrayList<GalleryItem>) msg.obj;
                View pbProgress = findView(R.id.pbProgress);
                if (pbProgress != null) {
                    pbProgress.setVisibility(View.GONE);
                }
                if (list.size() > 0) {
                    noVideosView.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setItems(list);
                    }
                } else {
                    noVideosView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /** Sorts items and posts a copy, so the adapter never holds the list a scan fills. */
    private void postUpdate() {
        sortItems();
        handler.obtainMessage(updateWhat, new ArrayList<>(items)).sendToTarget();
    }

    private void sortItems() {
        // Sorts a copy and writes it back into items, so items stays the same list object that the
        // scan and postUpdate read.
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

    public final void scanImages(IImageList images) {
        IImage image;
        final int count = images.getCount();
        // The loop walks by index only while loading stays true, and a failing getImageAt skips
        // that entry. Videos must also pass the duration check; photos need only isValid.
        for (int i = 0; i < count && loading; i++) {
            try {
                image = images.getImageAt(i);
            } catch (Exception e1) {
                e1.printStackTrace();
                image = null;
            }

            if (image != null && image.isValid() && (!(image instanceof IVideo) || TimeUtils.isDurationValid(image))) {
                GalleryItem item = new GalleryItem(image);
                String mediaInfo = MediaInfoLookup.query(context, image.getDataPath());
                // The lookup gives comma-separated title, date, duration and size. For
                // "clip,1200,x,2048" the title is clip, date 1200, size 2048, and duration keeps
                // its default. With fewer than four fields, indexing throws, the catch drops the
                // item, and only its title was set.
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

                if (i == batchSize) {
                    postUpdate();
                }
            }
        }
    }

    public void refresh() {
        // Goes through the loading check, so a refresh during a scan does nothing.
        loadAll();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadBucket(final String bucketId) {
        // Dropping queued updates first keeps a pending snapshot from the previous scan from
        // replacing the grid.
        handler.removeMessages(updateWhat);
        loadInBackground(bucketId);
    }
}
