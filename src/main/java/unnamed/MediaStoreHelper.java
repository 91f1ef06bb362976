package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * Where downloaded camera media are saved on the phone, and how the phone's gallery learns of them.
 */
public class MediaStoreHelper {

    /**
     * The file name in the app's camera folder (created when missing).
     */
    public static File getSaveFile(String name) {
        File dir = new File(PathUtils.getExternalAppDcimPath(), "SportDV");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Adds the file to the media store so the gallery lists it.
     */
    public static void scanFile(Context context, File file, boolean isVideo) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                new String[]{isVideo ? "video/mp4" : "image/jpeg"}, null);
    }
}
