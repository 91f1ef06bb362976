/*
 * Shows media directories with a cover image, name, size text and a check mark on the selected
 * one. setItems fills the list and picks the selection by name. Each row's DirectoryClickListener
 * lives in the view tag and receives its position on bind. A click changes selectedPosition and
 * reports the directory's name to the listener. Covers load through Glide with a default
 * placeholder.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Directory picker list. selectedPosition marks the directory currently shown.
 */
public class DirectoryAdapter extends BaseRVAdapter<DirectoryAdapter.DirectoryViewHolder> {
    public ArrayList<SelectMediaActivity.MediaDir> items = new ArrayList<>();
    public GalleryImageFetcher imageFetcher;
    public Context context;

    public DirectoryAdapter(GalleryImageFetcher imageFetcher, Context context) {
        this.imageFetcher = imageFetcher;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selects the first directory whose name equals dirName. With no match or a null list,
     * selectedPosition stays -1.
     */
    public void setItems(ArrayList<SelectMediaActivity.MediaDir> list, String dirName) {
        items.clear();
        selectedPosition = -1;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SelectMediaActivity.MediaDir item = list.get(i);
                // Only the first match is taken: with names A, B, A and dirName A, the selection
                // is 0.
                if (selectedPosition == -1) {
                    if (TextUtils.equals(dirName, item.getName())) {
                        selectedPosition = i;
                    }
                }
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public SelectMediaActivity.MediaDir getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        DirectoryClickListener dirClickListener = (DirectoryClickListener) holder.itemView.getTag();
        dirClickListener.setPosition(position);
        SelectMediaActivity.MediaDir file = getItem(position);
        // Loads the cover's data path centre-cropped, with the default image while loading.
        if (file.getCover() != null && file.getCover().getDataPath() != null) {
            Glide.with(context).load(file.getCover().getDataPath())
                    .placeholder(R.drawable.vepub_ve_default)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.thumbnail);
        } else {
            // Clearing the view's Glide request first stops an older load for a recycled row from
            // replacing the default image.
            Glide.with(context).clear(holder.thumbnail);
            holder.thumbnail.setImageResource(R.drawable.vepub_ve_default);
        }

        holder.nameView.setText(file.getName());
        holder.sizeView.setText(file.getSize());
        // The check mark shows only on the selected row.
        holder.selectedIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vepub_item_directory, parent, false);
        DirectoryClickListener item = new DirectoryClickListener();
        view.setOnClickListener(item);
        view.setTag(item);
        return new DirectoryViewHolder(view);
    }

    public class DirectoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameView, sizeView;
        public ImageView selectedIcon;

        public DirectoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sdv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
        }
    }

    public class DirectoryClickListener extends PositionClickListener {
        @Override
        public void onClick(View v) {
            // A new directory is selected and reported by name. Clicking the selected one reports
            // -1 with null and keeps selectedPosition.
            if (selectedPosition != position) {
                // The adapter is not notified here, so the check mark moves only when rows are
                // next bound.
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemClick(position, getItem(position).getName());
                }
            } else {
                if (listener != null) {
                    listener.onItemClick(-1, null);
                }
            }
        }
    }
}
