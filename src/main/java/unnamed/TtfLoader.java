package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the subtitle font list: from a list url (JSON with a "data" array of id, name, file,
 * cover) or, without one, the fonts already saved on the device. Runs on the caller's thread.
 */
public class TtfLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static volatile Call current;

    /** Null when the list can't be had. */
    public static ArrayList<TtfItem> loadListFromPath(String url) {
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        current = call;
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JSONArray array = new JSONObject(response.body().string()).optJSONArray("data");
            if (array == null) {
                return null;
            }
            ArrayList<TtfItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    TtfItem item = new TtfItem();
                    item.code = object.optString("id");
                    item.name = object.optString("name");
                    item.url = object.optString("file");
                    item.icon = object.optString("cover");
                    item.localPath = TtfManager.getInstance().getTtfPath(item.code);
                    items.add(item);
                }
            }
            return items;
        } catch (Exception e) {
            return null;
        } finally {
            current = null;
        }
    }

    /** The fonts saved on the device; the listener hears when the list is ready. */
    public static ArrayList<TtfItem> loadList(Context context, TtfLoadCallbacks.RefreshListener listener) {
        TtfManager.getInstance().init(context);
        ArrayList<TtfItem> items = TtfManager.getInstance().getCachedList(false);
        if (listener != null) {
            listener.onRefresh();
        }
        return items;
    }

    /** Stops a list request still running. */
    public static void release() {
        Call call = current;
        if (call != null) {
            call.cancel();
        }
    }
}
