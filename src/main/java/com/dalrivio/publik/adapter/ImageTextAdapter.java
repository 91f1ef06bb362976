/*
 * Shows BlendItem pictures with names in a row, one of them checked. setData replaces the items (a
 * null list leaves it empty) and sets the check, and a tap checks its row and reports it. Each
 * holder gets one PositionClickListener when it is created, and every bind updates that listener's
 * position, so a tap reports the row the holder currently shows.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlendItem;
import unnamed.EditorImageLoader;

/**
 * A row of pictures with their names (the blend modes); the tapped one is checked and reported.
 */
public class ImageTextAdapter extends BaseRVAdapter<ImageTextAdapter.ViewHolder> {
    /**
     * Public, so callers read the items directly; every position indexes this list.
     */
    public final ArrayList<BlendItem> items = new ArrayList<>();

    public void setData(List<BlendItem> list, int checked) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Not compared with the list size; -1 or a position past the end highlights no row.
        selectedPosition = checked;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_image_text, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Created once per holder and reused across binds, rather than set anew each time.
        holder.clickListener = new PositionClickListener() {
            @Override
            public void onClick(View v) {
                // position is the listener's own field, last set in onBindViewHolder.
                setChecked(position);
                if (listener != null) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        };
        view.setOnClickListener(holder.clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Has to run on every bind; without it a recycled holder would check and report the row it
        // showed before.
        holder.clickListener.setPosition(position);
        BlendItem item = items.get(position);
        EditorImageLoader.load(holder.image, item.imageUrl);
        holder.text.setText(item.name);
        holder.itemView.setSelected(position == selectedPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        PositionClickListener clickListener;

        ViewHolder(View itemView) {
            super(itemView);
            image = findView(itemView, R.id.ivItemImage);
            text = findView(itemView, R.id.tvItemText);
        }
    }
}
