package com.dalrivio.publik.fragment;

import android.view.ViewGroup;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.VisualFilterConfig;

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
