package unnamed;

import android.content.Context;

import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings picked media into the edit: each must be a file that is there; an empty pick is cancelled.
 */
public class MediaImporter {
    private final Context context;

    public MediaImporter(Context context) {
        this.context = context;
    }

    public void importMedia(List<MediaObject> list, ImportCallback callback) {
        List<MediaObject> imported = new ArrayList<>();
        for (MediaObject mediaObject : list) {
            if (mediaObject.getMediaPath() != null && new java.io.File(mediaObject.getMediaPath()).exists()) {
                imported.add(mediaObject);
            }
        }
        if (imported.isEmpty()) {
            callback.onImportCancelled();
        } else {
            callback.onImported(imported);
        }
    }

    public interface ImportCallback {
        void onImportCancelled();

        void onImported(List<MediaObject> list);
    }
}
