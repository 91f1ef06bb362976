// Stand-in for Alibaba NUI (not served): the SDK's workspace directory; the SDK's own resource files are not here.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    /** The SDK's workspace in the app's files. */
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }

    /** Makes the workspace; there are no SDK resources to copy into it. */
    public static boolean copyAssetsData(Context context) {
        return new File(getModelPath(context)).mkdirs();
    }
}
