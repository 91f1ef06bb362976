/*
 * Lists gallery folders with their name, item count and a thumbnail of the first item, and reports
 * a tapped folder to the listener. Each row's DirClickListener is created with the view, stored as
 * its tag, and given the row's position on every bind. A click updates selectedPosition, rebinds
 * all rows, and reports the folder.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.publik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryDir;
import unnamed.GalleryItem;

/**
 * 文件夹目录相关适配器
 */
public class DirAdapter extends BaseRVAdapter<DirAdapter.DirViewHolder> {
    public List<GalleryDir> dirs = new ArrayList<>();
    public GalleryImageFetcher imageFetcher;
    public LayoutInflater inflater;

    /**
     * check becomes enableRepeatClick: when true, tapping the folder already selected reports it
     * again.
     */
    public DirAdapter(Context context, boolean check, GalleryImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        enableRepeatClick = check;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return dirs.size();
    }

    /**
     * Copies the entries into the adapter's own list; null or empty clears it.
     */
    public void setDirs(List<GalleryDir> list) {
        dirs.clear();
        if (list != null && list.size() > 0) {
            dirs.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException outside the list.
     */
    public final GalleryDir getDir(int position) {
        return dirs.get(position);
    }

    @Override
    public void onBindViewHolder(DirViewHolder holder, int position) {
        DirClickListener dirClickListener = (DirClickListener) holder.itemView.getTag();
        dirClickListener.setPosition(position);
        GalleryDir dir = getDir(position);
        holder.nameView.setText(dir.getName());
        List<GalleryItem> items = dir.getItems();
        // A null item list counts as 0 and shows the failed-image drawable.
        int size = items != null ? items.size() : 0;
        holder.countView.setText(Integer.toString(size));

        if (size > 0) {
            GalleryItem item = items.get(0);
            // Only the first item serves as cover; an invalid image shows the failed drawable
            // instead of loading.
            if (item.image.isValid()) {
                imageFetcher.loadImage(item.image, holder.thumbnail);
            } else {
                holder.thumbnail.setImageResource(R.drawable.vepub_gallery_image_failed);
            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.vepub_gallery_image_failed);
        }
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.vepub_item_gallery_dir_layout, parent, false);
        DirClickListener item = new DirClickListener();
        view.setOnClickListener(item);
        view.setTag(item);
        return new DirViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type.
        return 0;
    }

    /*****************************************   common gallery  *******************************************/
    public class DirViewHolder extends RecyclerView.ViewHolder {
        public PreviewFrameLayout thumbFrame;
        public ImageView thumbnail;
        public TextView nameView;
        public TextView countView;

        public DirViewHolder(View itemView) {
            super(itemView);
            thumbFrame = itemView.findViewById(R.id.aspDir);
            // Keeps the thumbnail frame square.
            thumbFrame.setAspectRatio(1);
            thumbnail = itemView.findViewById(R.id.ivPhotoListThumbnail);
            nameView = itemView.findViewById(R.id.tvDirName);
            countView = itemView.findViewById(R.id.tvDirNum);
        }
    }

    public class DirClickListener extends PositionClickListener {
        @Override
        public void onClick(View v) {
            // Ignores taps on the selected folder unless repeat clicks are enabled.
            if (enableRepeatClick || selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemClick(position, getDir(position));
                }
            }
        }
    }
}
