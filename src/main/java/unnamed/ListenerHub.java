package unnamed;

/**
 * The editing screen that is open, for the pieces that call it back while it is registered.
 */
public class ListenerHub {
    private static final ListenerHub INSTANCE = new ListenerHub();
    private Object listener;

    public static ListenerHub getInstance() {
        return INSTANCE;
    }

    public void register(Object listener) {
        this.listener = listener;
    }

    public void unregister() {
        listener = null;
    }
}
