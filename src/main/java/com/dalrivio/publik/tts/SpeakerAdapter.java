/*
 * Lists voice names as centred text rows. A tap, while choosing is enabled, checks that row,
 * redraws the list and passes its position and name to the adapter's listener. setPlaying marks
 * the checked row as activated so its look can show a sample playing.
 */
package com.dalrivio.publik.tts;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The voices to dub a subtitle with: a tap checks one (while choosing is enabled) and reports its
 * name; the checked voice shows whether its sample is playing.
 */
public class SpeakerAdapter extends BaseRVAdapter<SpeakerAdapter.SpeakerHolder> {
    public final List<String> speakers = new ArrayList<>();
    public boolean selectEnabled = true;
    public boolean playing;

    public void setSpeakers(List<String> speakers) {
        this.speakers.clear();
        this.speakers.addAll(speakers);
        // A new list is always choosable again, even if choosing was turned off for the old one.
        selectEnabled = true;
        notifyDataSetChanged();
    }

    /** Checks the voice at the position; -1 checks none. */
    public void setChecked(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectEnabled(boolean selectEnabled) {
        // Redraws nothing; the click handler reads the flag at tap time, so it only changes what
        // later taps do.
        this.selectEnabled = selectEnabled;
    }

    /**
     * Returns the checked row's position in the list, not a separate id.
     */
    public int getCheckedSpeakerId() {
        return selectedPosition;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SpeakerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        return new SpeakerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerHolder holder, int position) {
        holder.name.setText(speakers.get(position));
        holder.name.setSelected(position == selectedPosition);
        // Only the checked row is activated, and only while playing: with row 2 checked and
        // playing true, row 2 alone is activated.
        holder.name.setActivated(position == selectedPosition && playing);
        holder.name.setOnClickListener(v -> {
            // The position is read at tap time because the bound position can be stale; a row at
            // NO_POSITION, such as one being removed, ignores the tap.
            int index = holder.getBindingAdapterPosition();
            if (selectEnabled && index != RecyclerView.NO_POSITION) {
                setChecked(index);
                if (listener != null) {
                    listener.onItemClick(index, speakers.get(index));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    public static class SpeakerHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public SpeakerHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
