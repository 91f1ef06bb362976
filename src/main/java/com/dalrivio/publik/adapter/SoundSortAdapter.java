/*
 * Shows a list of music categories by name with one selected at a time, drawn in a highlight
 * colour while the others are white. Clicking another name moves the selection, reports the
 * position to the item listener and rebinds every row.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;

import java.util.ArrayList;

import unnamed.MusicList;

public class SoundSortAdapter extends BaseRVAdapter<SoundSortAdapter.SortViewHolder> {

    public ArrayList<MusicList> categories = new ArrayList<>();

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Resets the selection to the first category and copies the new list; null or empty leaves the
     * list empty.
     */
    public void setCategories(ArrayList<MusicList> musicLists) {
        categories.clear();
        selectedPosition = 0;
        if (musicLists != null && musicLists.size() > 0) {
            categories.addAll(musicLists);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        holder.getNameView().setText(categories.get(position).getName());
        if (position == selectedPosition) {
            holder.getNameView().setTextColor(Color.parseColor("#ffd500"));
        } else {
            holder.getNameView().setTextColor(Color.WHITE);
        }
        // A new handler is attached on every bind and captures this bind's position; each change
        // rebinds all rows, so the captured positions are renewed.
        holder.getNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection only moves when an item listener is set, and the listener receives
                // the position with a null item.
                if (position != selectedPosition && listener != null) {
                    selectedPosition = position;
                    listener.onItemClick(position, null);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sound_sort_layout, parent, false);
        return new SortViewHolder(itemView);
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public SortViewHolder(View itemView) {
            super(itemView);
            nameView = ((TextView) itemView.findViewById(R.id.tv_name));
        }

        public TextView getNameView() {
            return nameView;
        }
    }

    /**
     * Changes the selection without telling the item listener and redraws every row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
