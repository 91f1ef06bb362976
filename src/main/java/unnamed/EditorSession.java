package unnamed;

/**
 * The edit being worked on, shared by the editor's screens and panels.
 */
public class EditorSession {
    private static final EditorSession INSTANCE = new EditorSession();
    /** The edit's length in milliseconds. */
    private int duration;

    public static EditorSession getInstance() {
        return INSTANCE;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
