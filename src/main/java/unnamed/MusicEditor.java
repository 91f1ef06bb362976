package unnamed;

/**
 * The editing screen's project settings: the original sound's mix and the output's settings.
 */
public interface MusicEditor {

    VolumeController getVolumeController();

    EditConfig getVideoConfig();

    /** The edit's sound settings (the same settings). */
    default EditConfig getParamData() {
        return getVideoConfig();
    }
}
