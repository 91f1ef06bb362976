package com.dalrivio.lite;

import android.content.Context;
import android.widget.Toast;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;

import java.io.File;

import unnamed.DialogUtils;
import unnamed.ExportProgressDialog;
import unnamed.FileNameUtils;

/**
 * Exports an edit as a GIF or a video into the export folder: the screen fills a new VirtualVideo
 * with its scenes, the engine writes it while a progress dialog shows, and the screen hears the
 * file's path or the cancel.
 */
public class GifExporter {

    public interface ExportListener2 {
        /** Where the GIF was saved. */
        default void onExported(String path) {
        }

        /** Adds the edit's scenes to the video to export. */
        void onBuildVideo(VirtualVideo video);

        default void onCancel() {
        }
    }

    /** Hears where an exported video was saved. */
    public interface ExportCallback {
        void onExported(String path);
    }

    private final Context context;
    private final ExportListener2 listener;
    private ExportProgressDialog progressDialog;

    public GifExporter(Context context, ExportListener2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param minSide    the GIF's shorter side in pixels
     * @param ratio      width over height
     * @param frameRate  frames a second
     * @param config     the encoding settings, given the GIF's size and frame rate here
     */
    public void export(int minSide, float ratio, int frameRate, VideoConfig config) {
        if (ratio >= 1) {
            config.setVideoSize(Math.round(minSide * ratio), minSide);
        } else {
            config.setVideoSize(minSide, Math.round(minSide / ratio));
        }
        config.setVideoFrameRate(frameRate);
        export(".gif", R.string.veliteuisdk_gif, config, listener::onExported);
    }

    /** Exports the edit as a video of a width over height ratio, at the export settings' largest side. */
    public void export(float ratio, ExportCallback callback) {
        VideoConfig config = new VideoConfig().setAspectRatio(BaseSdkEntry.getSdkService().getExportConfig().videoMaxWH, ratio);
        export(".mp4", R.string.veliteuisdk_export, config, callback);
    }

    private void export(String extension, int titleId, VideoConfig config, ExportCallback callback) {
        VirtualVideo video = new VirtualVideo();
        listener.onBuildVideo(video);
        File dir = new File(BaseSdkEntry.getSdkService().getExportConfig().saveDir);
        dir.mkdirs();
        String outPath = new File(dir, FileNameUtils.createFileName() + extension).getPath();
        try {
            video.export(context, outPath, config, new ExportListener() {
                @Override
                public void onExportStart() {
                    progressDialog = DialogUtils.showExportProgress(context, context.getString(titleId), false, false, null);
                    progressDialog.setOnCancelClickListener(() -> {
                        progressDialog.dismiss();
                        progressDialog = null;
                        video.release();
                        FileUtils.deleteAll(outPath);
                        listener.onCancel();
                    });
                }

                @Override
                public boolean onExporting(int progress, int max) {
                    if (progressDialog == null) {
                        return false;
                    }
                    progressDialog.setMax(max);
                    progressDialog.setProgress(progress);
                    return true;
                }

                @Override
                public void onExportEnd(int result, int extra, String info) {
                    video.release();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (result >= VirtualVideo.RESULT_SUCCESS) {
                        callback.onExported(outPath);
                    } else if (result == VirtualVideo.WHAT_EXPORT_CANCEL) {
                        FileUtils.deleteAll(outPath);
                        listener.onCancel();
                    } else {
                        FileUtils.deleteAll(outPath);
                        Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (InvalidStateException e) {
            video.release();
            Toast.makeText(context, R.string.export_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
