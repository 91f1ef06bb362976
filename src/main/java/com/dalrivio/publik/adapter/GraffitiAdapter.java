/*
 * Lists graffiti drawings labelled by their 1-based order through the graffiti_item string, with
 * the checked row's border selected. Items and the check live in BaseScrollAdapter's items and
 * selectedPosition. addAll replaces the items and then checks a position, and a tap checks a row
 * and reports it with its drawing. getPositionAt maps a playback time to the drawing shown then.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.GraffitiInfo;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.util.List;

/**
 * The graffiti panel's list of drawings, numbered in order; the checked one is framed.
 */
public class GraffitiAdapter extends BaseScrollAdapter<GraffitiInfo, GraffitiAdapter.GraffitiHolder> {
    private final Context context;

    public GraffitiAdapter(Context context) {
        this.context = context;
    }

    /**
     * The check is applied after the list is replaced, so checkedPosition refers to the new items.
     */
    public void addAll(List<GraffitiInfo> list, int checkedPosition) {
        items.clear();
        items.addAll(list);
        setSelected(checkedPosition);
    }

    /**
     * Returns the same value as getSelectedIndex.
     */
    public int getCheckedPosition() {
        return selectedPosition;
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    public void setChecked(int position) {
        setSelected(position);
    }

    public void setCheckedItem(GraffitiInfo info) {
        // indexOf matches by equals; a drawing not in the list gives -1, which goes to setSelected
        // unchanged.
        setSelected(items.indexOf(info));
    }

    /** The first drawing shown at a time (ms), -1 when none is. */
    public int getPositionAt(int time) {
        // Both ends are inclusive: with start 1000 and end 3000, time 3000 still matches. Where
        // spans overlap, the earliest position in the list wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getStart() <= time && time <= items.get(i).getEnd()) {
                return i;
            }
        }
        return -1;
    }

    public int getCountAt(int time) {
        // Delegates to the base class's getSectionSize.
        return getSectionSize(time);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GraffitiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_music_effect_layout, parent, false);
        return new GraffitiHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(GraffitiHolder holder, int position) {
        GraffitiInfo info = getItem(position);
        // Position 0 is labelled with the number 1, position 1 with 2, and so on.
        holder.nameView.setText(context.getString(R.string.graffiti_item, position + 1));
        holder.borderView.setSelected(selectedPosition == position);
        // The position and drawing are the ones captured when the row was bound.
        holder.itemView.setOnClickListener(v -> {
            setSelected(position);
            if (listener != null) {
                listener.onItemClick(position, info);
            }
        });
    }

    public static class GraffitiHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ExtListItemStyle borderView;

        public GraffitiHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            borderView = itemView.findViewById(R.id.item_border);
        }
    }
}
