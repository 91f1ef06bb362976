package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.WordInfo;
import com.dalrivio.publik.ui.CheckSimpleView;

import java.util.List;

import unnamed.TimeUtils;

/**
 * The subtitles under the timeline, each row its text; rows of subtitles that do not show at the
 * current time are hidden. A tap on another row checks it and reports it.
 */
public class SubtitleAdapter extends BaseScrollAdapter<WordInfo, SubtitleAdapter.SubtitleHolder> {

    /** The subtitles in the given order and the checked position (-1 for none). */
    public void setData(List<WordInfo> list, int checked) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectedPosition = checked;
        notifyDataSetChanged();
    }

    /** Checks the subtitle with the same id. */
    public void select(WordInfo info) {
        selectPosition(TimeUtils.findIndex(items, info.getId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SubtitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_mo_layout, parent, false);
        return new SubtitleHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SubtitleHolder holder, int position) {
        WordInfo info = getItem(position);
        holder.textView.setText(info.getText());
        holder.checkView.setChecked(position == selectedPosition);
        boolean shows = info.getStart() <= currentTime && info.getEnd() >= currentTime;
        holder.itemView.setVisibility(shows ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index != selectedPosition) {
                setSelected(index);
                if (listener != null) {
                    listener.onItemClick(index, getItem(index));
                }
            }
        });
    }

    public static class SubtitleHolder extends RecyclerView.ViewHolder {
        public CheckSimpleView checkView;
        public ExtTextView textView;

        public SubtitleHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.ivItemImage);
            textView = itemView.findViewById(R.id.edText);
        }
    }
}
