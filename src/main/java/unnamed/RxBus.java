package unnamed;

/**
 * The event bus under its other name: the same bus as EventBus2.
 */
public class RxBus {

    public static EventBus2 getDefault() {
        return EventBus2.getDefault();
    }

    public static EventBus2 getInstance() {
        return EventBus2.getDefault();
    }
}
