package unnamed;

/** Hears that a tool panel closed (its change kept or dropped). */
public interface CloseListener {
    void onClose();
}
