package unnamed;

import com.dalrivio.publik.utils.IMediaParamImp;

/**
 * The editing screen as the toning panel sees it: the current media's adjustment, previewed as it
 * changes and committed at the end of a drag.
 */
public interface MediaEditor {

    /** A drag on one adjustment (named by its text) starts. */
    void onToningStart(int textRes, float value);

    /** The adjustment changed; the preview follows. */
    void onToningChanged(float value);

    /** The current media's adjustment, which the panel writes into. */
    IMediaParamImp getMediaParam();

    void commitToning();
}
