package com.dalrivio.publik.adapter;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.StickerItem;

/**
 * Base of the lists under a timeline (stickers, OSD boxes): the items, the current playback time,
 * and which items cover it (itemCache, by position), so a time change redraws the list only when
 * that set changes.
 */
public abstract class BaseScrollAdapter<T extends StickerItem, VH extends RecyclerView.ViewHolder> extends BaseRVAdapter<VH> {
    public ArrayList<T> items = new ArrayList<>();
    public SparseArray<T> itemCache = new SparseArray<>();
    public int currentTime;

    public T getItem(int position) {
        return items.get(position);
    }

    public int currentSelection() {
        return selectedPosition;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void selectPosition(int position) {
        if (selectedPosition != position) {
            setSelected(position);
        }
    }

    /** How many items cover a playback time (ms), both ends inclusive. */
    public int getSectionSize(int time) {
        int count = 0;
        for (T item : items) {
            if (item.getStart() <= time && item.getEnd() >= time) {
                count++;
            }
        }
        return count;
    }

    /**
     * Moves the list to a playback time (ms): the rows are redrawn when the items covering it
     * (both ends inclusive) changed. Returns the first of them, 0 when none does.
     */
    public int positionForTime(int time) {
        currentTime = time;
        SparseArray<T> covering = new SparseArray<>();
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item.getStart() <= time && item.getEnd() >= time) {
                covering.put(i, item);
            }
        }
        boolean changed = covering.size() != itemCache.size();
        for (int i = 0; !changed && i < covering.size(); i++) {
            changed = covering.keyAt(i) != itemCache.keyAt(i) || covering.valueAt(i) != itemCache.valueAt(i);
        }
        if (changed) {
            itemCache = covering;
            notifyDataSetChanged();
        }
        return covering.size() > 0 ? covering.keyAt(0) : 0;
    }
}
