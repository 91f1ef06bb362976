package unnamed;

import com.alvaza.models.AEFragmentInfo;

/**
 * One placed copy of an AE template's fragment: where it starts and ends on the timeline
 * (seconds).
 */
public class AESegment {
    private final float start;
    private final float end;
    private final AEFragmentInfo fragmentInfo;

    public AESegment(float start, float end, AEFragmentInfo fragmentInfo) {
        this.start = start;
        this.end = end;
        this.fragmentInfo = fragmentInfo;
    }

    public float getStart() {
        return start;
    }

    public float getLength() {
        return end - start;
    }

    public AEFragmentInfo getFragmentInfo() {
        return fragmentInfo;
    }
}
