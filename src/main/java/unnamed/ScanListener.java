package unnamed;

/**
 * Follows a scan of the phone's music: each file looked at, and the end.
 */
public interface ScanListener {
    void onFileFound(String path);

    void onScanEnd(int code);
}
