package unnamed;

/**
 * The screen around a panel that can hide its own bottom bar: it hears when the bar goes or comes
 * back.
 */
public interface EditorPanel {
    void onBottomMenuGone(boolean gone);
}
