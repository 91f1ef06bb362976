/*
 * Start and end dispatch helpers for a Compose Applier. Each "All" method forwards to its single
 * counterpart, and that counterpart's body is empty.
 */
package unnamed;

import androidx.compose.runtime.Applier;

public final class ApplierKt {
    public static void dispatchStartAll(Applier applier) {
        dispatchStart(applier);
    }

    public static void dispatchStart(Applier applier) {
    }

    public static void dispatchEndAll(Applier applier) {
        dispatchEnd(applier);
    }

    public static void dispatchEnd(Applier applier) {
    }
}
