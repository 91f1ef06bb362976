/*
 * Shows a list of sound-effect names in a RecyclerView and keeps one row selected. setItems
 * replaces the data and the selected position together and then redraws every row. Each row view
 * carries its own ItemClickListener as its tag, and onBindViewHolder gives that listener the row's
 * current position. A click or a selectItem call moves selectedPosition, reports the new row
 * through the inherited listener and rebinds all rows, so the old and the new selection both
 * repaint.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterItem;

/**
 * 音效Adapter
 */
public class MusicEffectAdapter extends BaseRVAdapter<MusicEffectAdapter.ItemViewHolder> {

    /**
     * Created on the first onCreateViewHolder from the parent's context, then reused for every row
     * after that.
     */
    public LayoutInflater mInflater;
    /**
     * setItems copies the caller's elements into this list, so later changes to the caller's list
     * do not show up here.
     */
    public List<FilterItem> mItems = new ArrayList<>();
    /**
     * Used only to resolve the two background colors in onBindViewHolder.
     */
    public Context mContext;
    /** Whether the selected row is drawn as selected. */
    public boolean highlightEnabled;

    public MusicEffectAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * A null list leaves the adapter empty. The position is not checked against the new size, so a
     * value past the end simply means no row is painted as selected.
     */
    public void setItems(ArrayList<FilterItem> items, int position) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * Out-of-range positions throw IndexOutOfBoundsException from the list.
     */
    public FilterItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Holders are recycled, so the row's tagged click listener must be given this position on
     * every bind, or a click would report a stale row.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ((ItemClickListener) holder.itemView.getTag()).setPosition(position);
        FilterItem item = getItem(position);
        holder.nameView.setText(item.getName());

        //选中状态处理
        holder.borderView.setSelected(highlightEnabled && selectedPosition == position);
        // The background color always follows selectedPosition. Only the selected state of
        // borderView depends on highlightEnabled.
        if (selectedPosition == position){
            holder.borderView.setBackColor(ContextCompat.getColor(mContext, R.color.vepub_fragment_titlebar_bg));
        }else {
            holder.borderView.setBackColor(ContextCompat.getColor(mContext, R.color.vepub_bg_gray));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = mInflater.inflate(R.layout.vepub_item_music_effect_layout, viewGroup, false);
        // One listener is made per created row and stored as the view's tag, so onBindViewHolder
        // can reach it later to update its position.
        ItemClickListener clickListener = new ItemClickListener();
        view.setOnClickListener(clickListener);
        view.setTag(clickListener);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ExtListItemStyle borderView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = findView(itemView, R.id.tv_name);
            borderView = findView(itemView, R.id.item_border);
        }
    }

    public class ItemClickListener extends BaseClickListener {
        @Override
        public void onClick(View view) {
            // A click on the row already selected does nothing unless enableRepeatClick is set.
            // Otherwise all rows are rebound so the old and new selections both repaint.
            if (selectedPosition != position || enableRepeatClick) {
                selectedPosition = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onItemClick(position, mItems.get(position));
                }
            }
        }
    }

    /**
     * Unlike a click, this reports to the listener even when the row is already selected, and it
     * does so before the rows repaint. A position outside mItems throws.
     */
    public void selectItem(int position) {
        selectedPosition = position;
        if (listener != null) {
            listener.onItemClick(position, mItems.get(position));
        }
        notifyDataSetChanged();
    }
}
