package com.dalrivio.publik.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;

import unnamed.ItemClickListener;

/**
 * Base of the editor's lists: one selected row and an item click listener. Rows report clicks
 * through position click listeners that the adapter moves to each bound row.
 */
public abstract class BaseRVAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Row selected, -1 for none. */
    public int selectedPosition = -1;
    /** A click on the selected row is reported again. */
    public boolean enableRepeatClick;
    public ItemClickListener listener;
    public String logTag = getClass().getSimpleName();

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /** Marks a row as the selected one. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Clears the selection and redraws the rows. */
    public void reset() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * A click listener that knows the row it is bound to.
     */
    public abstract class PositionClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public abstract class BaseClickListener extends PositionClickListener {
    }

    public abstract class ItemClickHandler extends PositionClickListener {
    }

    public abstract class BaseItemClickListener extends PositionClickListener {
    }

    /** A row of the image-and-text lists (vepub_item_image_text): its picture and its name. */
    static class ImageTextHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        ImageTextHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivItemImage);
            text = itemView.findViewById(R.id.tvItemText);
        }
    }
}
