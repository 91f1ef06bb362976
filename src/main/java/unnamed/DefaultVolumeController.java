package unnamed;

import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.GraffitiInfo;

import java.util.ArrayList;

/**
 * The edit's own settings held by the editing screens.
 */
public class DefaultVolumeController implements VolumeController {
    /** Full original sound, as the engine's default mix factor. */
    private int factor = 100;
    private CollageInfo watermark;
    private ArrayList<GraffitiInfo> graffitiList = new ArrayList<>();
    /** The edit's length (ms). */
    private int duration;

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

    @Override
    public ArrayList<GraffitiInfo> getGraffitiList() {
        return graffitiList;
    }

    @Override
    public void setGraffitiList(ArrayList<GraffitiInfo> list) {
        graffitiList = list;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
