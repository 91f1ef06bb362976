/*
 * Sends in-app broadcasts through LocalBroadcastManager, taking the editor's application context
 * at each send, so intents stay within the app's process.
 */
package com.alvaza.utils.broadcast;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * In-app broadcasts of the engine (for example a newly registered filter).
 */
public class LocalBroadcaster {
    /**
     * Created when the class loads, so getInstance always returns this one object.
     */
    private static final LocalBroadcaster instance = new LocalBroadcaster();

    public static LocalBroadcaster getInstance() {
        return instance;
    }

    public void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(EnhanceVideoEditor.getAppContext()).sendBroadcast(intent);
    }
}
