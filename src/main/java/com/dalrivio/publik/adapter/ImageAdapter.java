/*
 * Shows MattingBgItem rows as an icon or a cover with a name, highlighting the checked position.
 * addAll and setChecked set selectedPosition and refresh every row. A tap checks its row and
 * reports the position and item to the base listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditorImageLoader;
import unnamed.MattingBgItem;

/**
 * A row of background pictures (MattingBgItem): an icon or the picture's cover and its name; the
 * tapped one is checked and reported with its position.
 */
public class ImageAdapter extends BaseRVAdapter<BaseRVAdapter.ImageTextHolder> {
    private final Context context;
    private final ArrayList<MattingBgItem> items = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    /** Shows the items with the one at checked (-1: none) checked. */
    public void addAll(List<MattingBgItem> list, int checked) {
        // Replaces the whole list rather than appending to it.
        items.clear();
        items.addAll(list);
        // Not compared with the list size; a position past the end simply matches no row.
        selectedPosition = checked;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return selectedPosition;
    }

    public void setChecked(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ImageTextHolder holder = new ImageTextHolder(LayoutInflater.from(context).inflate(R.layout.vepub_item_image_text, parent, false));
        // Attached once per holder; the position is read at tap time, and NO_POSITION taps from
        // detached holders are dropped.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                setChecked(position);
                if (listener != null) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageTextHolder holder, int position) {
        MattingBgItem item = items.get(position);
        // A resource id of 0 means no bundled drawable, so the cover is loaded through
        // EditorImageLoader instead.
        if (item.getResId() != 0) {
            holder.image.setImageResource(item.getResId());
        } else {
            EditorImageLoader.load(holder.image, item.getCover());
        }
        holder.text.setText(item.getName());
        // Only the row equal to selectedPosition is highlighted; -1 highlights none.
        holder.itemView.setSelected(position == selectedPosition);
    }
}
