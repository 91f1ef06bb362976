package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether a context belongs to a screen of the app's object graph.
 */
public class FragmentContextHelper {
    public static boolean isHiltAttached(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper) {
            if (base instanceof GeneratedComponentManagerHolder) {
                return true;
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return false;
    }
}
