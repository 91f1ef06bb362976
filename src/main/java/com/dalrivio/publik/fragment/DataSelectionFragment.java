package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.adapter.CoverStickerDataAdapter;
import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.EffectLoader;
import unnamed.StickerStyle;
import unnamed.StyleManager;

/**
 * One page of an online style list (a category of subtitle styles or stickers): loads the
 * category's styles from the data URL as soon as it is given them, shows them in a grid that
 * downloads a style when it is tapped, and keeps the checked one. Calls made before the page has its view are kept and applied
 * when it is shown.
 */
public class DataSelectionFragment extends BaseFragment {

    /** A tapped (downloaded) style of this page, and the page's styles once loaded. */
    public interface Callback {
        void onItemClick(int position, Object item, ISortApi api);

        void onDataLoaded(int position, ArrayList data);
    }

    public String module;
    public String dataUrl;
    public ISortApi sortApi;
    /** This page's index in the pager. */
    public int pageIndex;
    /** 0 shows the styles' downloaded icons; any other mode takes the icon values as they are. */
    public int mode;
    public Callback listener;
    public CoverStickerDataAdapter adapter;
    public RecyclerView recyclerView;
    public ArrayList<StickerStyle> styles = new ArrayList<>();
    public boolean loading;
    public boolean loaded;
    public int selection = -1;
    private int loadGeneration;

    public static DataSelectionFragment newInstance() {
        return new DataSelectionFragment();
    }

    public void initData(String module, String dataUrl, ISortApi sortApi, int pageIndex) {
        this.module = module;
        this.dataUrl = dataUrl;
        this.sortApi = sortApi;
        this.pageIndex = pageIndex;
        refresh();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        bindAdapter();
        rootView = recyclerView;
        return recyclerView;
    }

    private void bindAdapter() {
        adapter = new CoverStickerDataAdapter(recyclerView.getContext(), mode != 0);
        adapter.setItems(styles, selection);
        adapter.setOnItemClickListener((position, item) -> {
            // A style tapped is downloaded: it can be looked up by its id from now on.
            StyleManager.getInstance().addStyle((StickerStyle) item);
            if (listener != null) {
                listener.onItemClick(position, item, sortApi);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /** Loads the page's styles the first time; later only redraws them. */
    public void refresh() {
        if (loaded || loading) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if (sortApi == null || dataUrl == null) {
            return;
        }
        loading = true;
        final int generation = loadGeneration;
        new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
            }

            @Override
            public void onDataLoaded(List data, String path) {
                if (generation != loadGeneration) {
                    return;
                }
                styles.clear();
                styles.addAll(data);
                loaded = true;
                loading = false;
                if (adapter != null) {
                    adapter.setItems(styles, selection);
                }
                if (listener != null) {
                    listener.onDataLoaded(pageIndex, styles);
                }
            }

            @Override
            public void onItemsLoaded(List list) {
            }
        }, null, dataUrl, module).loadData(sortApi.getId());
    }

    /** Null for a position outside the page's styles. */
    public StickerStyle getData(int position) {
        return position >= 0 && position < styles.size() ? styles.get(position) : null;
    }

    /** The position of the style with that style id, -1 when the page has none. */
    public int getIndex(int styleId) {
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).styleId == styleId) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentPosition(int position) {
        if (recyclerView != null && position >= 0 && position < styles.size()) {
            recyclerView.scrollToPosition(position);
        }
    }

    /** Checks the style at the position; -1 checks none. */
    public void setSelection(int position) {
        selection = position;
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    /** Downloads the style at the position, as a tap on it does; a style not shown yet is left. */
    public void download(int position) {
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ((CoverStickerDataAdapter.StickerViewHolder) holder).iconView.performClick();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Another module or mode: the styles are loaded again. */
    public void update(String module, int mode) {
        this.module = module;
        this.mode = mode;
        loaded = false;
        loading = false;
        loadGeneration++;
        styles.clear();
        if (recyclerView != null) {
            bindAdapter();
        }
        refresh();
    }
}
