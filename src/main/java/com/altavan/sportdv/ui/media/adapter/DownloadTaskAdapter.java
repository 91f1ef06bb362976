/*
 * Binds DownloadTask items to download rows in a list. convert fills a whole row and
 * convertPayloads refreshes only the changing part. Both go through bindStatus, which maps the
 * task's status code to an icon through statusIcon. Taps on the status icon are handed to the
 * item-child click listener that the adapter's owner sets.
 */
package com.altavan.sportdv.ui.media.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DownloadTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One row a download: the file's name, its progress and the remaining time, and a status button
 * whose picture tells the task's state (tapping it pauses, resumes or retries the task).
 */
public class DownloadTaskAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {

    public DownloadTaskAdapter(Context context) {
        super(R.layout.item_download_task);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DownloadTask item) {
        // A task with no media bean shows an empty name instead of failing. addOnClickListener
        // sends taps on iv_status to the owner's item-child click listener rather than the row's.
        helper.setText(R.id.tv_file_name, item.getMediaBean() == null ? "" : item.getMediaBean().getFileName())
                .addOnClickListener(R.id.iv_status);
        bindStatus(helper, item);
    }

    /**
     * Runs for any non-empty payload list, whatever it holds, so the name and the click wiring set
     * by convert stay as they are.
     */
    @Override
    public void convertPayloads(@NonNull BaseViewHolder helper, DownloadTask item, @NonNull List<Object> payloads) {
        // "PLYLOAD_STATUS" refreshes the progress and the status only
        bindStatus(helper, item);
    }

    private void bindStatus(BaseViewHolder helper, DownloadTask item) {
        ProgressBar progressBar = helper.getView(R.id.pb_download);
        progressBar.setProgress(item.getProgress());
        helper.setText(R.id.tv_progress, item.getProgress() + "%")
                .setText(R.id.tv_progress_time, item.getProgressTime() == null ? "" : item.getProgressTime())
                .setImageResource(R.id.iv_status, statusIcon(item.getStatus()));
    }

    /**
     * Several states share an icon: downloading and transcoding both show running, and both ready
     * states show waiting. Any status not listed, including an unknown code, falls through to the
     * done icon.
     */
    private static int statusIcon(int status) {
        switch (status) {
            case DownloadTask.STATUS_DOWNLOADING:
            case DownloadTask.STATUS_TRANS_CODING:
                return R.drawable.download_status_running;
            case DownloadTask.STATUS_READY:
            case DownloadTask.STATUS_READY_TRANS_CODE:
                return R.drawable.download_status_waiting;
            case DownloadTask.STATUS_CANCEL:
                return R.drawable.download_status_paused;
            case DownloadTask.STATUS_FAILED:
                return R.drawable.download_status_failed;
            default:
                return R.drawable.download_status_done;
        }
    }
}
