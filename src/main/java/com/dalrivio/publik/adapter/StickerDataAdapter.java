/*
 * Shows downloadable sticker styles with a selection border and a circular progress bar, and
 * downloads, unpacks and registers a style when asked. startDownload records each running download
 * in downloadTasks keyed by style id; progress callbacks update that entry and rebind only its row
 * with progressPayload. When the download finishes, unzipAndParse unpacks the archive and reads
 * its config on a worker, then in onEnd removes the task, marks the style downloaded and
 * broadcasts the result. Selection changes rebind only the old and new rows with selectionPayload,
 * and whether any download is still running is broadcast locally after each start and end.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.ExtListItemStyle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.StickerConfigReader;
import unnamed.FileNameUtils;
import unnamed.EditorImageLoader;
import unnamed.StickerManager;
import unnamed.StickerStyle;
import unnamed.StyleManager;
import unnamed.TimeUtils;

/**
 * 功能：贴纸素材适配器
 */
public class StickerDataAdapter extends BaseRVAdapter<StickerDataAdapter.DataViewHolder> {
    /**
     * These are the styles shown; positions handed to the download callbacks and to
     * DownloadProgress refer to this list.
     */
    public ArrayList<StickerStyle> items = new ArrayList<>();
    /**
     * When true, icons are loaded from iconPath without checking the file; when false, only if a
     * file exists at that path.
     */
    public boolean loadAlways = false;
    /**
     * Payload tags passed to notifyItemChanged so the partial bind updates only the progress bar
     * (100) or the selection border (101).
     */
    public int progressPayload = 100;
    public int selectionPayload = 101;
    /**
     * Running downloads keyed by style id; the callbacks look entries up by the downloadId they
     * receive, so they match only when it is the style id given to DownLoadUtils. The map's size
     * caps concurrent downloads at two.
     */
    public HashMap<Long, DownloadProgress> downloadTasks = new HashMap<>();
    public Context context;

