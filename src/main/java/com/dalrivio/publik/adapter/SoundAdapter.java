/*
 * Lists sound clips and shows only those whose start–end range contains currentTime, with one
 * selectable row. Binding records each covering position in belongPositions, and setCurrentTime
 * compares that record with the clips covering the new time, rebinding the whole list only when
 * the set differs. Selection uses the base class's selectedPosition, and every change to it
 * rebinds all rows.
 */
package com.dalrivio.publik.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.ArrayList;

public class SoundAdapter extends BaseRVAdapter<SoundAdapter.SoundViewHolder> {
    //已绑定且处于当前时间内的条目
    public SparseArray<Integer> belongPositions = new SparseArray<>();
    public int currentTime = 0;
    public ArrayList<SoundInfo> sounds = new ArrayList<>();

    @Override
    public int getItemCount() {
        return sounds.size();
    }

    /**
     * Copies the given elements (null or empty leaves the list empty), sets the selection and
     * drops the recorded positions before rebinding.
     */
    public void setSounds(ArrayList<SoundInfo> sounds, TextView textView, int selected) {
        this.sounds.clear();
        if (sounds != null && sounds.size() > 0) {
            this.sounds.addAll(sounds);
        }
        selectedPosition = selected;
        belongPositions.clear();
        notifyDataSetChanged();
    }

    public final SoundInfo getSound(int position) {
        return sounds.get(position);
    }

    /**
     * Inclusive at both ends: a clip from 1000 to 2000 is counted for 1000 and for 2000 but not
     * for 2001.
     */
    public int countSoundsAt(int time) {
        int count = 0;
        for (int i = 0; i < sounds.size(); i++) {
            if (time >= sounds.get(i).getStart() && time <= sounds.get(i).getEnd()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {
        // The listener was stored as the view's tag in onCreateViewHolder; updating its position
        // keeps clicks right when a holder is reused for another row.
        SoundClickListener listener = (SoundClickListener) holder.itemView.getTag();
        listener.setPosition(position);
        SoundInfo soundInfo = sounds.get(position);
        holder.nameView.setText(soundInfo.getName());
        holder.iconView.setImageResource(R.color.colorPrimaryDark);
        if (soundInfo.getStart() <= currentTime && soundInfo.getEnd() >= currentTime) {
            belongPositions.put(position, position);
            holder.iconView.setBelong(true);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setBelong(false);
            holder.iconView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        }
        holder.iconView.setChecked(position == selectedPosition);
        holder.nameView.setEnabled(position == selectedPosition);
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sound_layout, parent, false);
        SoundClickListener listener = new SoundClickListener();
        itemView.setOnClickListener(listener);
        itemView.setTag(listener);
        return new SoundViewHolder(itemView);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void selectSound(SoundInfo soundInfo) {
        int count = getItemCount();
        int position = -1;
        for (int i = 0; i < count; i++) {
            // Matches by reference, not equals; an object not in the list leaves position at -1,
            // which clears the selection.
            if (getSound(i) == soundInfo) {
                position = i;
                break;
            }
        }
        if (selectedPosition != position) {
            setSelectedPosition(position);
        }
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        // After the loop, i equals the size only if no break happened, and index counts covering
        // clips that were already recorded.
        int i = 0;
        int index = 0;
        //当前时间所属条目有变化时刷新列表
        for (; i < sounds.size(); i++) {
            SoundInfo info = sounds.get(i);
            if (info.getStart() <= this.currentTime && info.getEnd() >= this.currentTime) {
                // A covering clip that is not yet recorded has entered the range, so everything is
                // rebound and the scan stops.
                if (belongPositions.get(i) == null) {
                    belongPositions.clear();
                    notifyDataSetChanged();
                    break;
                }
                index++;
            }
        }
        if (i >= sounds.size()) {
            // Otherwise a count below the recorded size means a clip left the range: recorded
            // {0,1} with only clip 1 still covering gives 1 against 2, so the list refreshes. With
            // nothing recorded, no refresh happens.
            if (belongPositions.size() > 0 && index != belongPositions.size()) {
                belongPositions.clear();
                notifyDataSetChanged();
            }
        }
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        public ExtTextView nameView;
        public CheckSimpleView iconView;

        public SoundViewHolder(View itemView) {
            super(itemView);
            nameView = (ExtTextView) itemView.findViewById(R.id.tv_item_name);
            iconView = (CheckSimpleView) itemView.findViewById(R.id.ivItemImage);
            iconView.setIsDrawDots(true);
        }
    }

    public class SoundClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            // A click on the selected row does nothing; otherwise the selection is updated and
            // rebound before the item listener is told.
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position, getSound(position));
                }
            }
        }
    }
}
