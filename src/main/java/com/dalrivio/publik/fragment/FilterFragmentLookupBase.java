package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.CircleFilterLookupAdapter;
import com.dalrivio.publik.adapter.SortAdapter;

import java.util.ArrayList;

import unnamed.FilterHost;
import unnamed.FilterInfo;

/**
 * Base of the filter panels that list the filters of a resource server by sort: the server's
 * addresses, the preview the chosen filter shows on, and the filter chosen last.
 */
public abstract class FilterFragmentLookupBase extends BaseFragment {
    /** The sorts' and the filters' addresses. */
    public String typeUrl;
    public String dataUrl;
    /** The host's menu the panel sits in. */
    public ViewGroup parentLayout;
    public VirtualVideoView previewView;
    /** The chosen sort's id and the chosen filter's position (-1: none). */
    public String currentSortId = "";
    public int selectedIndex = -1;
    public VisualFilterConfig currentConfig;

    /** The sorts' row and the filters' list (all sorts, one after another). */
    public RecyclerView sortRecyclerView;
    public LinearLayoutManager sortLayoutManager;
    public SortAdapter sortAdapter;
    public View filterLayout;
    public RecyclerView filterRecyclerView;
    public LinearLayoutManager filterLayoutManager;
    public CircleFilterLookupAdapter filterAdapter;
    public ArrayList<FilterInfo> filterList = new ArrayList<>();
    /** The filter applied, and the one before it (-1: none). */
    public int checkedPosition = -1;
    public int lastPosition = -1;
    /** The sorts' row follows the filters' list as it scrolls (off while a tapped sort scrolls it). */
    public boolean enableSortSync = true;
    /** Only the lists: no confirm buttons and no strength bar. */
    public boolean simpleMode;
    /** The screen that lays the chosen filter over the edit (when it is one). */
    public FilterHost filterListener;
    public SureListener sureListener;

    /** Hears the panel's confirm, and its dropping of what was chosen in it. */
    public interface SureListener {
        void cancel();

        void onSure();
    }

    public void setSureListener(SureListener sureListener) {
        this.sureListener = sureListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FilterHost) {
            filterListener = (FilterHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_filter_lookup, container, false);
        filterLayout = findViewById(R.id.filter_layout);
        filterRecyclerView = findViewById(R.id.filter_list);
        filterLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
        filterAdapter = new CircleFilterLookupAdapter(getContext());
        filterAdapter.setOnItemClickListener((position, item) -> onItemSelected(position));
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                FilterInfo first = filterAdapter == null ? null : filterAdapter.getItem(filterLayoutManager.findFirstVisibleItemPosition());
                if (enableSortSync && first != null) {
                    onSortSelected(first.getSortId());
                }
            }
        });
        ((SeekBar) findViewById(R.id.sbar_strength)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && currentConfig != null) {
                    currentConfig.setDefaultValue(progress / 100f);
                    if (filterListener != null) {
                        filterListener.applyFilter(currentConfig, selectedIndex, currentSortId);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return rootView;
    }

    /** Lays the filter at position of the list over the edit (-1: none). */
    public void switchFilter(int position) {
        FilterInfo info = filterAdapter == null ? null : filterAdapter.getItem(position);
        lastPosition = selectedIndex;
        selectedIndex = info == null ? -1 : position;
        currentConfig = info == null ? null : new VisualFilterConfig(info.getLocalPath());
        if (info != null) {
            currentSortId = info.getSortId();
            currentConfig.setDefaultValue(((SeekBar) findViewById(R.id.sbar_strength)).getProgress() / 100f);
        }
        if (!simpleMode) {
            findViewById(R.id.ll_sbar).setVisibility(info == null ? View.INVISIBLE : View.VISIBLE);
        }
        if (filterListener != null) {
            filterListener.applyFilter(currentConfig, selectedIndex, currentSortId);
        }
    }

    /** Marks the sort in the sorts' row. */
    public void onSortSelected(String sortId) {
        if (sortAdapter != null) {
            sortAdapter.selectByValue(sortId);
        }
    }

    /** Redraws both lists. */
    public void notifyRefresh() {
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    public void onToast(int messageId) {
        showToast(messageId);
    }

    public void onToast(String message) {
        showToast(message);
    }

    public void setResourceUrls(String typeUrl, String dataUrl) {
        this.typeUrl = typeUrl;
        this.dataUrl = dataUrl;
    }

    public void setParentLayout(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setPreviewView(VirtualVideoView previewView) {
        this.previewView = previewView;
    }

    /** The filter chosen last (null: none). */
    public VisualFilterConfig getCurrentConfig() {
        return currentConfig;
    }

    /** Starts again with no filter chosen. */
    public void prepare() {
        currentConfig = null;
        selectedIndex = -1;
        currentSortId = "";
    }

    /** Lets go of the preview and the host's menu. */
    public void release() {
        previewView = null;
        parentLayout = null;
    }

    /** Chooses the filter at position group of sort id. */
    public abstract void setSortSelection(int group, String id);

    /** A tap on the filter at position (-1: none). */
    public abstract void onItemSelected(int position);
}
