/*
 * Shows ISortApi entries as text or icon chips with a single selectedPosition. The selection
 * changes through clicks, selectPrevious/selectNext, selectByName/selectByValue and
 * setSelectedPosition, and most of these report (position, value) to the inherited listener.
 * Clicks and setSelectedPosition rebind only the old and new rows, passing a payload that sends
 * them through bindItem. An entry whose value is "0" is a special none chip whose image strings
 * hold drawable resource ids.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditorImageLoader;

public class SortAdapter extends BaseRVAdapter<SortAdapter.SortViewHolder> {
    /**
     * Both colors are read from resources in onCreateViewHolder and used by bindItem for the name
     * text.
     */
    public int selectedColor;
    public int normalColor;
    /**
     * When true, the selected icon chip shows its point marker. It is set only by enablePoints.
     */
    public boolean pointsEnabled = false;
    public ArrayList<ISortApi> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null or empty list clears the adapter. The position is stored without a range check.
     */
    public void setItems(ArrayList<ISortApi> items, int position) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Returns null for out-of-range positions, unlike getItemValue, which throws.
     */
    public ISortApi getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Falls back to the first item's value when nothing valid is selected. For example, with 3
     * items and selectedPosition 5 (or -1) it returns item 0's value. With no items it returns
     * null.
     */
    public String getSelectedValue() {
        if (items.size() > 0 && selectedPosition != -1 && selectedPosition < items.size()) {
            return items.get(selectedPosition).getValue();
        } else if (items.size() > 0) {
            return items.get(0).getValue();
        } else {
            return null;
        }
    }

    /**
     * No bounds check: an out-of-range position throws.
     */
    public final String getItemValue(int position) {
        return items.get(position).getValue();
    }

    /**
     * Returns the live backing list. Changes made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<ISortApi> getItems() {
        return items;
    }

    /**
     * Never steps below index 0 and never moves onto a "0" (none) entry. For example, with values
     * "0","a","b" and selection 2, one call selects 1 and the next call does nothing.
     */
    public void selectPrevious() {
        if (selectedPosition > 0 && !"0".equals(getItemValue(selectedPosition - 1))) {
            selectedPosition--;
            if (listener != null) {
                listener.onItemClick(selectedPosition, getItemValue(selectedPosition));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stops at the last index. From -1 it moves to 0 when the list is not empty.
     */
    public void selectNext() {
        if (selectedPosition < items.size() - 1) {
            selectedPosition++;
            if (listener != null) {
                listener.onItemClick(selectedPosition, getItemValue(selectedPosition));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * name must not be null. The listener fires only on a match, but all rows are refreshed even
     * when nothing matches.
     */
    public void selectByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).getName())) {
                selectedPosition = i;
                if (listener != null) {
                    listener.onItemClick(i, getItemValue(i));
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty value is ignored entirely. Unlike selectByName, a match never calls the
     * listener.
     */
    public void selectByValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < items.size(); i++) {
                if (value.equals(items.get(i).getValue())) {
                    selectedPosition = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Chooses one of three layouts. A "0" value shows noneImage, using a resource id parsed from
     * the selected or normal image string. An empty normal image shows the trimmed name colored by
     * selection. Anything else shows the icon loaded from the selected or normal image.
     */
    public final void bindItem(SortViewHolder holder, int position) {
        ISortApi item = items.get(position);
        if ("0".equals(item.getValue())) {
            SortViewHolder.getNoneImage(holder).setVisibility(View.VISIBLE);
            SortViewHolder.getNameText(holder).setVisibility(View.VISIBLE);
            SortViewHolder.getIconLayout(holder).setVisibility(View.GONE);
            SortViewHolder.getNameText(holder).setVisibility(View.GONE);
            // A string that is not an integer is caught here, and noneImage keeps whatever image
            // it had before.
            try {
                int resId;
                if (selectedPosition == position) {
                    resId = Integer.parseInt(item.getSelectedImage());
                } else {
                    resId = Integer.parseInt(item.getNormalImage());
                }
                SortViewHolder.getNoneImage(holder).setImageResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (TextUtils.isEmpty(item.getNormalImage())) {
                SortViewHolder.getNameText(holder).setVisibility(View.VISIBLE);
                SortViewHolder.getIconLayout(holder).setVisibility(View.GONE);
                SortViewHolder.getNoneImage(holder).setVisibility(View.GONE);
                SortViewHolder.getNameText(holder).setText(item.getName().trim());

                // normalColor and selectedColor are both set in onCreateViewHolder, which runs
                // before any bind.
                SortViewHolder.getNameText(holder).setTextColor(selectedPosition == position ? selectedColor : normalColor);
            } else {
                SortViewHolder.getNameText(holder).setVisibility(View.GONE);
                SortViewHolder.getIconLayout(holder).setVisibility(View.VISIBLE);
                SortViewHolder.getNoneImage(holder).setVisibility(View.GONE);
                SortViewHolder.getSrcImage(holder).setVisibility(View.VISIBLE);
                if (selectedPosition == position) {
                    // The point marker can appear only on the selected row, and only when
                    // enablePoints was called. Unselected icon rows always hide it.
                    if (pointsEnabled) {
                        SortViewHolder.getPointImage(holder).setVisibility(View.VISIBLE);
                    }
                    EditorImageLoader.load(SortViewHolder.getSrcImage(holder), item.getSelectedImage());
                } else {
                    SortViewHolder.getPointImage(holder).setVisibility(View.GONE);
                    EditorImageLoader.load(SortViewHolder.getSrcImage(holder), item.getNormalImage());
                }
            }
        }
    }

    /**
     * Gives the recycled row's tagged listener its current position before drawing.
     */
    @Override
    public void onBindViewHolder(SortViewHolder holder, int position) {
        ((SortClickListener) holder.itemView.getTag()).setPosition(position);

        bindItem(holder, position);
    }

    /**
     * A non-empty payload, as sent by setSelectedPosition and by clicks, redraws only the chip
     * content through bindItem and leaves the click listener's position unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position, @NonNull List<Object> payloads) {
        // 带payload时只刷新条目内容
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * Both colors are resolved again from the parent's context each time a holder is created.
     */
    @Override
    public SortViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vepub_item_sort_layout, viewGroup, false);
        SortClickListener clickListener = new SortClickListener();
        view.setOnClickListener(clickListener);
        view.setTag(clickListener);

        Context context = viewGroup.getContext();
        normalColor = context.getResources().getColor(R.color.vepub_veliteuisdk_btn_gray);
        selectedColor = context.getResources().getColor(R.color.vepub_main_press_color);
        return new SortViewHolder(view);
    }

    /**
     * Rebinds just the two affected rows with a non-empty payload. For example, going from 2 to 5
     * rebinds rows 5 and 2. The old row is skipped when it was -1. The listener is not called.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        if (old != position) {

            selectedPosition = position;
            notifyItemChanged(position, "" + position);

            if (old >= 0) {
                notifyItemChanged(old, "" + position);
            }
        }
    }

    public void enablePoints() {
        pointsEnabled = true;
    }

    /**
     * Caches the chip's child views. The static getters simply return these fields.
     */
    public static class SortViewHolder extends RecyclerView.ViewHolder {
        public ImageView srcImage;
        public ImageView noneImage;
        public TextView nameText;
        public FrameLayout iconLayout;
        public ImageView pointImage;

        public SortViewHolder(View itemView) {
            super(itemView);
            srcImage = itemView.findViewById(R.id.sdv_src);
            noneImage = itemView.findViewById(R.id.sdv_none);
            nameText = itemView.findViewById(R.id.tv_name);
            iconLayout = itemView.findViewById(R.id.fl_icon);
            pointImage = itemView.findViewById(R.id.point);
        }

        public static ImageView getSrcImage(SortViewHolder holder) {
            return holder.srcImage;
        }

        public static ImageView getNoneImage(SortViewHolder holder) {
            return holder.noneImage;
        }

        public static TextView getNameText(SortViewHolder holder) {
            return holder.nameText;
        }

        public static FrameLayout getIconLayout(SortViewHolder holder) {
            return holder.iconLayout;
        }

        public static ImageView getPointImage(SortViewHolder holder) {
            return holder.pointImage;
        }
    }


    /**
     * Behaves like setSelectedPosition and then reports to the listener. A click on the chip that
     * is already selected does nothing.
     */
    public class SortClickListener extends BaseClickListener {
        @Override
        public void onClick(View view) {
            int position = this.position;
            if (selectedPosition != position) {
                int oldSelected = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(selectedPosition, "" + position);

                if (oldSelected >= 0) {
                    notifyItemChanged(oldSelected, "" + position);
                }
                if (listener != null) {
                    listener.onItemClick(position, getItemValue(position));
                }
            }
        }
    }


}
