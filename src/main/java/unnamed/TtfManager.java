package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the subtitle fonts: the folder their files are saved in (one file per font code) and the
 * last loaded font list.
 */
public class TtfManager {
    private static final TtfManager INSTANCE = new TtfManager();
    private Context context;
    private File folder;

    public static TtfManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        folder = new File(this.context.getFilesDir(), "ttf");
        folder.mkdirs();
    }

    public void register(Context context) {
        init(context);
    }

    public void unregister() {
        context = null;
    }

    public void release() {
        context = null;
    }

    /** Where a font's file is saved. */
    public File getTtfFile(String code) {
        return new File(folder, code + ".ttf");
    }

    /** The saved file of a font, null when it is not downloaded. */
    public String getTtfPath(String code) {
        if (folder == null || code == null) {
            return null;
        }
        File file = getTtfFile(code);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public void saveList(ArrayList<TtfItem> items) {
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (TtfItem item : items) {
                array.put(new JSONObject().put("code", item.code).put("name", item.name)
                        .put("url", item.url).put("icon", item.icon));
            }
        } catch (Exception e) {
            return;
        }
        prefs().edit().putString("list", array.toString()).apply();
    }

    /**
     * The last saved list; without a list url (fromUrl false) only the fonts whose files are on
     * the device.
     */
    public ArrayList<TtfItem> getCachedList(boolean fromUrl) {
        ArrayList<TtfItem> items = new ArrayList<>();
        if (context == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(prefs().getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                TtfItem item = new TtfItem();
                item.code = object.optString("code");
                item.name = object.optString("name");
                item.url = object.optString("url");
                item.icon = object.optString("icon");
                item.localPath = getTtfPath(item.code);
                if (fromUrl || item.isDownloaded()) {
                    items.add(item);
                }
            }
        } catch (Exception e) {
            return items;
        }
        return items;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ttf_list", Context.MODE_PRIVATE);
    }
}
