package com.dalrivio.publik;

/**
 * Base of the recording screens: the length the chosen template asks the recording to have.
 */
public abstract class AbstractRecordActivity extends BaseActivity {
    /** The recording's length in milliseconds; 0 while no template is chosen. */
    public float durationMs;

    public void setDuration(float durationMs) {
        this.durationMs = durationMs;
    }
}
