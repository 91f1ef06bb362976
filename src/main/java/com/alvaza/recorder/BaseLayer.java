package com.alvaza.recorder;

/**
 * A layer of the recorder's preview that shows its items at the preview's time: it is active or
 * paused, working (recording) or not, and runs its time at a scale.
 */
public class BaseLayer {
    protected final RecorderPreviewUtil preview;
    private boolean active = true;
    private boolean working;
    private double timeScale = 1;
    private long time;

    public BaseLayer(RecorderPreviewUtil preview) {
        this.preview = preview;
    }

    /** Pauses (false) or activates it; working tells whether a recording is on. */
    public void setActive(boolean active, boolean working) {
        this.active = active;
        this.working = working;
    }

    public void resume() {
        active = true;
    }

    public void setTimeScale(double timeScale) {
        this.timeScale = timeScale;
    }

    /** Takes the preview's time (ms), scaled, while active. */
    public void update(long atTime) {
        if (active) {
            time = (long) (atTime * timeScale);
        }
    }
}
