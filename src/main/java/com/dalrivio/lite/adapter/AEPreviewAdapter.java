/*
 * Shows AE templates as preview cards with a cover, a media-count summary, a repeat switch and an
 * action button. sameStyleMode picks how a card is bound: a plain cover with a "same style"
 * button, or the full summary through ViewHolder.bind with a "one key make" button. Only the
 * action button handles clicks. Its PreviewClickListener is also kept as the item view's tag, and
 * each bind gives it the current position and holder. On a click it copies the switch state into
 * the template before reporting it. The list given to the constructor is used as is, so
 * replaceItem and the caller edit the same list.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.List;

import unnamed.EditorImageLoader;
import unnamed.TimeUtils;

public class AEPreviewAdapter extends BaseRVAdapter<AEPreviewAdapter.ViewHolder> {

    public String tag = "AEModeAdapter";
    public List<AETemplateInfo> items;

    /**
     * Read on every bind, so changes show only on rows that are bound afterwards.
     */
    public boolean sameStyleMode = false;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView mediaInfo;
        public TextView tipsText;
        public Switch repeatSwitch;
        public Button previewButton;
        public ExtExoPlayerView player;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) TimeUtils.findView(view, R.id.ivItemImage);
            player = (ExtExoPlayerView) TimeUtils.findView(view, R.id.exoPlayer);
            mediaInfo = (TextView) TimeUtils.findView(view, R.id.aeMedia);
            repeatSwitch = (Switch) TimeUtils.findView(view, R.id.swAERepeat);
            previewButton = (Button) TimeUtils.findView(view, R.id.btnPreview);
            tipsText = (TextView) TimeUtils.findView(view, R.id.aeTvTips);
        }

        public Button getPreviewButton() {
            return previewButton;
        }

        public Switch getRepeatSwitch() {
            return repeatSwitch;
        }

        public void bind(AETemplateInfo info) {
            // The cover is requested at 60% of its size, and the int cast truncates the result.
            // For example, 500x801 becomes 300x480.
            final float percentage = 0.6f;
            final int AspectWidth = (int) (info.getCoverWidth() * percentage);
            final int AspectHeight = (int) (info.getCoverHeight() * percentage);
            EditorImageLoader.loadImage(icon, info.getIconPath(), false, AspectWidth, AspectHeight, 2);
            //  mediaInfo 显示
            StringBuffer text = new StringBuffer();
            Resources res = itemView.getContext().getResources();
            // The summary lists the video count first. The picture count follows, joined with the
            // "and" string only if videos were listed. The text label comes last, on a new line,
            // if anything came before it. With 2 videos, 3 pictures and 1 text this gives "videos
            // and pictures", a line break, then the text label.
            if (info.getVideoNum() > 0)
                text.append(res.getString(R.string.veliteuisdk_ae_mode_media, info.getVideoNum()));
            if (info.getPicNum() > 0)
                text.append((info.getVideoNum() > 0 ? res.getString(R.string.velite_and) : "")
                        + res.getString(R.string.veliteuisdk_ae_media_image, info.getPicNum()));
            if (info.getTextNum() > 0)
                text.append((text.length() > 0 ? "\n" : "") +
                        res.getString(R.string.veliteuisdk_ae_media_word));

            mediaInfo.setText(text.toString());
            //  repeatSwitch 显示
            repeatSwitch.setChecked(false);
            repeatSwitch.setVisibility(hasNoMedia(info) ? View.VISIBLE : View.GONE);
        }

        public final boolean hasNoMedia(AETemplateInfo info) {
            // Only the video and text counts are checked, so a template with pictures alone still
            // counts as having no media.
            return info.getVideoNum() == 0 && info.getTextNum() == 0;
        }

    }

    public class PreviewClickListener extends BaseRVAdapter.BaseItemClickListener {
        public ViewHolder holder;

        public void setHolder(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            if (listener != null) {
                AETemplateInfo info = getItem(position);
                // The repeat choice is written into the template itself, so it stays in the item
                // list after the click.
                info.setEnableRepeat(holder.getRepeatSwitch().isChecked());
                listener.onItemClick(position, info);
            }
        }
    }

    public LayoutInflater inflater;

    public AEPreviewAdapter(List<AETemplateInfo> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so any holder can be reused for any position.
        return 0;
    }

    public AETemplateInfo getItem(int position) {
        // Only the upper end is checked, so null comes back only for a position at or past the
        // list size.
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public void onBindViewHolder(ViewHolder surfaceView, int position) {
        // The click listener is reached through the item view's tag. setHolder is needed because
        // the click handler reads this holder's repeat switch.
        final PreviewClickListener clickListener = (PreviewClickListener) surfaceView.itemView.getTag();
        clickListener.setPosition(position);
        clickListener.setHolder(surfaceView);
        final AETemplateInfo info = getItem(position);
        if (info != null) {
            // Both branches set the tips visibility, the button text and the switch visibility, so
            // a reused holder does not keep the other mode's state. This branch requests the image
            // with 1 as the last argument, where bind uses 2.
            if (sameStyleMode) {
                final float percentage = 0.6f;
                final int width = (int) (info.getCoverWidth() * percentage);
                final int height = (int) (info.getCoverHeight() * percentage);
                EditorImageLoader.loadImage(surfaceView.icon, info.getIconPath(), false, width, height, 1);
                surfaceView.getRepeatSwitch().setVisibility(View.GONE);
                surfaceView.getPreviewButton().setText(R.string.veliteuisdk_same_style);
                surfaceView.tipsText.setVisibility(View.GONE);
            } else {
                surfaceView.bind(info);
                surfaceView.tipsText.setVisibility(View.VISIBLE);
                surfaceView.getPreviewButton().setText(R.string.veliteuisdk_one_key_make);
                // This is the same test as hasNoMedia, repeated after bind has already applied it.
                int visibility = (info.getTextNum() == 0 && info.getVideoNum() == 0)
                        ? View.VISIBLE : View.GONE;
                surfaceView.getRepeatSwitch().setVisibility(visibility);
            }

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        final View view = inflater.inflate(R.layout.veliteuisdk_item_ae_holder_layout,
                viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        final PreviewClickListener clickListener = new PreviewClickListener();
        // Clicks are attached to the preview button, not the whole row. The row view's tag is only
        // where binding finds the listener.
        holder.getPreviewButton().setOnClickListener(clickListener);
        view.setTag(clickListener);
        return holder;
    }

    public void setSameStyleMode(boolean sameStyleMode) {
        this.sameStyleMode = sameStyleMode;
    }


    public void replaceItem(int position,AETemplateInfo info){
        // The item is replaced in the shared list without any notify, so the row changes on screen
        // only after a later notify or rebind. A position at or past the size is ignored.
        if (position < items.size()) {
            items.remove(position);
            items.add(position, info);
        }
    }
}
