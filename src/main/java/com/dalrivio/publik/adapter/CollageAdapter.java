/*
 * Lists the collage items as numbered rows with one checked row, and keeps two outside TextViews
 * in step with the list. updateData, also reached through setCollages, replaces the items and
 * writes their count into addedView. It also shows titleView only while the list is empty.
 * setCheckedIndex and its item-based variants set the checked row and redraw every row. getIndexAt
 * and getCountAt answer which collages cover a playback time.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage panel's list of pictures in picture, numbered in order; the checked one is framed.
 * Its count shows in the added view, the title when it is empty.
 */
public class CollageAdapter extends BaseRVAdapter<CollageAdapter.CollageHolder> {
    private final TextView addedView;
    private final List<CollageInfo> items = new ArrayList<>();
    private TextView titleView;

    public CollageAdapter(TextView addedView, List<CollageInfo> list) {
        // The count text is written only by updateData, so addedView does not yet show the size of
        // this first list.
        this.addedView = addedView;
        items.addAll(list);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setCollages(List<CollageInfo> list, int checkedIndex) {
        updateData(list, checkedIndex);
    }

    public void updateData(List<CollageInfo> list, int checkedIndex) {
        items.clear();
        items.addAll(list);
        selectedPosition = checkedIndex;
        if (addedView != null) {
            addedView.setText(String.valueOf(items.size()));
        }
        if (titleView != null) {
            titleView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        notifyDataSetChanged();
    }

    public CollageInfo getItem(int position) {
        return items.get(position);
    }

    public void setCheckedIndex(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    public void setCheckedItem(CollageInfo info) {
        // An item that is not in the list makes indexOf return -1, which clears the check.
        setCheckedIndex(items.indexOf(info));
    }

    public void setChecked(CollageInfo info) {
        setCheckedItem(info);
    }

    /** The first collage shown at a time (ms), -1 when none is. */
    public int getIndexAt(int time) {
        for (int i = 0; i < items.size(); i++) {
            // Both ends are inclusive: a collage running from 1000 to 3000 ms is found at time
            // 3000.
            if (items.get(i).getStart() <= time && time <= items.get(i).getEnd()) {
                return i;
            }
        }
        return -1;
    }

    /** How many collages are shown at a time (ms). */
    public int getCountAt(int time) {
        int count = 0;
        for (CollageInfo info : items) {
            if (info.getStart() <= time && time <= info.getEnd()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_music_effect_layout, parent, false);
        return new CollageHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(CollageHolder holder, int position) {
        CollageInfo info = items.get(position);
        // Numbers start at 1: the row at position 0 shows "1".
        holder.nameView.setText(String.valueOf(position + 1));
        holder.borderView.setSelected(selectedPosition == position);
        holder.itemView.setOnClickListener(v -> {
            // The row is checked before the listener is told, so the listener sees the updated
            // selection and all rows are redrawn.
            setCheckedIndex(position);
            if (listener != null) {
                listener.onItemClick(position, info);
            }
        });
    }

    public static class CollageHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ExtListItemStyle borderView;

        public CollageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            borderView = itemView.findViewById(R.id.item_border);
        }
    }
}
