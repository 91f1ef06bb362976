package unnamed;

/**
 * The editing screen told that a panel's edit was applied (1) or not; the panels call it under
 * several names.
 */
public interface EditResultCallback {
    void onResult(int result);

    default void onEditResult(int result) {
        onResult(result);
    }

    default void onEditChanged(int result) {
        onResult(result);
    }

    default void onEvent(int result) {
        onResult(result);
    }
}
