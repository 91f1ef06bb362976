/*
 * Lists mask shape names as text-only rows and highlights the one at checked. setData replaces the
 * names and sets the check. A tap sets checked to that row, refreshes every row and reports only
 * the position. names and checked are public, so callers may read them directly.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter.ImageTextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The mask shapes by name; the tapped one is checked and reported by its position.
 */
public class MaskAdapter extends RecyclerView.Adapter<ImageTextHolder> {
    public final ArrayList<String> names = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted until setData sets another value.
     */
    public int checked;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setData(List<String> list, int checked) {
        names.clear();
        names.addAll(list);
        this.checked = checked;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public ImageTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ImageTextHolder holder = new ImageTextHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vepub_item_image_text, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Taps from detached holders give NO_POSITION and are ignored.
            if (position != RecyclerView.NO_POSITION) {
                checked = position;
                // A full refresh so the previously checked row loses its highlight.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    // Reported even when the checked row is tapped again.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageTextHolder holder, int position) {
        holder.text.setText(names.get(position));
        // The image is hidden, so rows show text only.
        holder.image.setVisibility(View.GONE);
        holder.itemView.setSelected(position == checked);
    }
}
