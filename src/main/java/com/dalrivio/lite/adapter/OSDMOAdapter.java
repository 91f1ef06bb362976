/*
 * Draws each MOInfo as a check view whose image comes from its style id, mapped through a
 * StyleIdProvider. The inherited items, selectedPosition and listener are the shared state. Each
 * item view carries a MoItemClickHandler as its tag, and every bind updates the handler's
 * position. A click on a different item moves the selection, redraws every row and reports the
 * item.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ui.OSDCheckSimpleView;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.model.MOInfo;

import java.util.ArrayList;

import unnamed.EditorImageLoader;

/**
 * Lists MOInfo items, checks the selected one and flags those whose time range covers
 * currentTime.
 */
public class OSDMOAdapter extends BaseScrollAdapter<MOInfo, OSDMOAdapter.MoViewHolder> {
    /**
     * Must be set before the first bind, since onBindViewHolder calls it for every item.
     */
    public StyleIdProvider styleIdProvider;
    public String tag = "MOAdapter";
    /**
     * Created from the first parent and reused for every later item.
     */
    public LayoutInflater inflater;

    public OSDMOAdapter(Context context) {
        this.items = new ArrayList<>();
    }

    public void setStyleIdProvider(StyleIdProvider provider) {
        this.styleIdProvider = provider;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void updateItems(ArrayList<MOInfo> items, int selectedIndex) {
        new ArrayList<>();
        this.items.clear();
        // The inherited itemCache is cleared along with items. The items argument must not be
        // null, and selectedIndex is not checked against its size.
        this.itemCache.clear();
        this.items.addAll(items);
        this.selectedPosition = selectedIndex;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(MoViewHolder holder, int position) {
        ((MoItemClickHandler)holder.itemView.getTag()).setPosition(position);
        MOInfo moInfo = this.getItem(position);
        EditorImageLoader.loadResource(holder.checkView, this.styleIdProvider.getStyleId(moInfo.getStyleId()));
        holder.checkView.setChecked(position == this.selectedPosition);

        // Mark the item as on screen when the current progress lies within its time range
        if(moInfo.getStart() > currentTime || moInfo.getEnd() < currentTime) {
            holder.checkView.setOsd(false);
        } else {
            holder.checkView.setVisibility((View.VISIBLE));
            holder.checkView.setOsd(true);
        }
    }

    @Override
    public MoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = this.inflater.inflate(R.layout.veliteuisdk_item_mo_tool_layout, parent, false);
        OSDMOAdapter.MoItemClickHandler handler = new OSDMOAdapter.MoItemClickHandler();
        itemView.setOnClickListener(handler);
        itemView.setTag(handler);
        return new OSDMOAdapter.MoViewHolder(itemView);
    }

    public class MoViewHolder extends RecyclerView.ViewHolder {
        public OSDCheckSimpleView checkView;
        public ExtTextView textView;

        public MoViewHolder(View itemView) {
            super(itemView);
            this.checkView = (OSDCheckSimpleView) itemView.findViewById(R.id.ivItemImage);
            this.textView = (ExtTextView) itemView.findViewById(R.id.edText);
            // Only the image shows; the text view is hidden for every item.
            this.textView.setVisibility(View.GONE);
        }
    }

    public class MoItemClickHandler extends BaseRVAdapter<MoViewHolder>.ItemClickHandler {
        public MoItemClickHandler() {
            super();
        }

        @Override
        public void onClick(View view) {
            // Tapping the item that is already selected does nothing.
            if(OSDMOAdapter.this.selectedPosition != this.position) {
                OSDMOAdapter.this.selectedPosition = this.position;
                OSDMOAdapter.this.notifyDataSetChanged();
                if(null != OSDMOAdapter.this.listener) {
                    OSDMOAdapter.this.listener.onItemClick(this.position, OSDMOAdapter.this.getItem(this.position));
                }
            }

        }
    }

    public interface StyleIdProvider {
        /**
         * Maps an item's style id to the value that EditorImageLoader.loadResource draws.
         */
        int getStyleId(int styleId);
    }
}
