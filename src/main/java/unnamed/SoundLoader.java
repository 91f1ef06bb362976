/*
 * Fetches sound categories on a background thread by posting the media type as form field type and
 * parsing the data array of the JSON answer. Results and failures reach LoadCallback on the main
 * thread through a Handler; only onSoundsLoaded and onLoadFailed are called here. SoundListAdapter
 * downloads through the same CLIENT.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the sound categories from the resource server's type URL (a form post of the media type):
 * each category's id and, in the same order, its name as a MusicList.
 */
public class SoundLoader {
    public interface LoadCallback {
        void onSoundsLoaded(ArrayList<String> paths, ArrayList<MusicList> lists);

        void onMusicLoaded(ArrayList<MusicList> categories);

        void onPathsLoaded(List paths);

        void onLoadFailed();
    }

    static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LoadCallback callback;

    public SoundLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void load(String typeUrl, String mediaType) {
        // A null or empty URL fails at once on the caller's thread, without a request.
        if (TextUtils.isEmpty(typeUrl)) {
            callback.onLoadFailed();
            return;
        }
        new Thread(() -> {
            JSONObject answer = post(typeUrl, new FormBody.Builder().add("type", mediaType).build());
            JSONArray array = answer == null ? null : answer.optJSONArray("data");
            // A null answer and an answer with no data array both end in onLoadFailed.
            if (array == null) {
                main.post(callback::onLoadFailed);
                return;
            }
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<MusicList> lists = new ArrayList<>();
            // Entries that are not objects are skipped in both lists, so ids.get(i) and
            // lists.get(i) describe the same category; a missing id or name becomes an empty
            // string.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ids.add(item.optString("id"));
                    lists.add(new MusicList(item.optString("name")));
                }
            }
            main.post(() -> callback.onSoundsLoaded(ids, lists));
        }).start();
    }

    /** The server's answer, or null when it fails or is no JSON. */
    static JSONObject post(String url, FormBody body) {
        // A non-2xx status, a missing body, a network error or a body that does not parse as a
        // JSON object all yield null.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            return null;
        }
    }
}
