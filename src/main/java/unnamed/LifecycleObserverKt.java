/*
 * Static hooks named after DefaultLifecycleObserver's callbacks; every body is empty, so each call
 * does nothing and neither argument is touched.
 */
package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleObserverKt {
    public static void onCreate(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onDestroy(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }

    public static void onStop(DefaultLifecycleObserver observer, LifecycleOwner owner) {
    }
}
