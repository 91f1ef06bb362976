package com.dalrivio.publik;

import android.view.View;

import com.alvaza.models.VideoConfig;
import com.dalrivio.api.manager.ExportConfiguration;

import java.io.File;

/**
 * Base of the screens that export what they edit (a video, a GIF, a sound): the screen names its
 * export settings and does the export; startExport prepares the settings and the folder first.
 */
public abstract class BaseExportActivity extends BaseActivity {
    /** The running export's type: 1 video, 2 GIF, 3 audio. */
    public int exportType;
    /** The exported video's encoding settings, from the export configuration. */
    public VideoConfig exportParams;
    /** The preview frame a logo would be placed over. */
    public View watermarkParent;

    public abstract ExportConfiguration getExportConfig();

    /** Does the export, once startExport has prepared it; a screen that exports its own way has none. */
    public void onExport() {
    }

    /** Prepares an export of a type: its encoding settings and the save folder, then onExport. */
    public void startExport(int type) {
        exportType = type;
        ExportConfiguration config = getExportConfig();
        exportParams = new VideoConfig().setVideoEncodingBitRate(config.videoBitrate);
        new File(config.saveDir).mkdirs();
        onExport();
    }

    /**
     * Remembers the preview frame a logo is laid over. The export configuration names no logo, so
     * none is shown and fixWatermarkRect has nothing to place.
     */
    public void showWatermark(View previewLayout) {
        watermarkParent = previewLayout;
    }

    public void fixWatermarkRect(int padding) {
    }

    /** Stops a pending animation of a control bar, so it stays shown while the user drags. */
    public void clearAnimDelayControl(View view) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
    }
}
