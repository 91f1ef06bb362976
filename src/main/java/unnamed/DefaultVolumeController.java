package unnamed;

import com.dalrivio.publik.model.CollageInfo;

/**
 * The edit's own settings held by the editing screens.
 */
public class DefaultVolumeController implements VolumeController {
    /** Full original sound, as the engine's default mix factor. */
    private int factor = 100;
    private CollageInfo watermark;

    @Override
    public int getFactor() {
        return factor;
    }

    @Override
    public void setFactor(int factor) {
        this.factor = factor;
    }

    @Override
    public CollageInfo getWatermark() {
        return watermark;
    }

    @Override
    public void setWatermark(CollageInfo watermark) {
        this.watermark = watermark;
    }
}
