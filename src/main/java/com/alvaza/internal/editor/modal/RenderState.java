package com.alvaza.internal.editor.modal;

/**
 * The native renderer's drawing state that models are drawn with at a frame; the Java side only
 * hands it on.
 */
public class RenderState {
}
