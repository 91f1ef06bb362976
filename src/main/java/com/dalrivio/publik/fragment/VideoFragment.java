/*
 * Shows a list of GalleryItem videos as a four-column thumbnail grid and forwards taps to an
 * OnMediaClickListener. VideoPresenter supplies the list through onVideosLoaded, which hands it to
 * the adapter and closes the loading dialog. Thumbnails come from a GalleryImageFetcher sized to
 * the grid cell, with a memory cache set to 15 percent. The fetcher is created in onCreateView,
 * paused while the user drags the grid, switched to early exit while the fragment is paused, and
 * cleaned up in onDestroy.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.GalleryAdapter;
import com.dalrivio.publik.base.BaseMvpFragment;

import java.util.List;

import unnamed.DialogUtils;
import unnamed.ItemClickListener;
import unnamed.GalleryItem;
import unnamed.VideoPresenter;
import unnamed.VideoView;

/**
 * 视频
 */

public class VideoFragment extends BaseMvpFragment<VideoPresenter<VideoView>> implements VideoView {
    public RecyclerView galleryView;
    public GalleryAdapter galleryAdapter;
    public GalleryImageFetcher thumbnailFetcher;
    public GalleryFragment.OnMediaClickListener itemClickListener;


    private void initThumbnailFetcher() {
        // Thumbnails are cached under the "video_thumbnails" name, and each one is requested at
        // the grid item width and height from resources.
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        params.setMemCacheSizePercent(0.15f);
        thumbnailFetcher = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        thumbnailFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        thumbnailFetcher.addImageCache(getActivity(), params);
    }

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        // The arguments bundle is empty; the fragment takes no parameters.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置item点击监听
     *
     * @param itemClickListener 回调
     */
    public void setItemClickListener(GalleryFragment.OnMediaClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The fetcher is built before super.onCreateView, ahead of the adapter in initViews that
        // takes it.
        initThumbnailFetcher();
        super.onCreateView(inflater, container, savedInstanceState);
        statusView.setLoading(true);
        return rootView;
    }

    @Override
    public void onVideosLoaded(List<GalleryItem> list) {
        DialogUtils.dismissLoading();
        // Hands the whole list to the adapter and closes the dialog opened by showLoading.
        galleryAdapter.updateItems(true, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_fragment_media_layout;
    }

    @Override
    public void initViews(View view) {
        galleryView = findView(R.id.recyclerView);
        galleryView.setNestedScrollingEnabled(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(),4);
        galleryView.setLayoutManager(manager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        galleryView.setItemAnimator(itemAnimator);
        galleryAdapter = new GalleryAdapter(getContext(), true, thumbnailFetcher);
        galleryAdapter.setOnItemClickListener(new ItemClickListener<GalleryItem>() {
            @Override
            public void onItemClick(int pos, GalleryItem bean) {
                // Taps are dropped when no listener was set, and only the item is forwarded, not
                // its position.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            }
        });
        galleryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Thumbnail work pauses while a finger drags the list and resumes when it comes to
                // rest; the settling state leaves the flag as it is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    thumbnailFetcher.setPauseWork(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    thumbnailFetcher.setPauseWork(false);
                }
            }
        });
        galleryView.setAdapter(galleryAdapter);
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoading(getContext(), R.string.isloading);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        fragmentTag = "VideoFragment";
        super.onCreate(savedInstanceState);
    }

    @Override
    public VideoPresenter<VideoView> createPresenter() {
        return new VideoPresenter<>(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        galleryView = null;
        galleryAdapter = null;
        // The null check covers a fragment destroyed before onCreateView created the fetcher.
        if (thumbnailFetcher != null) {
            thumbnailFetcher.cleanUpCache();
            thumbnailFetcher = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifts any drag pause so waiting work is not stuck, and asks running tasks to stop early
        // while the fragment is paused; onResume turns early exit off again.
        thumbnailFetcher.setPauseWork(false);
        thumbnailFetcher.setExitTasksEarly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        thumbnailFetcher.setExitTasksEarly(false);
    }
}
