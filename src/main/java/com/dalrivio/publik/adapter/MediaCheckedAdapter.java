/*
 * Shows MediaObject thumbnails in a row, one of them checked, with optional 1-based index labels,
 * duration text and delete buttons switched on by setters. As an ItemTouchHelperAdapter, it swaps
 * items in onItemMove during a drag and keeps checkedIndex on the same media. When a drag ends,
 * clearView refreshes every row and calls onDataChanged once if anything moved. onItemDismiss,
 * used by the delete button, removes an item, shifts or clamps checkedIndex and also calls
 * onDataChanged.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ItemTouchHelperAdapter;

/**
 * A row of media, one of them checked: each shows its picture and, as asked, its position, its
 * display time and a delete button; long press drags it into another place.
 */
public class MediaCheckedAdapter extends RecyclerView.Adapter<MediaCheckedAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    public interface OnItemClickListener {
        void onItemLongClick(int position);

        void onItemClick(int position);

        /** The order or the number of items changed (a drag ended, an item was deleted). */
        void onDataChanged();
    }

    private final Context context;
    private final List<MediaObject> data = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * -1 means no item is checked.
     */
    private int checkedIndex = -1;
    /**
     * This and the next three flags are read only in onBindViewHolder, so a change shows on the
     * next bind.
     */
    private boolean showDelete;
    private boolean showDuration;
    private boolean dragEnabled;
    private boolean showIndex;
    /**
     * Set by onItemMove and cleared in clearView, so a drag that moved nothing triggers no
     * refresh.
     */
    private boolean moved;

    public MediaCheckedAdapter(Context context) {
        this.context = context;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setData(List<MediaObject> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<MediaObject> getData() {
        // Returns the live list, so the caller sees every move and delete made here.
        return data;
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
        notifyDataSetChanged();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void updateItem(int position, MediaObject media) {
        // The position has to be in range, since List.set throws IndexOutOfBoundsException
        // otherwise.
        data.set(position, media);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vepub_item_media_checked, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaObject media = data.get(position);
        Glide.with(context).load(media.getMediaPath()).into(holder.thumb);
        holder.itemView.setSelected(position == checkedIndex);
        // The border is shown only for the checked item.
        holder.border.setVisibility(position == checkedIndex ? View.VISIBLE : View.GONE);
        holder.index.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        // Labels depend on position, so after moves they need the full refresh done in clearView.
        holder.index.setText(String.valueOf(position + 1));
        holder.duration.setVisibility(showDuration ? View.VISIBLE : View.GONE);
        // Locale.US keeps a dot as the decimal separator: a duration of 2.5 shows as "2.5s".
        holder.duration.setText(String.format(Locale.US, "%.1fs", media.getDuration()));
        holder.delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        // The position is read at tap time; NO_POSITION (-1) is turned away by the bounds check in
        // onItemDismiss.
        holder.delete.setOnClickListener(v -> onItemDismiss(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Negative positions are rejected and nothing changes.
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }
        // Example: with item 1 checked, a move from 1 to 2 swaps the two items and checkedIndex
        // becomes 2; had item 2 been checked, it becomes 1.
        Collections.swap(data, fromPosition, toPosition);
        if (checkedIndex == fromPosition) {
            checkedIndex = toPosition;
        } else if (checkedIndex == toPosition) {
            checkedIndex = fromPosition;
        }
        // Only the move is notified here; labels and the listener are updated in clearView.
        notifyItemMoved(fromPosition, toPosition);
        moved = true;
        return true;
    }

    @Override
    public boolean onItemDismiss(int position) {
        // Out-of-range positions, NO_POSITION included, remove nothing and return false.
        if (position < 0 || position >= data.size()) {
            return false;
        }
        data.remove(position);
        // Example with 4 items and item 2 checked: deleting 0 makes the check 1, the same media;
        // deleting 2 keeps 2, now the next media; deleting 3 keeps 2.
        if (position < checkedIndex) {
            checkedIndex--;
        }
        // Deleting the checked last item moves the check to the new last item, and emptying the
        // list leaves -1.
        if (checkedIndex >= data.size()) {
            checkedIndex = data.size() - 1;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
        return true;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder holder, RecyclerView recyclerView) {
        // Only a drag that moved something refreshes the rows and notifies the listener.
        if (moved) {
            moved = false;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is enabled only after setDragEnabled(true).
        return dragEnabled;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View border;
        final TextView index;
        final TextView duration;
        final ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            border = itemView.findViewById(R.id.vChecked);
            index = itemView.findViewById(R.id.tvIndex);
            duration = itemView.findViewById(R.id.tvDuration);
            delete = itemView.findViewById(R.id.ivDelete);
        }
    }
}
