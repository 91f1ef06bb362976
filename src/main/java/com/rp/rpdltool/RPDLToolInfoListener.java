package com.rp.rpdltool;

/**
 * Told when a file download from the camera ends.
 */
public interface RPDLToolInfoListener {
    void downloadSuccessRtn(String filename);

    void downloadFailRtn(String filename);
}
