package unnamed;

/**
 * Result of setting up a live broadcast: the RTMP address to publish to.
 */
public interface PublishCallback {
    void onSuccess(String publishUrl);

    void onFailed(Throwable throwable);
}
