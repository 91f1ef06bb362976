package unnamed;

import com.alvaza.models.MediaObject;

/**
 * One picked medium in a splice: the medium and how loud its own sound mixes in (0..100).
 */
public class SpliceItemInfo {
    private final MediaObject mediaObject;
    private int mixFactor = 100;

    public SpliceItemInfo(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public MediaObject getMediaObject() {
        return mediaObject;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }
}
