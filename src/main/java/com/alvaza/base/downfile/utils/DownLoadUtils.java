/*
 * Downloads one URL to a local file on a new thread per call, writing it in 8 KB chunks and
 * posting progress, completion, failure or cancellation to the listener through a main-looper
 * Handler. Each download sits in the shared RUNNING set from the DownFile call until its thread
 * ends, which is how forceCancelAll reaches it. Cancelling only sets a flag that the copy loop
 * checks after each chunk is read, so it takes effect at the next read, and the partial file is
 * then deleted.
 */
package com.alvaza.base.downfile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file (identified by mid) from url to localPath on a background thread; the
 * listener hears of it on the main thread.
 */
public class DownLoadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final long mid;
    private final String url;
    private final String localPath;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean canceled;
    /**
     * Shared by all instances and threads, so it is a synchronized set; iterating it still needs
     * an explicit lock on the set itself.
     */
    private static final java.util.Set<DownLoadUtils> RUNNING = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    private int minProgress = 0, intervalMs = 0, maxProgress = 100;
    private boolean post;

    public DownLoadUtils(Context context, int mid, String url, String localPath) {
        this.mid = mid;
        this.url = url;
        this.localPath = localPath;
    }

    /** Progress is reported between min and max, at most once every interval ms. */
    public void setConfig(int min, int interval, int max) {
        this.minProgress = min;
        this.intervalMs = interval;
        this.maxProgress = max;
    }

    /** At most one progress report every interval ms. */
    public void setInterval(int interval) {
        this.intervalMs = interval;
    }

    /** The progress reported once the file is whole (100 by default). */
    public void setItemTime(int max) {
        this.maxProgress = max;
    }

    /** Asks for the file with a POST (true) rather than a GET. */
    public void setMethod(boolean post) {
        this.post = post;
    }

    /** Cancels every download still running. */
    public static void forceCancelAll() {
        // Holding the set's lock stops a finishing thread's remove from changing the set while it
        // is iterated.
        synchronized (RUNNING) {
            for (DownLoadUtils download : RUNNING) {
                download.cancel();
            }
        }
    }

    public void DownFile(IDownFileListener listener) {
        // Added before the thread starts, so a forceCancelAll issued right after this call already
        // sees this download.
        RUNNING.add(this);
        new Thread(() -> {
            File target = new File(localPath);
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            try (Response response = CLIENT.newCall(post
                    ? new Request.Builder().url(url).post(okhttp3.RequestBody.create(new byte[0])).build()
                    : new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body is thrown into the catch below, so it is
                // reported like any other failure.
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("HTTP " + response.code());
                // contentLength is -1 when the server sends no length; total is then not positive
                // and no progress is reported at all.
                long total = response.body().contentLength();
                // lastReport starts at 0, so the first chunk always passes the interval test.
                long done = 0, lastReport = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (canceled) throw new java.io.IOException("canceled");
                        out.write(buffer, 0, read);
                        done += read;
                        long now = System.currentTimeMillis();
                        if (total > 0 && now - lastReport >= intervalMs) {
                            lastReport = now;
                            // Maps bytes done onto min..max: with min 20, max 80 and 500 of 1000
                            // bytes done, 20 + 500 * 60 / 1000 = 50. The product is computed in
                            // long, so large files do not overflow it.
                            int progress = minProgress + (int) (done * (maxProgress - minProgress) / total);
                            main.post(() -> listener.onProgress(mid, progress));
                        }
                    }
                }
                main.post(() -> listener.Finished(mid, localPath));
            } catch (Exception e) {
                target.delete();
                // An IDownListener hears onFailed with code -1 for errors other than cancelling;
                // cancelling, or any failure when the listener is a plain IDownFileListener, is
                // reported as Canceled.
                if (!canceled && listener instanceof IDownListener) {
                    main.post(() -> ((IDownListener) listener).onFailed(mid, -1));
                } else {
                    main.post(() -> listener.Canceled(mid));
                }
            } finally {
                RUNNING.remove(this);
            }
        }).start();
    }

    public void cancel() {
        canceled = true;
    }
}
