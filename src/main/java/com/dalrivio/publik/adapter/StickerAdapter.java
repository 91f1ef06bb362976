/*
 * Shows the stickers placed on a timeline as icons, each visible only while the current time lies
 * inside its start–end range, with one selected sticker. Items, selection and currentTime come
 * from BaseScrollAdapter. Each row keeps a StickerClickListener as its view tag, and binding
 * updates that listener's position, so a click selects the row, rebinds all rows and reports the
 * sticker to the item listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.StickerInfo;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.EditorImageLoader;
import unnamed.StickerStyle;
import unnamed.StyleManager;
import unnamed.TimeUtils;

/**
 * 功能：贴纸适配器
 */
public class StickerAdapter extends BaseScrollAdapter<StickerInfo, StickerAdapter.StickerViewHolder> {
    /**
     * Created lazily from the first parent's context and reused for every later row.
     */
    public LayoutInflater inflater;
    public String tag = "StickerAdapter";

    public StickerAdapter(Context context) {
        this.items = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The passed list is sorted in place by StickerInfo's natural order before it is copied, so
     * the caller's list order changes too; null or empty leaves the adapter empty.
     */
    public void setStickers(List<StickerInfo> newStickers, int selectIndex) {
        items.clear();
        if (null != newStickers && newStickers.size() > 0) {
            Collections.sort(newStickers);
            items.addAll(newStickers);
        }
        selectedPosition = selectIndex;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerClickListener listener = (StickerClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        StickerInfo info = getItem(position);
        // Prefers the icon of the registered style for the sticker's style id and falls back to
        // the sticker's own icon when no style is found.
        StickerStyle sc = StyleManager.getInstance().getStyle(info.getStyleId());
        if (sc != null) {
            EditorImageLoader.load(holder.iconView, sc.iconPath);
        } else {
            EditorImageLoader.load(holder.iconView, info.getIcon());
        }
        holder.checkView.setChecked(position == selectedPosition);
        // The range check is inclusive at both ends; rows outside it are hidden with GONE so they
        // take no space.
        if (info.getStart() <= currentTime && info.getEnd() >= currentTime) {
            holder.checkView.setBelong(true);
            holder.checkView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            holder.checkView.setBelong(false);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.vepub_item_mo_layout, parent, false);
        StickerClickListener listener = new StickerClickListener();
        itemView.setOnClickListener(listener);
        itemView.setTag(listener);
        return new StickerViewHolder(itemView);
    }

    public void selectSticker(StickerInfo stickerInfo) {
        // Looks up the position by the sticker's id and changes the selection through the base
        // class only when it differs from the current one.
        int position = TimeUtils.findIndex(items, stickerInfo.getId());
        if (selectedPosition != position) {
            setSelected(position);
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public CheckSimpleView checkView;
        public ExtTextView textView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            checkView = (CheckSimpleView) itemView.findViewById(R.id.ivItemImage);
            checkView.setIsDrawDots(true);
            textView = (ExtTextView) itemView.findViewById(R.id.edText);
            // Hidden once when the holder is built and never shown by this adapter.
            textView.setVisibility(View.GONE);
        }
    }

    public class StickerClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            // Logs the clicked and current positions; a click on the already selected row does
            // nothing.
            LogUtil.i(tag, "onClick: >>" + position + " " + selectedPosition);
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share a single view type.
        return 0;
    }
}
