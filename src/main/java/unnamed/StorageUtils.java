package unnamed;

import android.content.Context;
import android.os.StatFs;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * Free space where downloads are saved, and file removal.
 */
public class StorageUtils {

    /**
     * Bytes free on the storage that holds the app's camera folder.
     */
    public static long getAvailableSize(Context context) {
        StatFs stat = new StatFs(PathUtils.getExternalAppDcimPath());
        return stat.getAvailableBytes();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
