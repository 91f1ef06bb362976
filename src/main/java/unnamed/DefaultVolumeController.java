package unnamed;

/**
 * The edit's own settings held by the editing screens.
 */
public class DefaultVolumeController implements VolumeController {
    /** Full original sound, as the engine's default mix factor. */
    private int factor = 100;

    @Override
    public int getFactor() {
        return factor;
    }

    @Override
    public void setFactor(int factor) {
        this.factor = factor;
    }
}
