/*
 * Shows the special effects as named rows with one checked row, and answers time queries against
 * them. addAll, or setEffects, replaces the list, writes each effect's row index into its
 * EffectsTag and sets the checked row. The other getters and setters are alternative names over
 * the same list and selectedPosition. Time queries turn each effect's start and end into
 * milliseconds through TimeUtils. A row tap reports the holder's current position to the inherited
 * listener and leaves the check unchanged.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.EffectInfo;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.EffectsTag;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeUtils;

/**
 * The special effects on the timeline, one row each with its name; the checked one is marked.
 */
public class EffectsAdapter extends BaseRVAdapter<EffectsAdapter.Holder> {
    private final ArrayList<EffectInfo> list = new ArrayList<>();

    /** The effects, each tag told its place, and the one checked (-1: none). */
    public void addAll(List<EffectInfo> effects, int checked) {
        list.clear();
        list.addAll(effects);
        // Every effect's tag must be an EffectsTag or the cast throws; the index stored is the
        // effect's row in this list.
        for (int i = 0; i < list.size(); i++) {
            ((EffectsTag) list.get(i).getTag()).setIndex(i);
        }
        // setCheckedIndex redraws every row, which also puts the new list on screen.
        setCheckedIndex(checked);
    }

    public List<EffectInfo> getList() {
        // Returns the adapter's own list rather than a copy, and edits made through it are not
        // announced to the RecyclerView.
        return list;
    }

    public EffectInfo getItem(int position) {
        // Positions out of range, including -1 for no check, return null.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void setCheckedIndex(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    public void setCheckedItem(EffectInfo effect) {
        // An effect that is not in the list gives -1, which clears the check.
        setCheckedIndex(list.indexOf(effect));
    }

    /** The same list and selection under the names the effects panel uses. */
    public void setEffects(List<EffectInfo> effects, int checked) {
        addAll(effects, checked);
    }

    public List<EffectInfo> getEffects() {
        return list;
    }

    public EffectInfo getEffect(int position) {
        return getItem(position);
    }

    public void setCheckedEffect(EffectInfo effect) {
        setCheckedItem(effect);
    }

    public void setChecked(int index) {
        setCheckedIndex(index);
    }

    public int getChecked() {
        return selectedPosition;
    }

    public int getPositionAt(int time) {
        return getPageIndex(time);
    }

    /** How many effects play at a time (ms). */
    public int getCountAt(int time) {
        int count = 0;
        for (EffectInfo effect : list) {
            // Both bounds count: an effect ending at 2000 ms still plays at time 2000.
            if (TimeUtils.toMilliseconds(effect.getStartTime()) <= time && time <= TimeUtils.toMilliseconds(effect.getEndTime())) {
                count++;
            }
        }
        return count;
    }

    /** The row of the first effect playing at a time (ms), 0 when none does. */
    public int getPageIndex(int time) {
        EffectInfo effect = TimeUtils.findEffectAt(list, time, -1);
        // A time with no effect maps to row 0, so callers get a usable row even when nothing
        // plays.
        return effect == null ? 0 : list.indexOf(effect);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EffectInfo effect = list.get(position);
        // The label comes from the effect's EffectsTag, not from the EffectInfo itself.
        holder.name.setText(((EffectsTag) effect.getTag()).getName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time; NO_POSITION means the row is leaving the list,
            // and the tap is dropped.
            int clicked = holder.getAdapterPosition();
            if (listener != null && clicked != RecyclerView.NO_POSITION) {
                listener.onItemClick(clicked, list.get(clicked));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvName);
        }
    }
}
