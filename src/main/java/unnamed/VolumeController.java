package unnamed;

import com.dalrivio.publik.model.CollageInfo;

/**
 * The edit's own settings that panels change: the original sound's mix factor (0..100) and the
 * watermark laid over the whole edit (null for none).
 */
public interface VolumeController {

    int getFactor();

    void setFactor(int factor);

    CollageInfo getWatermark();

    void setWatermark(CollageInfo watermark);
}
