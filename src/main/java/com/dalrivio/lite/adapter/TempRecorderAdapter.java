/*
 * Lists AE templates and tracks one download through selectedPosition and downloadProgress, where
 * 100 means no download is running. startDownload, updateDownloadProgress, finishDownload and
 * cancelDownload change that pair. Progress updates rebind only one item, through the payload
 * path. A tap on an image goes through selectPosition, which asks the listener to act. If the pick
 * is accepted, the tap checks its view directly, and selectedView supplies the view to uncheck.
 */
package com.dalrivio.lite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditorImageLoader;

public class TempRecorderAdapter extends BaseRVAdapter<TempRecorderAdapter.TempViewHolder> {
    public LayoutInflater inflater;
    /**
     * The image last checked by a bind or an accepted tap, so a tap can uncheck it without a
     * redraw.
     */
    public ExtRoundRectSimpleDraweeView selectedView;
    public ArrayList<AETemplateInfo> templates = new ArrayList<>();
    public long lastSelectTime = 0L;
    /**
     * 100 means idle. Any other value hides the selected item's download icon and is drawn as that
     * item's progress.
     */
    public int downloadProgress = 100;

    public void startDownload(int position) {
        // A template marked as downloading is ignored by selectPosition. Progress 1 hides the
        // item's download icon at once.
        this.getTemplate(position).setDownLoading(true);
        this.selectedPosition = position;
        this.downloadProgress = 1;
        this.notifyDataSetChanged();
    }

    /**
     * Finish sets progress to 0, cancel sets it back to 100, and both redraw every item.
     */
    public void finishDownload(int position) {
        this.getTemplate(position).setDownLoading(false);
        this.selectedPosition = position;
        this.downloadProgress = 0;
        this.notifyDataSetChanged();
    }

    public void cancelDownload(int position) {
        this.getTemplate(position).setDownLoading(false);
        this.selectedPosition = position;
        // Back at 100, the item shows its download icon again if it still has no data path.
        this.downloadProgress = 100;
        this.notifyDataSetChanged();
    }

    public void updateDownloadProgress(int position, int progress) {
        this.selectedPosition = position;
        this.downloadProgress = progress;
        // The string payload routes this through the payload branch, so only updateProgress runs.
        // For example, position 3 with progress 40 draws 40 on item 3 alone.
        this.notifyItemRangeChanged(position, 1, position + "");
    }

    public void replaceTemplate(AETemplateInfo template, int position) {
        // ArrayList.set throws for a position outside the list.
        this.templates.set(position, template);
        this.notifyDataSetChanged();
    }

    public final void updateProgress(TempViewHolder holder, int position) {
        if(position == this.selectedPosition) {
            holder.imageView.setProgress(this.downloadProgress);
        } else {
            // Every other item draws zero, so a recycled view carries no old progress.
            holder.imageView.setProgress(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.templates.size();
    }

    public void updateTemplates(List<AETemplateInfo> templateList) {
        this.templates.clear();
        if(templateList != null && templateList.size() > 0) {
            this.templates.addAll(templateList);
        }
        this.notifyDataSetChanged();
    }

    public AETemplateInfo getTemplate(int position) {
        // ArrayList.get throws for a position outside the list, so the null check in
        // onBindViewHolder only catches null entries.
        return this.templates.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull TempViewHolder holder, int position) {
        AETemplateInfo template = this.getTemplate(position);
        if(template == null) {
            return;
        }

        EditorImageLoader.load(holder.imageView, template.getIconPath());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempRecorderAdapter.this.selectPosition(position);
            }
        });
        holder.captionView.setText(template.getName());
        // Example: after startDownload(2), item 2 has no data path and progress 1, so its icon is
        // hidden. After cancelDownload(2) the icon shows again.
        if(TextUtils.isEmpty(template.getDataPath())) {
            if(this.selectedPosition == position && this.downloadProgress != 100) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
        }

        // Once selectPosition accepts the tap, checks the tapped view and unchecks the one
        // remembered from the last bind or tap, without a rebind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TempRecorderAdapter.this.selectPosition(position);
                // selectPosition refuses the tap when no listener is set, within 1000 ms of the
                // last accepted pick, or while the template downloads. A tap on the already
                // selected item passes this check and just checks it again.
                if(TempRecorderAdapter.this.selectedPosition != position) {
                    return;
                }
                ExtRoundRectSimpleDraweeView imageView2 = (ExtRoundRectSimpleDraweeView)view;
                imageView2.setChecked(true);
                if(selectedView != null && selectedView != view) {
                    selectedView.setChecked(false);
                }

                selectedView = imageView2;
            }
        });
        if(position == this.selectedPosition) {
            holder.imageView.setChecked(true);
            // Remembered so the next accepted tap can uncheck this view.
            this.selectedView = holder.imageView;
        } else {
            holder.imageView.setChecked(false);
        }

        this.updateProgress(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull TempViewHolder holder, int position, List<Object> payloads) {
        if(payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            this.updateProgress(holder, position);
        }

    }

    public final void selectPosition(int position) {
        if(this.listener != null) {
            AETemplateInfo template = this.getTemplate(position);
            if(position != this.selectedPosition) {
                long currentTime = System.currentTimeMillis();
                // The 1000 ms is measured from the last accepted pick only. With a pick at 0 ms, a
                // tap at 800 ms is dropped and one at 1001 ms is taken. Nothing is redrawn here;
                // the tap handler updates the checked views.
                if(currentTime - this.lastSelectTime > 1000L && !template.isDownLoading()) {
                    this.selectedPosition = position;
                    this.listener.onItemClick(position, template);
                    this.lastSelectTime = System.currentTimeMillis();
                }

            }
        }
    }

    @NonNull
    @Override
    public TempViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }

        View itemView = this.inflater.inflate(R.layout.veliteuisdk_item_recorder_temp, parent, false);
        // No click handler is set here; onBindViewHolder attaches the image's listener on every
        // bind.
        return new TempViewHolder(itemView);
    }

    public class TempViewHolder extends RecyclerView.ViewHolder {
        public TextView captionView;
        public ImageView downloadIcon;
        public ExtRoundRectSimpleDraweeView imageView;
        public PreviewFrameLayout previewLayout;

        public TempViewHolder(View itemView) {
            super(itemView);
            this.captionView = (TextView) itemView.findViewById(R.id.tvItemCaption);
            this.downloadIcon = (ImageView) itemView.findViewById(R.id.iv_down);
            this.imageView = (ExtRoundRectSimpleDraweeView) itemView.findViewById(R.id.ivItemImage2);
            this.previewLayout = (PreviewFrameLayout) itemView.findViewById(R.id.pfl);
            this.previewLayout.setAspectRatio(1.0D);
        }
    }
}
