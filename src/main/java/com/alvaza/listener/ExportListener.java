package com.alvaza.listener;

/**
 * Progress and result of an export.
 */
public interface ExportListener {
    void onExportStart();

    /**
     * @return false to cancel the export
     */
    boolean onExporting(int progress, int max);

    /**
     * @param result VirtualVideo.RESULT_SUCCESS or above on success, a negative error otherwise
     */
    void onExportEnd(int result, int extra, String info);
}
