package com.alvaza.utils.timeline;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of the engine's extra-draw requests, each with the actions (one per drawn model)
 * it listens for. Requests are delivered in the sender's thread.
 */
public class DrawRegistry {
    private static final DrawRegistry instance = new DrawRegistry();

    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    public static DrawRegistry instance() {
        return instance;
    }

    public synchronized void register(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    /** Drops every filter the receiver registered. */
    public synchronized void unregister(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    /** Hands the intent to each receiver with a filter for its action; false when none has one. */
    public boolean send(Intent intent) {
        List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < receivers.size(); i++) {
                if (filters.get(i).matchAction(intent.getAction()) && !matched.contains(receivers.get(i))) {
                    matched.add(receivers.get(i));
                }
            }
        }
        for (BroadcastReceiver receiver : matched) {
            receiver.onReceive(null, intent);
        }
        return !matched.isEmpty();
    }
}
