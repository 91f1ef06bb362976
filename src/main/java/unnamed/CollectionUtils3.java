package unnamed;

import com.alvaza.base.lib.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Reads an unpacked sticker's config.json into its style: name, type, default angle, scale, text
 * and colour, and its pictures (file names beside the config).
 */
public class CollectionUtils3 {

    /** The preview's size (pixels) on the editing screen that shows it now. */
    public static int previewWidth, previewHeight;

    public static void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Whether two lists hold the same items in the same order. */
    public static boolean listEquals(java.util.List<?> list, java.util.List<?> other) {
        return list == null ? other == null : other != null && list.equals(other);
    }

    public static void readConfig(File configFile, StickerStyle style) throws IOException {
        String text = FileUtils.readTxtFile(configFile);
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            style.name = json.optString("name", style.name);
            style.styleType = json.optInt("type", style.styleType);
            style.defaultRotate = (float) json.optDouble("rotate", style.defaultRotate);
            style.defaultDisf = (float) json.optDouble("disf", style.defaultDisf);
            style.defaultText = json.optString("text", style.defaultText);
            style.defaultColor = json.optInt("color", style.defaultColor);
            org.json.JSONArray pictures = json.optJSONArray("pictures");
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                style.layers.put(i, new StickerStyle.Layer(new File(configFile.getParentFile(), pictures.optString(i)).getAbsolutePath()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
