/*
 * Holds the time effect chosen in the effects panel and its span. EffectMerger.merge reads this
 * state and adds it as one extra effect after the span effects, skipping it while the type is
 * NONE.
 */
package unnamed;

import android.content.Context;

import com.alvaza.models.EffectType;

/**
 * The edit's one time effect (slow, repeat, reverse; NONE for none) and its span (s).
 */
public class EffectTimeState {
    private EffectType type = EffectType.NONE;
    private float startTime;
    private float endTime;

    public EffectTimeState(Context context) {
    }

    public EffectType getType() {
        return type;
    }

    public void setType(EffectType type) {
        this.type = type;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * Derived from the two bounds, not stored: start 2 and end 5.5 give 3.5. The value is not
     * clamped, so an end before the start yields a negative length.
     */
    public float getDuration() {
        return endTime - startTime;
    }
}
