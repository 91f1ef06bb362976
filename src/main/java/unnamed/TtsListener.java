package unnamed;

/**
 * Follows a speech synthesis: it started (and whether it is saved to a file), the saved file is
 * complete, or it failed with the engine's code.
 */
public interface TtsListener {
    void onProcessing(boolean show);

    void onSuccess();

    void onError(int code);
}
