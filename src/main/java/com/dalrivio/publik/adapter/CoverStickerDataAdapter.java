/*
 * Shows the sticker styles for cover editing and downloads and unpacks a sticker the first time
 * its icon is tapped. A tap on an item that is not downloaded goes through StickerClickHandler to
 * startDownload, which marks the position in loadingIds and hands the URL to DownLoadUtils. The
 * download callbacks drive the progress bar of selectedHolder. On finish, onDownloadFinished
 * unzips the archive, reads its config, saves the sticker and reports it to the listener as
 * clicked. A tap on a downloaded item goes to the StickerClickListener held as the row's tag.
 * Selection changes repaint only two rows with payload 101, while loading changes rebind the whole
 * list.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StickerConfigReader;
import unnamed.FileNameUtils;
import unnamed.EditorImageLoader;
import unnamed.StickerManager;
import unnamed.StickerStyle;
import unnamed.TimeUtils;

/**
 * 封面编辑相关的贴纸适配器（支持下载）
 */
public class CoverStickerDataAdapter extends BaseRVAdapter<CoverStickerDataAdapter.StickerViewHolder> {
    /**
     * Backing list, indexed by the same positions the downloads use as ids; setItems replaces its
     * contents.
     */
    public final ArrayList<StickerStyle> items = new ArrayList<>();
    /**
     * When true, the icon string goes to the loader as it is; otherwise it is treated as a file
     * path and loaded only if that file exists.
     */
    public final boolean localMode;
    public final Context context;
    /**
     * Positions with a download in progress, kept as decimal strings so remove(String) removes by
     * value rather than by index; startDownload stops adding once it holds 10.
     */
    public final ArrayList<String> loadingIds = new ArrayList<>();
    /**
     * The holder whose progress bar a download callback updates while it shows that download's
     * position. It is read when each callback runs, not when the download starts.
     */
    public StickerViewHolder selectedHolder;

