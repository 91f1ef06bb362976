package com.alvaza.utils.timeline;

/**
 * The screen that hosts an editor's captions.
 */
public interface EditorHost {
}
