package com.alvaza.listener;

import com.alvaza.models.ExtraDrawFrame;

/**
 * Draws over a frame of a media when the engine shows it; returns what the engine is told back.
 */
public interface ExtraDrawFrameListener {
    long onDrawFrame(ExtraDrawFrame frame, long time, Object extra);
}
