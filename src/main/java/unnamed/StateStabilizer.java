package unnamed;

/**
 * Stabilises a state. apply is the default-argument form of a stabilize(state, flag) call, as
 * StateUtils calls it: bit 0 of mask set means flag takes its default.
 */
public final class StateStabilizer {

    /**
     * A StateValue holds no part that changes, so it is returned as it is, whatever the flag.
     */
    public static StateValue apply(StateValue state, boolean flag, int mask, Object marker) {
        return state;
    }
}
