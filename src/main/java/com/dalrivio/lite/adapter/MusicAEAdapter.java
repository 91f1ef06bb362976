/*
 * Shows AE templates that may still need downloading. Each bind looks up a template's download
 * progress by URL in a DownloadProgressProvider. The highlight on downloaded items is worked out
 * again on every bind from previousPosition, currentPosition and waitingForDownload, not read
 * straight from selectedPosition. A tap goes through MusicAEItemClickHandler, which calls
 * selectPosition and reports the item to the inherited listener. When the tapped item is selected,
 * downloaded and not waiting, the handler also calls the static applyListener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.EditorImageLoader;
import unnamed.TimeUtils;

public class MusicAEAdapter extends BaseRVAdapter<MusicAEAdapter.TemplateViewHolder> {
    public ArrayList<AETemplateInfo> templates = new ArrayList<>();
    /**
     * Maps a template URL to its download progress; a URL present in the map marks that template
     * as downloading.
     */
    public DownloadProgressProvider downloadProgressProvider;
    public int normalColor;
    public int selectedColor;
    /**
     * previousPosition holds the selection before the last pick and currentPosition holds the last
     * pick; bindItem chooses between these two. pendingPosition is the pick whose download may
     * still be running.
     */
    public int previousPosition;
    public int currentPosition;
    public int pendingPosition;
    /**
     * Set by bindItem when the pending template is in the progress map. Cleared when a downloaded
     * template is picked or clearWaitingForDownload releases its position.
     */
    public boolean waitingForDownload;
    /**
     * Updated on every click, even an ignored one, so a burst of taps keeps pushing the 200 ms
     * window on. Taps at 0, 150 and 300 ms select only on the first, because each later gap is 150
     * ms.
     */
    public long lastClickTime;
    /**
     * Static, so all instances share it; it must be set before a tap reaches the apply step.
     */
    public static OnApplyListener applyListener;

    public MusicAEAdapter(Context context, DownloadProgressProvider provider) {
        this.selectedPosition = 0;
        this.downloadProgressProvider = provider;
        Resources resources = context.getResources();
        this.normalColor = resources.getColor(R.color.veliteuisdk_borderline_color);
        this.selectedColor = resources.getColor(R.color.vepub_veliteuisdk_negativeColor);
    }

    public static void setApplyListener(OnApplyListener listener) {
        applyListener = listener;
    }

    /**
     * A non-empty payload, as sent by refreshSelectedItem, runs only bindItem and leaves the
     * handler's stored position as it was.
     */
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position, @NonNull List<Object> payload) {
        if(payload.isEmpty()) {
            super.onBindViewHolder(holder, position, payload);
        } else {
            bindItem(holder, position);
        }
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.veliteuisdk_ae_item, parent, false);
        // One handler per item view, kept as the view's tag so each bind can update its position.
        // The download icon shares the handler, so a tap on either runs the same logic.
        MusicAEItemClickHandler handler = new MusicAEItemClickHandler();
        itemView.setOnClickListener(handler);
        itemView.setTag(handler);
        TemplateViewHolder holder = new TemplateViewHolder(itemView);
        holder.downloadIcon.setOnClickListener(handler);
        return holder;
    }

    public void selectPosition(int position) {
        // Expects a position inside templates. A downloaded template is always taken and ends any
        // wait. A template without data is taken only if it differs from the selection, and
        // waitingForDownload is left for bindItem to set. Example: with selection 2, a tap on
        // undownloaded item 5 gives previous 2, current 5 and pending 5.
        if(!TextUtils.isEmpty(getTemplate(position).getDataPath())) {
            this.waitingForDownload = false;
            this.pendingPosition = position;
            this.previousPosition = this.selectedPosition;
            this.currentPosition = position;
            this.selectedPosition = position;
        } else if(position != this.selectedPosition) {
            this.pendingPosition = position;
            this.previousPosition = this.selectedPosition;
            this.currentPosition = position;
            this.selectedPosition = position;
        }
        this.notifyDataSetChanged();
    }

    public void clearWaitingForDownload(int position) {
        if(position == this.pendingPosition) {
            this.waitingForDownload = false;
        }
    }

    public void updateSelectedPosition(int position) {
        // A later bind of a downloaded item overwrites selectedPosition with previousPosition or
        // currentPosition, so the redraw can replace the value set here.
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void refreshSelectedItem(int position, int oldPosition) {
        this.selectedPosition = position;
        // Redraws one item, passing its position as a string payload so it takes the payload
        // branch of onBindViewHolder.
        this.notifyItemRangeChanged(position, 1, position + "");
    }

    public void resetSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public final void bindItem(TemplateViewHolder holder, int position) {
        AETemplateInfo template = this.templates.get(position);
        if(template != null) {
            holder.captionView.setText(template.getName());
            EditorImageLoader.load(holder.imageView, template.getCoverUrl());
            if(TextUtils.isEmpty(template.getDataPath())) {
                // An undownloaded template shows the progress ring while its URL is in the map,
                // and the download icon otherwise. It is never drawn as checked.
                if(this.downloadProgressProvider.getProgressMap().containsKey(template.getUrl())) {
                    int progress = (int) this.downloadProgressProvider.getProgressMap().get(template.getUrl());
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                    holder.downloadIcon.setVisibility(View.GONE);
                    // Finding the pending pick still downloading starts the wait, so downloaded
                    // items bound after this keep the previous highlight.
                    if(this.pendingPosition == position) {
                        this.waitingForDownload = true;
                    }
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                holder.imageView.setChecked(false);
                holder.captionView.setTextColor(this.normalColor);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                // While the picked item is still downloading, keep the previous item highlighted
                if(this.waitingForDownload) {
                    this.selectedPosition = this.previousPosition;
                } else {
                    this.selectedPosition = this.currentPosition;
                }

                // Example: previous 2, current 5 and waiting true make selectedPosition 2, so only
                // item 2 is checked. Once the wait clears, the next redraw checks item 5.
                if(position == this.selectedPosition) {
                    holder.imageView.setChecked(true);
                    holder.captionView.setTextColor(this.selectedColor);
                } else {
                    holder.imageView.setChecked(false);
                    holder.captionView.setTextColor(this.normalColor);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.templates.size();
    }

    @Override
    public void reset() {
        // With both trackers at -1, bindItem sets selectedPosition to -1 and checks no downloaded
        // item until the next pick.
        this.previousPosition = -1;
        this.currentPosition = -1;
        super.reset();
    }

    public void updateTemplates(List<AETemplateInfo> templateList, int selectedIndex) {
        // Every tracker takes selectedIndex, so the new list starts with that item highlighted. A
        // null or empty list leaves templates empty.
        this.selectedPosition = selectedIndex;
        this.templates.clear();
        if(templateList != null && templateList.size() > 0) {
            this.templates.addAll(templateList);
        }
        this.pendingPosition = selectedIndex;
        this.previousPosition = selectedIndex;
        this.currentPosition = selectedIndex;
        this.notifyDataSetChanged();
    }

    public AETemplateInfo getTemplate(int position) {
        return position < 0 ? null : (position >= this.templates.size() ? null : this.templates.get(position));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // Updating the tagged handler ties clicks on a recycled view to the item it now shows.
        MusicAEItemClickHandler handler = (MusicAEItemClickHandler)holder.itemView.getTag();
        if(handler != null) {
            handler.setPosition(position);
        }
        this.bindItem(holder, position);
    }

    public class MusicAEItemClickHandler extends BaseRVAdapter<TemplateViewHolder>.ItemClickHandler {
        public MusicAEItemClickHandler() {
            super();
        }

        @Override
        public void onClick(View view) {
            if(MusicAEAdapter.this.selectedPosition != this.position) {
                long currentTime = System.currentTimeMillis();
                if(currentTime - MusicAEAdapter.this.lastClickTime > 200L) {
                    MusicAEAdapter.this.selectPosition(this.position);
                    if(MusicAEAdapter.this.listener != null) {
                        MusicAEAdapter.this.listener.onItemClick(this.position, MusicAEAdapter.this.getTemplate(this.position));
                    }
                }
            }

            // This check runs after the possible selection, so one tap on a downloaded item both
            // selects and applies it, and a tap on the selected downloaded item applies it again.
            // An undownloaded pick never applies, because its data path is empty.
            if(MusicAEAdapter.this.selectedPosition == this.position && !MusicAEAdapter.this.waitingForDownload && !TextUtils.isEmpty(MusicAEAdapter.this.templates.get(this.position).getDataPath())) {
                MusicAEAdapter.applyListener.apply();
            }

            MusicAEAdapter.this.lastClickTime = System.currentTimeMillis();
        }
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView captionView;
        public ExtRoundRectSimpleDraweeView imageView;
        public RoundProgressBar progressBar;
        public View downloadIcon;
        public View progressLayout;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.captionView = (TextView) TimeUtils.findView(itemView, R.id.tvItemCaption);
            this.imageView = (ExtRoundRectSimpleDraweeView) TimeUtils.findView(itemView, R.id.ivItemImage);
            this.progressBar = (RoundProgressBar) TimeUtils.findView(itemView, R.id.progressBar);
            this.downloadIcon = TimeUtils.findView(itemView, R.id.ivDown);
            this.progressLayout = TimeUtils.findView(itemView, R.id.progressLayout);
        }
    }

    public interface DownloadProgressProvider {
        HashMap<String, Integer> getProgressMap();
    }

    public interface OnApplyListener {
        void apply();
    }
}
