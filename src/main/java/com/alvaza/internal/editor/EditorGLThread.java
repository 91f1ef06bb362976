/*
 * A single handler thread shared by every caller and started on first request. getHandler builds
 * one Handler on its looper, lazily.
 */
package com.alvaza.internal.editor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread the engine draws on; frame callbacks of its textures arrive here.
 */
final class EditorGLThread extends HandlerThread {
    private static EditorGLThread instance;
    private Handler handler;

    private EditorGLThread() {
        super("AlvaZa-EGLDraw");
    }

    public static synchronized EditorGLThread getEGLDrawThreadInstance() {
        if (instance == null) {
            instance = new EditorGLThread();
            // Started before it is handed out, so getLooper in getHandler waits for a running
            // thread's looper.
            instance.start();
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
