/*
 * Shows the look-up filters as round covers with names, with one selected row and a download
 * percent per row. setData or addAll fill the list and set the selection. The download callbacks
 * store or drop a percent by position and redraw only that row. Binding reads both the selection
 * and that percent. A tap reads the holder's current position, selects it when itemSelectable is
 * set, then reports it to the inherited listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterInfo;

/**
 * The look-up filters as round covers with their names; the selected one is marked.
 */
public class CircleFilterLookupAdapter extends BaseRVAdapter<CircleFilterLookupAdapter.FilterHolder> {
    private final Context context;
    private final List<FilterInfo> items = new ArrayList<>();
    /** A tap selects the item (else it is only reported). */
    private boolean itemSelectable;
    /** The filters being downloaded (position: percent done). */
    private final SparseIntArray downloading = new SparseIntArray();

    public CircleFilterLookupAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FilterInfo> list, int selected) {
        items.clear();
        items.addAll(list);
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    /** The online list's form: the items (replacing or after those there) and the checked one. */
    public void addAll(boolean clear, List<FilterInfo> list, int checked) {
        // When clear is false the new filters are appended after the current ones, and checked is
        // an index into the combined list.
        if (clear) {
            items.clear();
        }
        items.addAll(list);
        selectedPosition = checked;
        notifyDataSetChanged();
    }

    public void setChecked(int position) {
        setSelectedPosition(position);
    }

    public void onDownStart(int position) {
        // Storing 0 makes the row show "0%" at once, because the binder treats any stored value of
        // 0 or more as a download in progress.
        setProgress(position, 0);
    }

    public void setProgress(int position, int progress) {
        downloading.put(position, progress);
        notifyItemChanged(position);
    }

    public void onDownSuccess(int position) {
        // Removing the entry lets the binder fall back to its -1 default and show the filter's
        // name again; onDownFailed ends up here as well.
        downloading.delete(position);
        notifyItemChanged(position);
    }

    public void onDownFailed(int position) {
        onDownSuccess(position);
    }

    public void setItemSelectable(boolean itemSelectable) {
        this.itemSelectable = itemSelectable;
    }

    public FilterInfo getItem(int position) {
        // Positions out of range, including -1 for no selection, return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public void setSelectedPosition(int position) {
        // Every row is redrawn, not just the new one, so the row selected before also loses its
        // selected state.
        super.setSelectedPosition(position);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(context).inflate(R.layout.vepub_item_circle_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        FilterInfo item = items.get(position);
        // A filter being downloaded shows how far it is instead of its name.
        int progress = downloading.get(position, -1);
        holder.name.setText(progress >= 0 ? progress + "%" : item.getName());
        // A filter without a cover URL gets a bundled drawable; the others load through Glide,
        // cropped to a circle.
        if (item.getCover().isEmpty()) {
            holder.cover.setImageResource(R.drawable.vepub_camera_effect_0);
        } else {
            Glide.with(context).load(item.getCover()).circleCrop().into(holder.cover);
        }
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because rows can move after they are bound;
            // NO_POSITION means the row is leaving the list.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            // The row is selected before the listener runs, so the listener already sees the new
            // selectedPosition.
            if (itemSelectable) {
                setSelectedPosition(clicked);
            }
            if (listener != null) {
                listener.onItemClick(clicked, items.get(clicked));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        FilterHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCover);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
