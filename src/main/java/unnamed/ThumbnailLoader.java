package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Takes a timeline's thumbnails: the scenes go into a video of their own, each queued task takes
 * one snapshot of it on a background thread, nearest the playhead first.
 */
public class ThumbnailLoader {
    private VirtualVideo video = new VirtualVideo();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "thumbnails");
                thread.setDaemon(true);
                return thread;
            });

    public void setScenes(Context context, List<Scene> scenes, SceneLoadListener listener) {
        synchronized (video) {
            video.reset();
            for (Scene scene : scenes) {
                video.addScene(scene);
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onScenesLoaded);
        }
    }

    /** Snapshots come from an edit's own video instead of the scenes. */
    public void setVideo(VirtualVideo video) {
        this.video = video;
    }

    /** Drops the thumbnails still queued. */
    public void release() {
        executor.getQueue().clear();
        executor.allowCoreThreadTimeOut(true);
    }

    /** Draws the frame at an output time (ms) into bitmap; false when the engine drew nothing. */
    public boolean getSnapshot(Context context, int timeMs, Bitmap bitmap, boolean ignoreCache) {
        synchronized (video) {
            return video.getSnapshot(context, TimeUtils.toSeconds(timeMs), bitmap);
        }
    }

    public boolean loadSnapshot(Context context, int timeMs, Bitmap bitmap, boolean exMode) {
        return getSnapshot(context, timeMs, bitmap, exMode);
    }

    public void addTask(ThumbnailTask task) {
        executor.execute(new QueuedTask(task));
    }

    /** The queue's entry: runs the task's job, ordered as the task. */
    private static class QueuedTask implements Runnable, Comparable<QueuedTask> {
        final ThumbnailTask task;

        QueuedTask(ThumbnailTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.job.run();
        }

        @Override
        public int compareTo(QueuedTask other) {
            return task.compareTo(other.task);
        }
    }
}
