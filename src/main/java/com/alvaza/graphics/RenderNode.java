package com.alvaza.graphics;

/**
 * A node of the engine's render tree that custom drawing is recorded into.
 */
public class RenderNode {
    private Canvas recording;

    public static RenderNode createRootNode() {
        return new RenderNode();
    }

    /** Starts recording: the returned canvas draws into this node. */
    public Canvas start(int width, int height) {
        recording = new Canvas(width, height);
        return recording;
    }

    public void destroy() {
        recording = null;
    }

    public void end(Canvas canvas) {
        if (recording == canvas) {
            recording = null;
        }
    }
}
