/*
 * Shows transitions as rows of a cover and a name, with one row marked as checked. setData copies
 * the given list into the adapter's own list and sets the checked row. Each row's click reports
 * its position and transition to the base class's listener.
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
import unnamed.TransitionResource;

/**
 * The transitions of one category: cover and name; the tapped one is reported with its position
 * (the panel checks it once it is usable).
 */
public class TransitionAdapter extends BaseRVAdapter<BaseRVAdapter.ImageTextHolder> {
    private final Context context;
    private final ArrayList<TransitionResource> items = new ArrayList<>();

    public TransitionAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the adapter empty. The items are copied, so later changes to the caller's
     * list are not shown until setData is called again.
     */
    public void setData(List<TransitionResource> list, int selected) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectPosition(selected);
    }

    /**
     * Redraws every row, since both the old and the new checked row must change. An index outside
     * the list matches no row in onBindViewHolder, so none is checked.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public TransitionResource getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ImageTextHolder holder = new ImageTextHolder(LayoutInflater.from(context).inflate(R.layout.vepub_item_image_text, parent, false));
        // The position is read at click time, not when the holder is made, because a holder is
        // reused for other rows. NO_POSITION means the row is not laid out at that moment, so
        // nothing is reported.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position, items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageTextHolder holder, int position) {
        TransitionResource item = items.get(position);
        // A transition without a cover shows the built-in picture instead.
        if (item.getCover() != null) {
            EditorImageLoader.load(holder.image, item.getCover());
        } else {
            holder.image.setImageResource(R.drawable.vepub_transition_builtin);
        }
        holder.text.setText(item.getName());
        holder.itemView.setSelected(position == selectedPosition);
    }
}
