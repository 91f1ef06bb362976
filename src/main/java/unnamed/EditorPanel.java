package unnamed;

/**
 * The screen around a panel that can hide its own bottom bar: it hears when the bar goes or comes
 * back.
 */
public interface EditorPanel {
    void onBottomMenuGone(boolean gone);

    /** Whether the screen's own menu takes taps while the panel edits. */
    void setMenuEnabled(boolean enabled);
}
