package unnamed;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Tints the frame with one colour from its edges inwards. At intensity 1 the tone starts at the
 * given start/end distances from the centre; lower intensities draw it closer to the centre, and
 * at 0 it covers the whole frame.
 */
public class ToneFilter extends GPUImageVignetteFilter {
    private final float start;
    private final float end;

    public ToneFilter(PointF center, float[] color, float start, float end) {
        super(center, color, start, end);
        this.start = start;
        this.end = end;
    }

    public void setIntensity(float intensity) {
        setVignetteStart(start * intensity);
        setVignetteEnd(end * intensity);
    }
}
