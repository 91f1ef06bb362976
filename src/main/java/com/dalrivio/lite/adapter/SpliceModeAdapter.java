/*
 * Shows each SpliceMode as an icon loaded from the app's assets. The item at selectedPosition uses
 * its selected icon path, and the rest use the normal one. Clicks go through a SpliceClickHandler
 * kept as each item view's tag. A new choice updates selectedPosition, redraws every item and
 * reports the SpliceMode to the listener.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.List;

import unnamed.EditorImageLoader;
import unnamed.SpliceMode;

public class SpliceModeAdapter extends BaseRVAdapter<SpliceModeAdapter.SpliceViewHolder> {
    public List<SpliceMode> spliceModes;
    public LayoutInflater inflater;

    public SpliceModeAdapter(List<SpliceMode> modes, int selectedIndex) {
        // The list is stored by reference, so later changes made by the caller show after the next
        // notify.
        this.spliceModes = modes;
        this.selectedPosition = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return this.spliceModes.size();
    }

    public final SpliceMode getSpliceModeAt(int position) {
        return this.spliceModes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull SpliceViewHolder holder, int position) {
        ((SpliceClickHandler)holder.itemView.getTag()).setPosition(position);
        SpliceMode mode = this.getSpliceModeAt(position);
        String assetPath;
        if(position == selectedPosition) {
            assetPath = mode.getSelectedIconPath();
        } else {
            assetPath = mode.getIconPath();
        }

        EditorImageLoader.load(holder.imageView, "file:///android_asset/" + assetPath);
    }

    @Override
    public SpliceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(null == this.inflater) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = this.inflater.inflate(R.layout.veliteuisdk_item_splice_mode_layout, parent, false);
        SpliceClickHandler handler = new SpliceClickHandler();
        itemView.setOnClickListener(handler);
        itemView.setTag(handler);
        return new SpliceViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class SpliceClickHandler extends BaseRVAdapter<SpliceViewHolder>.ItemClickHandler {
        public SpliceClickHandler() {
            super();
        }

        @Override
        public void onClick(View view) {
            if(selectedPosition != this.position) {
                selectedPosition = this.position;
                // Redrawing every item lets the previously selected one switch back to its normal
                // icon.
                SpliceModeAdapter.this.notifyDataSetChanged();
                if(null != listener) {
                    listener.onItemClick(this.position, SpliceModeAdapter.this.getSpliceModeAt(this.position));
                }
            }
        }
    }

    public class SpliceViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SpliceViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.ivItemImage);
        }
    }
}
