/*
 * Shows the mosaic boxes as icons only, with the checked box selected. setData replaces the items,
 * empties the base class's itemCache and sets the check, and selectItem checks a box by object. A
 * tap on an unchecked box checks it and reports it, while a tap on the box already checked does
 * nothing. Icons come from the IconProvider.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MOInfo;

import java.util.ArrayList;

/**
 * The mosaic panel's boxes under its timeline: each by its style's icon; the tapped one is checked
 * and reported when the choice changes.
 */
public class MOAdapter extends BaseScrollAdapter<MOInfo, BaseRVAdapter.ImageTextHolder> {
    /**
     * Maps a box's style id to a drawable resource id.
     */
    public interface IconProvider {
        int getIconRes(int type);
    }

    private final Context context;
    private IconProvider iconProvider;

    public MOAdapter(Context context) {
        this.context = context;
    }

    public void setIconProvider(IconProvider iconProvider) {
        this.iconProvider = iconProvider;
    }

    public void setData(ArrayList<MOInfo> list, int checked) {
        items.clear();
        // Emptied together with the items, so nothing cached for the old list stays.
        itemCache.clear();
        items.addAll(list);
        selectedPosition = checked;
        notifyDataSetChanged();
    }

    public void selectItem(MOInfo item) {
        // indexOf matches by equals; a box not in the list gives -1.
        selectPosition(items.indexOf(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ImageTextHolder holder = new ImageTextHolder(LayoutInflater.from(context).inflate(R.layout.vepub_item_image_text, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Re-tapping the checked box is ignored, so the listener hears only changes of choice.
            if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                setSelected(position);
                if (listener != null) {
                    listener.onItemClick(position, getItem(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageTextHolder holder, int position) {
        MOInfo item = getItem(position);
        // Without a provider the image is left as inflated or as it was last bound.
        if (iconProvider != null) {
            holder.image.setImageResource(iconProvider.getIconRes(item.getStyleId()));
        }
        // The text is hidden, so each box is told apart by its icon alone.
        holder.text.setVisibility(View.GONE);
        holder.itemView.setSelected(position == selectedPosition);
    }
}
