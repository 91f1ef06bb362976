package unnamed;

/**
 * The screen around a panel that can hide its own bottom bar: it hears when the bar goes or comes
 * back.
 */
public interface EditorPanel {
    void onBottomMenuGone(boolean gone);

    /** Whether the screen's own menu takes taps while the panel edits. */
    void setMenuEnabled(boolean enabled);

    default void setActionEnabled(boolean enabled) {
        setMenuEnabled(enabled);
    }

    /** The collage panel changed the edit's pictures in picture. */
    default void setCollageChanged(boolean changed) {
    }
}
