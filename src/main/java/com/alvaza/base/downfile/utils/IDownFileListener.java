package com.alvaza.base.downfile.utils;

/**
 * What a download reports: progress (0..100), the saved file, or that it was cancelled.
 */
public interface IDownFileListener {
    void onProgress(long mid, int progress);

    void Finished(long mid, String localPath);

    void Canceled(long mid);
}
