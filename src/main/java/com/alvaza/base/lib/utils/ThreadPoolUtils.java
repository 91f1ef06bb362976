package com.alvaza.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's background pool: work runs off the main thread, and a ThreadPoolRunnable then
 * finishes on the main thread.
 */
public class ThreadPoolUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Work in two steps: onBackground on a worker thread, then onEnd on the main thread.
     */
    public abstract static class ThreadPoolRunnable implements Runnable {
        public abstract void onBackground();

        public void onEnd() {
        }

        @Override
        public final void run() {
            onBackground();
            mainHandler.post(this::onEnd);
        }
    }

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void executeEx(Runnable runnable) {
        pool.execute(runnable);
    }
}
