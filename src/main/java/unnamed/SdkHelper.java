package unnamed;

import android.content.Context;

/**
 * Keeps the application context while a resource list that downloads is showing.
 */
public class SdkHelper {
    private static final SdkHelper INSTANCE = new SdkHelper();
    private Context context;

    public static SdkHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void release() {
        context = null;
    }
}
