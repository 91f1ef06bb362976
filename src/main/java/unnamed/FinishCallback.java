package unnamed;

/** A panel is done and leaves. */
public interface FinishCallback {
    void onFinish();
}
