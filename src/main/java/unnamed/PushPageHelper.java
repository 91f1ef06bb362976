package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Reads the page a push notification asks to open from the launch extras ("page").
 */
public class PushPageHelper {

    public interface PageCallback {
        void onPage(int page);
    }

    public static void handlePageExtras(Context context, Bundle extras, PageCallback callback) {
        if (extras != null && extras.containsKey("page")) {
            callback.onPage(extras.getInt("page"));
        }
    }
}
