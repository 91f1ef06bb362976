package unnamed;

/**
 * The edit's own settings that panels change: the original sound's mix factor (0..100).
 */
public interface VolumeController {

    int getFactor();

    void setFactor(int factor);
}
