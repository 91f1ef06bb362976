// Stand-in for the cloud speech recognition behind automatic subtitles (not available here): recognition
// is not supported, and a request ends in the service error.
package unnamed;

import android.content.Context;

import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;

import java.util.List;

/**
 * Automatic subtitles: speech recognition of an edit's sound, which needs a cloud recognition
 * service; the app has none, so recognition is not supported and every request ends in the
 * service error.
 */
public class AutoRecognizer implements BasePresenter {

    /** The recognised sentences (FindText.TextInfo), or null and the reason. */
    public interface Callback {
        void onResult(List list, String message);
    }

    public AutoRecognizer(Context context) {
    }

    public static boolean isSupported() {
        return false;
    }

    /** Whether any media of the scenes has a sound track that is not muted. */
    public boolean hasAudio(List<Scene> scenes) {
        for (Scene scene : scenes) {
            for (MediaObject media : scene.getAllMedia()) {
                if (media.isHasAudio() && !media.isAudioMute()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void recognize(Context context, List<Scene> scenes, Callback callback) {
        callback.onResult(null, context.getString(R.string.auto_server_error));
    }

    public void cancel() {
    }

    @Override
    public void release() {
        cancel();
    }
}
