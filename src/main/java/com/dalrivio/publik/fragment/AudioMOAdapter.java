/*
 * Lists recordings by their text, and the checked one's frame is shown as selected. setData
 * replaces the list and setChecked finds a recording by equals. A tap checks that row and reports
 * it to the listener.
 */
package com.dalrivio.publik.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.util.List;

/**
 * The audio panel's list of recordings, by name; the checked one is framed.
 */
public class AudioMOAdapter extends BaseScrollAdapter<AudioInfo, AudioMOAdapter.AudioHolder> {

    /**
     * The list must not be null. Its items are copied and every row is redrawn.
     */
    public void setData(List<AudioInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * indexOf matches by AudioInfo.equals, which compares id, span, volume, path and text. A copy
     * that differs in any of these is not found, and -1 is passed to setSelected.
     */
    public void setChecked(AudioInfo info) {
        setSelected(items.indexOf(info));
    }

    /** The row to show for a time: the first recording that covers it. */
    public int getIndex(int time) {
        return positionForTime(time);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_music_effect_layout, parent, false);
        return new AudioHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(AudioHolder holder, int position) {
        AudioInfo info = getItem(position);
        // The row shows the recording's text, not its file path.
        holder.nameView.setText(info.getText());
        holder.borderView.setSelected(selectedPosition == position);
        // The click uses the position and recording bound here. setData redraws every row, so
        // these stay in step with a new list.
        holder.itemView.setOnClickListener(v -> {
            setSelected(position);
            if (listener != null) {
                listener.onItemClick(position, info);
            }
        });
    }

    /**
     * Holds the name text and the frame whose selected state marks the checked recording.
     */
    public static class AudioHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ExtListItemStyle borderView;

        public AudioHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            borderView = itemView.findViewById(R.id.item_border);
        }
    }
}
