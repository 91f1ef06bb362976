package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dalrivio.lite.demo.zishuo.InscriptionFragment;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.ISortApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an online resource list: its categories from the type URL, then one category's items
 * from the data URL. Both answer JSON with a "data" array; results come on the main thread.
 */
public class EffectLoader {
    public interface Callback {
        void onSortLoaded(ArrayList<ISortApi> list);

        void onDataLoaded(List data, String path);

        default void onLoadFinished() {
        }

        default void onItemsLoaded(List list) {
        }

        /** A request of the loading form below failed (no answer from the server). */
        default void onFailed() {
        }

        /** The category list could not be had; by default the same as an empty list. */
        default void onLoadFailed() {
            onSortLoaded(new ArrayList<>());
        }
    }

    /** The sticker panel's form of the callback: the list and the failure under its names. */
    public interface LoadCallback extends Callback {
        void onListLoaded(List data);

        void onLoadFailed();

        @Override
        default void onItemsLoaded(List list) {
            onListLoaded(list);
        }

        @Override
        default void onFailed() {
            onLoadFailed();
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private final String typeUrl;
    private final String dataUrl;
    private final String type;

    public EffectLoader(Callback callback, String typeUrl, String dataUrl, String type) {
        this.callback = callback;
        this.typeUrl = typeUrl;
        this.dataUrl = dataUrl;
        this.type = type;
    }

    public void loadSorts() {
        new Thread(() -> {
            ArrayList<ISortApi> sorts = new ArrayList<>();
            JSONArray array = post(typeUrl, new FormBody.Builder().add("type", type).build());
            if (array == null && !(callback instanceof LoadCallback)) {
                main.post(callback::onFailed);
            }
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ISortApi sort = new ISortApi();
                    sort.setId(item.optString("id"));
                    sort.setName(item.optString("name"));
                    sort.setType(item.optString("type"));
                    sorts.add(sort);
                }
            }
            if (array == null) {
                main.post(callback::onLoadFailed);
                return;
            }
            main.post(() -> callback.onSortLoaded(sorts));
        }).start();
    }

    /** The items of one category, as sticker styles (id, name, file url, cover icon). */
    public void loadData(String sortId) {
        new Thread(() -> {
            ArrayList<StickerStyle> items = new ArrayList<>();
            JSONArray array = post(dataUrl, new FormBody.Builder().add("type", type).add("category", sortId).build());
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    StickerStyle style = new StickerStyle();
                    style.id = item.optString("id");
                    style.styleId = item.optInt("id");
                    style.name = item.optString("name");
                    style.url = item.optString("file");
                    style.icon = item.optString("cover");
                    items.add(style);
                }
            }
            main.post(() -> {
                callback.onDataLoaded(items, dataUrl);
                callback.onLoadFinished();
            });
        }).start();
    }

    /** The categories, as the lists that load them name it. */
    public void load() {
        loadSorts();
    }

    /**
     * The items of one category as the list of this type takes them (music for "music", inscriptions for "inscription", filters for "filter2", else
     * special effects of the sort's type for "specialeffects", else sticker styles), with the category's id; a failed request reports onFailed instead.
     */
    public void loadData(String sortId, String name) {
        new Thread(() -> {
            JSONArray array = post(dataUrl, new FormBody.Builder().add("type", type).add("category", sortId).build());
            ArrayList<Object> items = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(toItem(item, sortId, name, items.isEmpty()));
                }
            }
            main.post(() -> {
                if (array == null) {
                    callback.onFailed();
                } else {
                    callback.onDataLoaded(items, sortId);
                }
            });
        }).start();
    }

    /** Fetches a category's items ahead of showing it; they come to onItemsLoaded. */
    public void preload(String sortId, String name) {
        new Thread(() -> {
            JSONArray array = post(dataUrl, new FormBody.Builder().add("type", type).add("category", sortId).build());
            ArrayList<Object> items = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(toItem(item, sortId, name, items.isEmpty()));
                }
            }
            main.post(() -> callback.onItemsLoaded(items));
        }).start();
    }

    private Object toItem(JSONObject item, String sortId, String name, boolean first) {
        if ("music".equals(type)) {
            int duration = (int) (item.optDouble("duration", 0) * 1000);
            return new AudioMusicInfo(item.optString("file"), item.optString("name"), 0, duration, duration);
        }
        if ("inscription".equals(type)) {
            ArrayList<String> lines = new ArrayList<>();
            JSONArray array = item.optJSONArray("lines");
            for (int i = 0; array != null && i < array.length(); i++) {
                lines.add(array.optString(i));
            }
            return new InscriptionFragment.InscriptionData(item.optString("name"), item.optInt("times"), lines);
        }
        if ("specialeffects".equals(type)) {
            EffectItem effect = new EffectItem(item.optString("id"), item.optString("name"), item.optString("file"), item.optString("cover"),
                    name, (float) item.optDouble("duration", 0), item.optInt("version"));
            effect.setUpdateTime(item.optLong("updatetime"));
            return effect;
        }
        if ("filter2".equals(type)) {
            FilterInfo filter = new FilterInfo(item.optString("file"), item.optString("cover"), item.optString("name"), "", item.optInt("version"));
            filter.setSortId(sortId);
            filter.setFirst(first);
            return filter;
        }
        StickerStyle style = new StickerStyle();
        style.id = item.optString("id");
        style.styleId = item.optInt("id");
        style.category = sortId;
        style.categoryId = sortId;
        style.name = item.optString("name");
        style.url = item.optString("file");
        style.icon = item.optString("cover");
        style.iconPath = style.icon;
        return style;
    }

    private static JSONArray post(String url, FormBody body) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string()).optJSONArray("data");
        } catch (Exception e) {
            return null;
        }
    }
}
