/*
 * Shows gallery images in a four-column grid as a MediaView: the MediaPresenter calls showLoading
 * and then showImages, and each tapped item is passed to the MediaCallback set through
 * setListener. Thumbnails come from a GalleryImageFetcher that onCreateView builds before calling
 * the base class. initView hands that fetcher to the adapter, so it has to exist before the view
 * is set up. The scroll listener pauses thumbnail loading while the grid is being dragged.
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

import unnamed.ItemClickListener;
import unnamed.GalleryItem;
import unnamed.MediaPresenter;
import unnamed.MediaView;
import unnamed.DialogUtils;

public class PhotoFragment extends BaseMvpFragment<MediaPresenter<MediaView>> implements MediaView {
    public RecyclerView recyclerView;
    public GalleryAdapter adapter;
    public GalleryFragment.MediaCallback listener;
    public GalleryImageFetcher imageFetcher;


    private void initImageFetcher() {
        // 初始化缩略图
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "video_thumbnails");
        // This cache share is 0.15, larger than the 0.10 that PhotoSelectFragment uses for the
        // same "video_thumbnails" cache name.
        cacheParams.setMemCacheSizePercent(0.15f);

        imageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    /**
     * The arguments bundle is empty; it is set so that getArguments() returns a bundle rather than
     * null.
     */
    public static PhotoFragment newInstance() {
        Bundle bundle = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showImages(List<GalleryItem> records) {
        // Closes the dialog that showLoading opened before the records are handed to the adapter.
        DialogUtils.dismissLoading();
        adapter.setData(true,records);
    }


    @Override
    public void initView(View view) {
        recyclerView = findView(R.id.recyclerView);
        // Keeps the grid out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GalleryAdapter(getContext(), false, imageFetcher);
        adapter.setOnItemClickListener(new ItemClickListener<GalleryItem>() {
            @Override
            public void onItemClick(int position, GalleryItem item) {
                // Before setListener is called, listener is null and taps are ignored.
                if (listener != null) {
                    listener.onMediaSelected(item);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work pauses on a drag and resumes only at idle. SCROLL_STATE_SETTLING changes
                // nothing, so loading stays paused through a fling that follows a drag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    imageFetcher.setPauseWork(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    imageFetcher.setPauseWork(false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must run before super.onCreateView, because initView passes imageFetcher to the
        // GalleryAdapter constructor.
        initImageFetcher();
        super.onCreateView(inflater, container, savedInstanceState);
        loader.setEnabled(false);
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_fragment_media_layout;
    }

    @Override
    public MediaPresenter<MediaView> createPresenter() {
        return new MediaPresenter<>(getContext());
    }

    @Override
    public void showLoading() {
        DialogUtils.showLoading(getContext(), R.string.isloading);
    }

    /**
     * Only the view references are cleared; listener and imageFetcher keep their values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        recyclerView = null;
        adapter = null;
    }

    public void setListener(GalleryFragment.MediaCallback listener) {
        this.listener = listener;
    }
}
