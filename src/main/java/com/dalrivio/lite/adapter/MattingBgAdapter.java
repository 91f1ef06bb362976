/*
 * Lists matting background choices in a RecyclerView and fetches remote ones on demand. Position 1
 * can show the image set through setBgImagePath, and only positions above 1 are downloaded.
 * Clicking such an item without a local file calls startDownload, which records the position in
 * pendingDownloads and runs downloadFile. Its callbacks write the shared progress and
 * downloadingPosition fields and redraw, and onDownloadSucceeded stores the file path and tells
 * the listener if the item is still selected. Only one progress value is kept, so the ring shows
 * whichever callback came last.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileNameUtils;
import unnamed.EditorImageLoader;
import unnamed.MattingBgItem;
import unnamed.TimeUtils;

public class MattingBgAdapter extends BaseRVAdapter<MattingBgAdapter.BgViewHolder> {
    public Context context;
    public ArrayList<MattingBgItem> items = new ArrayList<>();
    /**
     * Positions stored as strings, one per download in progress; startDownload stops at 10.
     */
    public ArrayList<String> pendingDownloads = new ArrayList<>();

    /**
     * Progress of the download shown in the ring, and downloadingPosition is its row, with -1
     * meaning none.
     */
    public int progress = 1;
    public String bgImagePath = null;
    public int downloadingPosition = -1;

    public MattingBgAdapter(Context context) {
        this.context = context;
    }

    private void loadImage(ImageView img, String path) {
        // Loads a 150x150 thumbnail, cut to a circle.
        EditorImageLoader.loadImage(img, path,
                true, 150, 150, 2);

    }


    @Override
    public void onBindViewHolder(BgViewHolder holder, int position) {
        ((MattingBgAdapter.ItemClickListener) holder.itemView.getTag()).setPosition(position);

        holder.progressBar.setVisibility(View.GONE);
        holder.bgIcon.setVisibility(View.GONE);
        if (position == selectedPosition) {
            holder.image.setChecked(true);
            holder.nameText.setSelected(true);
            // The ring appears only on the selected row, above position 1, while that row is the
            // one downloading.
            if (selectedPosition > 1 && downloadingPosition == position) {
                holder.progressBar.setProgress(progress);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            holder.image.setChecked(false);
            holder.nameText.setSelected(false);
        }
        MattingBgItem item = getItemAt(position);

        // The download badge marks items above position 1 that have no local file and aren't
        // downloading now.
        if (position > 1 && TextUtils.isEmpty(item.getLocalPath()) && downloadingPosition != position) {
            holder.bgIcon.setVisibility(View.VISIBLE);
        }
        if (item.getResId() != 0) {
            EditorImageLoader.loadResource(holder.image, item.getResId());
            // Position 1 draws its resource first, then loads the chosen background image into the
            // same view once one is set.
            if (position == 1) {

                if (bgImagePath != null) {
                    loadImage(holder.image, bgImagePath);
                }
            }
        } else {
            EditorImageLoader.load(holder.image, item.getCover());
        }
        holder.nameText.setText(item.getName());
    }

    @Override
    public void onBindViewHolder(BgViewHolder holder, int position, List<Object> payloads) {
        // After the base class's version, an empty payload gets a full bind, while any payload
        // only updates the progress ring.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.progressBar.setProgress(progress);
        }
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(com.dalrivio.lite.R.layout.item_matting_bg_layout, parent, false);
        ItemClickListener itemClickListener = new ItemClickListener();
        view.setOnClickListener(itemClickListener);
        view.setTag(itemClickListener);

        return new BgViewHolder(view);
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setBgImagePath(String path) {
        this.bgImagePath = path;
        notifyDataSetChanged();
    }

    public void startDownload(final int position) {
        downloadingPosition = position;
        // These are set before any check, so calls that return early still leave them changed.
        progress = 0;
        // A missing network only shows a toast, and the method goes on.
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            TimeUtils.showToast(context, com.dalrivio.lite.R.string.please_check_network);
        }
        // Returns early for a position already pending, a position out of range, or when 10
        // downloads are pending.
        if (pendingDownloads.contains(String.valueOf(position))) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (pendingDownloads.size() >= 10) {
            return;
        }
        pendingDownloads.add(String.valueOf(position));
        notifyDataSetChanged();
        MattingBgItem item = getItemAt(position);
        if (item == null) {
            return;
        }
        // An item that already has a local file goes straight to the listener instead of
        // downloading.
        if (TextUtils.isEmpty(item.getLocalPath())) {
            String name = FileNameUtils.getFileName(item.getUrl());
            downloadFile(position, item.getUrl(), name);
        } else {
            listener.onItemClick(position, item);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BgViewHolder extends RecyclerView.ViewHolder {
        public ExtRoundRectSimpleDraweeView image;
        public TextView nameText;
        public ImageView bgIcon;
        public RoundProgressBar progressBar;

        public BgViewHolder(View view) {
            super(view);
            image = view.findViewById(com.dalrivio.lite.R.id.sdv_src);
            nameText = view.findViewById(com.dalrivio.lite.R.id.tvName);
            bgIcon = view.findViewById(com.dalrivio.lite.R.id.iconBg);
            progressBar = view.findViewById(com.dalrivio.lite.R.id.progressBar);
        }
    }


    public final MattingBgItem getItemAt(int position) {
        return items.get(position);
    }

    public void setItems(ArrayList<MattingBgItem> beans, int select) {
        items.clear();
        if (beans != null && beans.size() > 0)
            items.addAll(beans);
        selectedPosition = select;
        notifyDataSetChanged();
    }


    public class ItemClickListener extends PositionClickListener {

        @Override
        public void onClick(View v) {
            // Clicking the current item does nothing, except at position 0, which reacts every
            // time.
            if (!(selectedPosition == position) || selectedPosition == 0) {
                selectedPosition = position;
                // selectedPosition is set first, so the redraw after a download starts shows the
                // ring on this row.
                if (selectedPosition > 1 && TextUtils.isEmpty(getItemAt(position).getLocalPath())) {
                    startDownload(position);
                } else {
                    listener.onItemClick(selectedPosition, getItemAt(position));
                }
                notifyDataSetChanged();
            }
        }
    }
    public final void downloadFile(int position, String url, String fileName) {
        notifyDataSetChanged();
        DownLoadUtils load = new DownLoadUtils(context, position, url, fileName);
        load.setConfig(0, 50, 100);
        load.DownFile(new IDownListener() {
            @Override
            public void onProgress(long index, int progress) {
                // Every update redraws the whole list, and progress from any download overwrites
                // the single shared value.
                MattingBgAdapter.this.progress = progress;
                notifyDataSetChanged();

            }

            @Override
            public void Finished(long index, String filePath) {
                downloadingPosition = -1;
                progress = 100;
                // The callback's index is cast to int and treated as the item position.
                onDownloadSucceeded((int) index, filePath);
            }

            @Override
            public void onFailed(long index, int errorCode) {
                progress = 0;
                downloadingPosition = -1;
                removePendingDownload((int) index);
            }

            @Override
            public void Canceled(long index) {
                downloadingPosition = -1;
                progress = 0;
                removePendingDownload((int) index);
            }
        });
    }

    public final void onDownloadSucceeded(int position, String src) {
        // The listener is told only if this item is still selected, so a download finishing after
        // the user moved on fires no click. The pending entry is removed in both branches.
        if (position >= 0 && position < items.size()) {
            MattingBgItem item = getItemAt(position);
            item.setLocalPath(src);
            items.set(position, item);
            if (selectedPosition == position && listener != null) {
                listener.onItemClick(position, item);
            }
            removePendingDownload(position);
        } else {
            removePendingDownload(position);
        }


    }

    public final void removePendingDownload(int position) {
        // Passing a String selects remove(Object), which drops the matching entry rather than the
        // element at that index.
        pendingDownloads.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

}