    /**
     * The first item starts out selected.
     */
    public CoverStickerDataAdapter(Context context, boolean localMode) {
        selectedPosition = 0;
        this.localMode = localMode;
        this.context = context;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
                "style_cache_dir");
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.setFormat(Bitmap.CompressFormat.PNG);
    }

    /**
     * Returns early with a toast when there is no network, and silently when the position is
     * already loading, out of range, or ten downloads are running.
     */
    private void startDownload(int position) {
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            TimeUtils.showToast(context, R.string.please_check_network);
            return;
        }
        if (loadingIds.contains(String.valueOf(position)) || position < 0 || position >= items.size()) {
            return;
        }
        if (loadingIds.size() >= 10) {
            return;
        }
        // The position is marked loading and the list rebound before the download starts.
        loadingIds.add(String.valueOf(position));
        notifyDataSetChanged();
        StickerStyle styleInfo = getItem(position);
        if (styleInfo == null) {
            return;
        }
        // The zip name comes from the MD5 of the style URL, so a given URL always maps to the same
        // temporary file.
        String mCacheZipPath = FileNameUtils.getCachePath("temp_" + MD5.getMD5(styleInfo.url), "zip");
        downloadFile(position, styleInfo.url, mCacheZipPath);
    }

    /**
     * The position doubles as the download id; every callback casts it back to int to find the
     * item and compare it with selectedHolder's layout position. selectedHolder must be set before
     * this is called, as StickerClickHandler.onClick does.
     */
    private void downloadFile(int position, String fileUrl, String filePath) {
        DownLoadUtils mDownLoadUtils = new DownLoadUtils(context, position, fileUrl, filePath);
        mDownLoadUtils.setConfig(0, 50, 100);
        selectedHolder.progressBar.setProgress(0);
        // Captures the item object as it is now; on finish the item at that position is compared
        // by identity, so if setItems replaced the list meanwhile the result is dropped and only
        // the loading mark is cleared.
        final StickerStyle target = getItem(position);
        mDownLoadUtils.DownFile(new IDownListener() {

            @Override
            public void Canceled(long id) {
                clearLoading((int) id);
                // The bar is hidden only when selectedHolder still shows this download's position.
                if (selectedHolder.getLayoutPosition() == (int) id) {
                    selectedHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void Finished(long id, String filePath) {
                if (getItem((int) id) == target) {
                    onDownloadFinished((int) id, filePath);
                } else {
                    clearLoading((int) id);
                }
                if (selectedHolder.getLayoutPosition() == (int) id) {
                    selectedHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailed(long id, int nErrCode) {
                clearLoading((int) id);
                if (selectedHolder.getLayoutPosition() == (int) id) {
                    selectedHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgress(long id, int progress) {
                // Progress for a download the selected holder does not show is ignored; for
                // example, with position 3 selected while position 5 downloads, callbacks with id
                // 5 leave row 3's bar alone.
                if (selectedHolder.getLayoutPosition() != (int) id) {
                    return;
                }
                selectedHolder.progressBar.setVisibility(View.VISIBLE);
                selectedHolder.progressBar.setProgress(progress);

            }
        });
    }

    /**
     * Unzips into a folder in the sticker directory named by the hash code of the zip path, reads
     * config.json from the unpacked folder into the sticker, deletes the zip, saves the sticker
     * and reports it to the listener. The loading mark is cleared on every path; a missing file,
     * an empty unzip result or an IOException leaves isDownloaded unchanged.
     */
    private void onDownloadFinished(int position, String filePath) {
        if (position < 0 || position >= items.size()) {
            clearLoading(position);
            return;
        }

        StickerStyle sticker = items.get(position);
        File file = new File(filePath);
        if (FileUtils.isExist(file)) {
            try {
                File outFile = new File(FileNameUtils.getStickerDir(), String.valueOf(filePath.hashCode()));
                String path = FileUtils.unzip(FileNameUtils.getPath(file),
                        FileNameUtils.getPath(outFile));
                if (!TextUtils.isEmpty(path)) {
                    File configFile = new File(path, "config.json");
                    // localPath becomes the folder that unzip returned, the one holding
                    // config.json.
                    sticker.localPath = configFile.getParent();
                    StickerConfigReader.readConfig(configFile, sticker);
                    sticker.isDownloaded = true;
                    FileUtils.deleteAll(file);
                    StickerManager.getInstance().save(sticker);
                    sticker.isDownloaded = true;
                    if (listener != null) {
                        listener.onItemClick(position, sticker);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        clearLoading(position);
    }

    private void clearLoading(int position) {
        loadingIds.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Partial bind: payload 101, sent by setSelectedPosition, only toggles the border's selected
     * state and leaves the icon, click handler and progress bar as they are. An empty payload list
     * falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and it must be an Integer.
            int change = (int) payloads.get(0);
            switch (change) {
                case 101:
                    holder.borderView.setSelected(selectedPosition == position);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vepub_item_sticker, parent, false);
        // The listener is kept as the view's tag so StickerClickHandler can forward taps on
        // downloaded items to it.
        StickerClickListener item = new StickerClickListener(this);
        convertView.setOnClickListener(item);
        convertView.setTag(item);
        return new StickerViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 点击时，对应改变
     */
    @Override
    public void setSelectedPosition(int position) {
        // Repaints the old and new rows with payload 101, for example moving from 2 to 5 notifies
        // rows 2 and 5; selecting the current position does nothing.
        if (position != selectedPosition) {
            int lastSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(lastSelected, 101);
            notifyItemChanged(selectedPosition, 101);
        }
    }

    /**
     * defaultSelect becomes the selection without a range check; a null or empty list leaves the
     * adapter empty.
     */
    public void setItems(ArrayList<StickerStyle> styles, int defaultSelect) {
        selectedPosition = defaultSelect;
        items.clear();
        if (styles != null && styles.size() > 0) {
            items.addAll(styles);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the loading marks and cancels the downloads through DownLoadUtils without notifying
     * the list, so rows change only on their next bind.
     */
    public void cancelAllDownloads() {
        loadingIds.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Returns null outside the list rather than throwing.
     */
    public StickerStyle getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
        // A fresh handler is bound each time, carrying this bind's position and holder.
        StickerClickHandler clickHandler = new StickerClickHandler();
        clickHandler.bind(position, holder);
        // When the selected row is not downloaded, this holder becomes selectedHolder and the
        // previous holder's bar is reset to 0 and hidden, so only one bar shows.
        if (position == selectedPosition && !getItem(position).isDownloaded) {
            if (selectedHolder != null) {
                selectedHolder.progressBar.setProgress(0);
                selectedHolder.progressBar.setVisibility(View.INVISIBLE);
            }
            selectedHolder = holder;
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.iconView.setOnClickListener(clickHandler);
        holder.borderView.setSelected(selectedPosition == position);
        StickerStyle styleInfo = items.get(position);
        if (styleInfo != null) {
            if (localMode) {
                EditorImageLoader.load(holder.iconView, styleInfo.icon);
            } else {
                // A missing icon file leaves the image view with whatever it showed before.
                String iconPath = styleInfo.icon;
                File iconFile = new File(iconPath);
                if (iconFile.exists()) {
                    EditorImageLoader.load(holder.iconView, FileNameUtils.getPath(iconFile));
                }
            }
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ExtListItemStyle borderView;
        public ImageView iconView;
        public CircleProgressBarView progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            borderView = itemView.findViewById(R.id.item_border);
            iconView = itemView.findViewById(R.id.icon);
            progressBar = itemView.findViewById(R.id.ttf_pbar);
        }
    }

    /**
     * Handles taps on the icon. For an item that is not downloaded it makes this holder
     * selectedHolder before selecting and downloading, so progress reaches this row's bar. For a
     * downloaded item it passes the current position to the row's StickerClickListener, whose
     * rules then decide selection and reporting.
     */
    public class StickerClickHandler implements View.OnClickListener {
        public int position;
        public StickerViewHolder holder;

        public void bind(int position, StickerViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (!getItem(position).isDownloaded) {
                selectedHolder = holder;
                setSelectedPosition(position);
                startDownload(position);
            } else {
                PositionClickListener clickListener = (PositionClickListener) holder.itemView.getTag();
                clickListener.setPosition(position);
                clickListener.onClick(holder.itemView);
            }
        }
    }
}
