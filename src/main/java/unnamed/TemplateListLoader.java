/*
 * A background thread posts a form to dataUrl and maps each JSON item into an AETemplateInfo. It
 * then hands the list, or null, to the callback through a main-looper Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dalrivio.lite.ae.model.AETemplateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one category of AE templates from the resource server's data URL (the same request as
 * EffectLoader's: type and category, a JSON "data" array), each as a template not yet downloaded
 * (id, name, cover icon, zip url, update time); results come on the main thread, null on failure.
 */
public class TemplateListLoader {
    /**
     * One client shared by every loader, so OkHttp pools connections and threads across loads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final EffectLoader.Callback callback;
    private final String dataUrl;
    private final String type;

    public TemplateListLoader(EffectLoader.Callback callback, String typeUrl, String dataUrl, String type) {
        this.callback = callback;
        this.dataUrl = dataUrl;
        this.type = type;
    }

    /**
     * Each call starts its own thread, so overlapping calls each deliver their own callback pair,
     * in whatever order they finish.
     */
    public void load(String sortId) {
        new Thread(() -> {
            ArrayList<AETemplateInfo> templates = null;
            // A null sortId is sent as an empty category.
            FormBody body = new FormBody.Builder().add("type", type).add("category", sortId == null ? "" : sortId).build();
            try (Response response = CLIENT.newCall(new Request.Builder().url(dataUrl).post(body).build()).execute()) {
                // A non-success status or a missing body leaves templates null, so the callback
                // sees the same null as after an exception.
                if (response.isSuccessful() && response.body() != null) {
                    JSONArray array = new JSONObject(response.body().string()).optJSONArray("data");
                    // A successful reply with no "data" array still yields an empty list rather
                    // than null.
                    templates = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        AETemplateInfo info = new AETemplateInfo();
                        info.setName(item.optString("name"));
                        info.setIconPath(item.optString("cover"));
                        info.setUrl(item.optString("file"));
                        info.setUpdatetime(item.optLong("updatetime"));
                        info.setId(item.optInt("id"));
                        // The "cover" value fills both the icon path and the cover URL.
                        info.setCoverUrl(item.optString("cover"));
                        templates.add(info);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a JSON error partway through the array, discards the
                // items already read and reports null.
                templates = null;
            }
            // Copied into a local variable because the lambda cannot capture templates, which is
            // reassigned above.
            ArrayList<AETemplateInfo> result = templates;
            main.post(() -> {
                callback.onDataLoaded(result, dataUrl);
                // Runs in the same posted runnable as onDataLoaded, so it always follows it, on
                // success or failure.
                callback.onLoadFinished();
            });
        }).start();
    }
}
