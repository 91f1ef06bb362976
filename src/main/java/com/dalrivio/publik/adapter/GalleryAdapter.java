/*
 * Fills a grid with gallery items: each cell loads its thumbnail through the shared image fetcher
 * and, when the adapter was built for video, shows the item's duration formatted by
 * PlaybackTimeFormatter. setData (or updateItems) replaces or extends the list, and a tap reports
 * the cell's current position together with its item.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemClickListener;
import unnamed.GalleryItem;
import unnamed.PlaybackTimeFormatter;

/**
 * The gallery pages' grid: a cell a medium (its thumbnail, and a video's length on the video page).
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private final Context context;
    /**
     * Fixed at construction for the whole grid; it decides whether cells show a duration.
     */
    private final boolean video;
    /**
     * Supplied by the caller and shared by every cell's thumbnail load.
     */
    private final GalleryImageFetcher imageFetcher;
    private final List<GalleryItem> items = new ArrayList<>();
    private ItemClickListener<GalleryItem> listener;

    public GalleryAdapter(Context context, boolean video, GalleryImageFetcher imageFetcher) {
        this.context = context;
        this.video = video;
        this.imageFetcher = imageFetcher;
    }

    public void setOnItemClickListener(ItemClickListener<GalleryItem> listener) {
        this.listener = listener;
    }

    /** Replaces the items (clear) or adds to them. */
    public void setData(boolean clear, List<GalleryItem> list) {
        // With clear false the list is appended, so passing the same list twice shows every item
        // twice.
        if (clear) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Same effect as setData.
     */
    public void updateItems(boolean clear, List<GalleryItem> list) {
        setData(clear, list);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.vepub_item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GalleryItem item = items.get(position);
        imageFetcher.loadImage(item.image.getDataPath(), holder.thumb);
        // Picture cells get an empty text, so no duration appears for them.
        holder.duration.setText(video ? PlaybackTimeFormatter.format(item.duration) : "");
        // The item is captured at bind time while the position is read at tap time; with no
        // listener the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            duration = view.findViewById(R.id.tvDuration);
        }
    }
}
