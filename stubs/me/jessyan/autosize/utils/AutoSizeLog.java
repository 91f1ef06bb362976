// Stand-in for AndroidAutoSize (JessYan): its debug log.
package me.jessyan.autosize.utils;

import android.util.Log;

public class AutoSizeLog {
    public static void d(String message) {
        Log.d("AndroidAutoSize", message);
    }
}
