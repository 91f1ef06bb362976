/*
 * Wrappers that call StateStabilizer.apply with fixed extra arguments.
 */
package unnamed;

public final class StateUtils {

    public static final StateValue stabilize(StateValue state) {
        // Adds nothing of its own and gives the same result as stabilizeState.
        return stabilizeState(state);
    }

    public static final StateValue stabilizeState(StateValue state) {
        // default-argument call form: flag false, mask 1
        return StateStabilizer.apply(state, false, 1, null);
    }
}