    public StickerDataAdapter(Context context, boolean loadAlways) {
        super();
        // Starts with the first row selected; setItems later resets this to -1.
        this.selectedPosition = 0;
        this.loadAlways = loadAlways;
        this.context = context;
        this.logTag = "StickerDataAdapter";
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // A fresh ClickBinder per bind routes icon clicks to the row's DataClickListener with this
        // position, so tapping the icon acts like tapping the row.
        ClickBinder binder = new ClickBinder();
        binder.bind(position, holder.getProgressBar(), holder);
        holder.getIconView().setOnClickListener(binder);
        ((DataClickListener) holder.itemView.getTag()).setPosition(position);

        //当前条目是否被勾选
        holder.getItemBorder().setSelected(selectedPosition == position ? true : false);
        StickerStyle sc = items.get(position);
        if (sc != null) {
            if (loadAlways) {
                EditorImageLoader.load(holder.getIconView(), sc.iconPath);
            } else {
                String path = sc.iconPath;
                // Without loadAlways, no load is started when the file is absent.
                if (new File(path).exists()) {
                    EditorImageLoader.load(holder.getIconView(), sc.iconPath);
                }
            }

            //当前条目是否下载完成
            if (sc.isDownloaded) {
                holder.getProgressBar().setVisibility(View.GONE);
            } else {
                //当前条目是否正在下载
                if (downloadTasks.containsKey((long) sc.styleId)) {
                    holder.getProgressBar().setVisibility(View.VISIBLE);
                    holder.getProgressBar().setProgress(downloadTasks.get((long) sc.styleId).getProgress());
                } else {
                    //条目未下载
                    holder.getProgressBar().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read; it is an Integer boxed from progressPayload or
            // selectionPayload, and any other payloads in the same list are ignored.
            int payload = (int) payloads.get(0);
            StickerStyle sc = items.get(position);
            if (payload == progressPayload) {
                //更新条目下载进度
                if (downloadTasks.containsKey((long) sc.styleId)) {
                    holder.getProgressBar().setVisibility(View.VISIBLE);
                    holder.getProgressBar().setProgress(downloadTasks.get((long) sc.styleId).getProgress());
                } else {
                    holder.getProgressBar().setVisibility(View.GONE);
                }
            }else if(payload == selectionPayload){
                //更新选中信息
                holder.getItemBorder().setSelected(selectedPosition == position );
            }
        }
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sticker_data_layout, parent, false);
        DataClickListener listener = new DataClickListener();
        itemView.setOnClickListener(listener);
        itemView.setTag(listener);
        return new DataViewHolder(itemView);
    }

    public void clearItems() {
        if (null != items) {
            items.clear();
        }
        cancelDownloads();
    }

    public void startDownload(int position, final CircleProgressBarView progressBarView) {
        // At most two downloads run at once; a third request only shows a limit message.
        if (downloadTasks.size() < 2) {
            int networkType = CoreUtils.checkNetworkInfo(context);
            // A network type of 0 is treated as no connection.
            if (networkType == 0) {
                TimeUtils.showToast(context, R.string.please_check_network);
            } else {
                final StickerStyle style = getItem(position);
                // getItem returns null outside the list, and a style already in downloadTasks is
                // not started twice; both cases show the downloading message.
                if (style != null && !downloadTasks.containsKey((long) style.styleId)) {
                    // The temporary zip is named from the MD5 of the URL, so the same URL always
                    // maps to the same cache file.
                    String zipPath = FileNameUtils.getCachePath("temp_" + MD5.getMD5(style.url), "zip");
                    DownLoadUtils manage = new DownLoadUtils(context, style.styleId, style.url, zipPath);
                    manage.setMethod(false);
                    manage.DownFile(new IDownFileListener() {
                        @Override
                        public void Canceled(long downloadId) {
                            // A cancelled task is dropped and its row rebound to hide the bar; the
                            // not-downloading state is broadcast only when no task remains.
                            downloadTasks.remove(downloadId);
                            notifyItemChanged(position, progressPayload);
                            if (downloadTasks.size() == 0) {
                                updateDownloadState(context, false);
                            }
                        }

                        @Override
                        public void onProgress(long downloadId, int progress) {
                            DownloadProgress dp = downloadTasks.get(downloadId);
                            // Progress for an id that is not in the map is ignored, which also
                            // covers callbacks that arrive after the entry was removed.
                            if (dp != null) {
                                dp.setProgress(progress);
                                downloadTasks.put(downloadId, dp);
                                notifyProgress(downloadId);
                            }
                        }

                        @Override
                        public void Finished(long downloadId, String savePath) {
                            unzipAndParse(style, position, downloadId, savePath);
                        }
                    });

                    // Registered after DownFile returns, starting at 0, with the bar shown at once
                    // and the downloading state broadcast.
                    downloadTasks.put((long) style.styleId, new DownloadProgress(position, 0));
                    progressBarView.setVisibility(View.VISIBLE);
                    progressBarView.setProgress(0);
                    notifyItemChanged(position, progressPayload);
                    updateDownloadState(context, true);
                } else {
                    TimeUtils.showToast(context, R.string.dialog_download_ing);
                }
            }
        } else {
            TimeUtils.showToast(context, R.string.download_thread_limit_msg);
        }
    }

    public class DataClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            // The selection goes through setSelectedPosition so only the two affected rows rebind,
            // and then the item listener gets the style.
            if (selectedPosition != position) {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onItemClick(position, getItem(position));
                }
            }
        }
    }

    public final void unzipAndParse(final StickerStyle style, final int position, final long id, String source) {
        final File zip = new File(source);
        if (FileUtils.isExist(zip)) {
            try {
                // Unpacks into a folder under the sticker directory named after the hash code of
                // the zip path.
                File dir = new File(FileNameUtils.getStickerDir(), String.valueOf(source.hashCode()));
                String dest = dir.getAbsolutePath();
                final String unzipDir = FileUtils.unzip(zip.getAbsolutePath(), dest);
                if (!TextUtils.isEmpty(unzipDir)) {
                    ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                        private volatile boolean configFailed;

                        @Override
                        public void onBackground() {
                            File con = new File(unzipDir, "config.json");
                            // localPath is set to the unpacked folder before the config is read,
                            // so it is set even when reading fails.
                            style.localPath = con.getParent();
                            // A read error is kept in a volatile flag so that onEnd can skip
                            // registration.
                            try { StickerConfigReader.readConfig(con, style); } catch (IOException e) { e.printStackTrace(); configFailed = true; }
                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                            // The task is cleared and its row rebound in every outcome, and the
                            // broadcast flag reflects whether other tasks remain.
                            downloadTasks.remove(id);
                            notifyItemChanged(position, progressPayload);
                            updateDownloadState(context, !downloadTasks.isEmpty());
                            // On a config failure the style stays not downloaded and the zip is
                            // kept.
                            if (configFailed) {
                                return;
                            }
                            // On success the style is marked downloaded, the zip is removed, the
                            // style is registered with StyleManager and saved through
                            // StickerManager, and a local broadcast carries the style and its
                            // position.
                            style.isDownloaded = true;
                            zip.delete();

                            Intent intent = new Intent("Sticker_download_success");
                            StyleManager.getInstance().addStyle(style);
                            StickerManager.getInstance().save(style);
                            intent.putExtra("_group_item", style);
                            intent.putExtra("downloaded_item_position", position);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                    });
                } else {
                    // An empty unzip result, an IOException or a missing zip all end the task the
                    // same way, without the success broadcast.
                    downloadTasks.remove(id);
                    notifyItemChanged(position, progressPayload);
                    updateDownloadState(context, !downloadTasks.isEmpty());
                }
            } catch (IOException e) {
                e.printStackTrace();
                downloadTasks.remove(id);
                notifyItemChanged(position, progressPayload);
                updateDownloadState(context, !downloadTasks.isEmpty());
            }
        } else {
            downloadTasks.remove(id);
            notifyItemChanged(position, progressPayload);
            updateDownloadState(context, !downloadTasks.isEmpty());
        }
    }

    public final void updateDownloadState(Context context, boolean isDownloading) {
        // Sends a local broadcast with this action string and an item_is_downloading flag, using
        // the adapter's context field.
        Intent intent = new Intent("at least 1 downloading");
        intent.putExtra("item_is_downloading", isDownloading);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public void setSelectedPosition(int selectedPosition) {
        int previousPosition = this.selectedPosition;
        // Only when the selection changes are the previous and new rows rebound with
        // selectionPayload instead of a full refresh.
        if (selectedPosition != previousPosition) {
            this.selectedPosition = selectedPosition;
            //更新前一个选中项
            notifyItemChanged(previousPosition,selectionPayload);
            //更新新的选中项
            notifyItemChanged(this.selectedPosition,selectionPayload);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public final void notifyProgress(long downloadId) {
        // Rebinds the row stored for this download; the entry must exist, because a missing one
        // makes get return null and getPosition throw.
        notifyItemChanged(downloadTasks.get(downloadId).getPosition(), progressPayload);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<StickerStyle> items) {
        // Clears the selection to -1, copies the new styles and rebinds everything;
        // setItemsSelected does the same but keeps the given selection.
        selectedPosition = -1;
        this.items.clear();
        for (StickerStyle item : items) {
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    public void setItemsSelected(ArrayList<StickerStyle> items, int selectedPostion) {
        this.selectedPosition = selectedPostion;
        this.items.clear();
        for (StickerStyle item : items) {
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    public void cancelDownloads() {
        // Clears the task map and force-cancels every DownLoadUtils download, but only when at
        // least one task is recorded.
        if (null != downloadTasks && downloadTasks.size() > 0) {
            downloadTasks.clear();
            DownLoadUtils.forceCancelAll();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public StickerStyle getItem(int position) {
        // Out-of-range positions, including -1, yield null.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Linear search by style id that returns -1 when no style has that id.
     */
    public int indexOfId(int id) {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            StickerStyle item = getItem(i);
            if (item.styleId == id) {
                return i;
            }
        }
        return -1;
    }

    public class DataViewHolder extends RecyclerView.ViewHolder {
        public ExtListItemStyle itemBorder;
        public CircleProgressBarView progressBar;
        public ImageView iconView;

        public DataViewHolder(View itemView) {
            super(itemView);
            itemBorder = (ExtListItemStyle) itemView.findViewById(R.id.item_border);
            progressBar = (CircleProgressBarView) itemView.findViewById(R.id.ttf_pbar);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }

        public CircleProgressBarView getProgressBar() {
            return progressBar;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ExtListItemStyle getItemBorder() {
            return itemBorder;
        }
    }

    public class ClickBinder implements View.OnClickListener {
        public int position;
        public CircleProgressBarView progressBar;
        public DataViewHolder holder;

        public void bind(int pos, CircleProgressBarView progressBar, DataViewHolder holder) {
            this.position = pos;
            this.progressBar = progressBar;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            //交给条目的点击监听处理
            DataClickListener listener = (DataClickListener) holder.itemView.getTag();
            listener.setPosition(position);
            listener.onClick(holder.itemView);
        }
    }

    public class DownloadProgress {
        /**
         * The row to rebind on progress and the last reported progress value.
         */
        public int position;
        public int progress;

        public DownloadProgress(int position, int progress) {
            this.position = position;
            this.progress = progress;
        }

        public int getPosition() {
            return position;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
