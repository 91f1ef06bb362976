package com.alvaza.utils.timeline;

import com.alvaza.models.internal.ExtraDrawIntent;

/**
 * Hands the engine's extra-draw requests to the media that draw them, in the engine's draw
 * thread, so the result is in the intent when submit returns.
 */
public class DrawQueue {
    private static final DrawQueue instance = new DrawQueue();

    public static DrawQueue getInstance() {
        return instance;
    }

    public void submit(ExtraDrawIntent intent) {
        intent.result = 0;
        DrawRegistry.instance().send(intent);
    }
}
