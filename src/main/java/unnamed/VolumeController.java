package unnamed;

import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.GraffitiInfo;

import java.util.ArrayList;

/**
 * The edit's own settings that panels change: the original sound's mix factor (0..100) and the
 * watermark laid over the whole edit (null for none).
 */
public interface VolumeController {

    int getFactor();

    void setFactor(int factor);

    CollageInfo getWatermark();

    void setWatermark(CollageInfo watermark);

    /** The edit's drawings (graffiti panel). */
    ArrayList<GraffitiInfo> getGraffitiList();

    void setGraffitiList(ArrayList<GraffitiInfo> list);
}
