/*
 * Shows a list of AE templates, each as a cover image with a title. onCreateViewHolder gives every
 * row view its own ModeClickListener, keeping it both as the click handler and as the view's tag.
 * onBindViewHolder gets that listener back from the tag and gives it the bound position, so a
 * click reports that position and its item. setItems and clear change the adapter's own list in
 * place and then redraw every row.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditorImageLoader;

public class AEModeAdapter extends BaseRVAdapter<AEModeAdapter.ModeViewHolder> {

    public String tag = "AEModeAdapter";
    public List<AETemplateInfo> items;

    public class ModeViewHolder extends RecyclerView.ViewHolder {
        public PreviewFrameLayout previewFrame;
        public TextView titleText;
        public ImageView itemImage;

        public ModeViewHolder(View view) {
            super(view);
            previewFrame = view.findViewById(R.id.previewFrame);
            titleText = view.findViewById(R.id.tvTitle);
            itemImage = view.findViewById(R.id.ivItemImage);
        }
    }

    public class ModeClickListener extends BaseRVAdapter.BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // The row is marked as selected even when no listener is set. getItem returns null for
            // a position outside the list, so the listener can receive a null item.
            selectedPosition = position;
            if (listener != null) listener.onItemClick(position, getItem(position));
        }
    }

    public LayoutInflater inflater;

    public AEModeAdapter(Context context) {
        items = new ArrayList<>();
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public AETemplateInfo getItem(int position) {
        // Both ends of the index are checked, so with 3 items a position of -1 or 3 gives null
        // instead of throwing.
        if (position >= 0 && position <= getItemCount() - 1) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, int position) {
        ((ModeClickListener) holder.itemView.getTag()).setPosition(position);

        final AETemplateInfo ae = items.get(position);
        final int AspectWidth = ae.getCoverWidth();
        final int AspectHeight = ae.getCoverHeight();
        holder.previewFrame.setAspectRatio(ae.getCoverAsp());
        // The cover is loaded at half its size, using integer division, so a 401x300 cover is
        // requested at 200x150.
        EditorImageLoader.loadImage(holder.itemImage, ae.getIconPath(), false,
                AspectWidth / 2, AspectHeight / 2, 2);
        holder.titleText.setText(ae.getName());
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The inflater comes from the first parent's context and is reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = inflater.inflate(R.layout.veliteuisdk_item_ae_mode_layout,
                viewGroup, false);
        ModeClickListener clickListener = new ModeClickListener();
        view.setOnClickListener(clickListener);
        view.setTag(clickListener);
        return new ModeViewHolder(view);
    }

    /**
     * 设置数据
     *
     * @param arr 数据数组
     */
    public void setItems(List<AETemplateInfo> arr) {
        // The caller's elements are copied into the adapter's own list, so later changes to arr do
        // not reach it. A null or empty arr leaves the list empty.
        items.clear();
        if (arr != null && arr.size() > 0) {
            items.addAll(arr);
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

}
