package com.alvaza.recorder.modal;

/**
 * Hears about a preview layer's item.
 */
public interface VisualItemCallback {
}
