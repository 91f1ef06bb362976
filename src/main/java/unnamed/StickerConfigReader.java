/*
 * Fills a StickerStyle from the JSON text of a config file, and keeps the preview size the editing
 * screen reports. An empty file leaves the style untouched, and each missing key keeps the style's
 * current value, so values set before the call survive. Frame and picture names are resolved
 * against the config's folder. A malformed document surfaces as an IOException wrapping the
 * JSONException.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.RectF;

import com.alvaza.base.lib.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Reads an unpacked sticker's or caption style's config.json into its style: name, type, scale,
 * rotation, text and colour, a sticker's pictures (file names beside the config) and a caption's
 * frames.
 */
public class StickerConfigReader {

    /** The preview's size (pixels) on the editing screen that shows it now. */
    public static int previewWidth, previewHeight;

    /**
     * These are static, so every reader sees the last size set.
     */
    public static void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Whether two lists hold the same items in the same order. */
    public static boolean listEquals(java.util.List<?> list, java.util.List<?> other) {
        // Two nulls count as equal and one null as unequal; otherwise List.equals compares element
        // by element.
        return list == null ? other == null : other != null && list.equals(other);
    }

    /** [left, top, right, bottom], fractions of the frame. */
    private static RectF readRect(JSONArray array) throws JSONException {
        // Needs four numbers; a shorter array throws JSONException, which readConfig turns into
        // IOException.
        return new RectF((float) array.getDouble(0), (float) array.getDouble(1), (float) array.getDouble(2),
                (float) array.getDouble(3));
    }

    public static void readConfig(File configFile, StickerStyle style) throws IOException {
        String text = FileUtils.readTxtFile(configFile);
        if (text == null || text.isEmpty()) {
            return;
        }
        // Fields are set in order, so an error partway leaves the earlier ones already changed on
        // the style.
        try {
            JSONObject json = new JSONObject(text);
            style.name = json.optString("name", style.name);
            style.type = json.optInt("type", style.type);
            style.fontCode = json.optString("fontCode", style.fontCode);
            style.setHint(json.optString("hint", style.getHint()));
            style.vertical = json.optBoolean("vertical", style.vertical);
            style.singleLine = json.optBoolean("singleLine", style.singleLine);
            if (json.has("textColor")) {
                style.setTextColor(Color.parseColor(json.getString("textColor")));
            }
            style.disf = (float) json.optDouble("disf", style.disf);
            style.rotateAngle = (float) json.optDouble("rotateAngle", style.rotateAngle);
            style.frameDuration = json.optInt("duration", style.frameDuration);
            if (json.has("showRect")) {
                style.showRect = readRect(json.getJSONArray("showRect"));
            }
            if (json.has("textRect")) {
                style.setTextRect(readRect(json.getJSONArray("textRect")));
            }
            JSONArray frames = json.optJSONArray("frames");
            for (int i = 0; frames != null && i < frames.length(); i++) {
                JSONObject frame = frames.getJSONObject(i);
                int time = frame.getInt("time");
                // Keyed by time, so two frames with the same time keep only the later one; pic
                // becomes a path beside the config file.
                style.frames.put(time, new StyleFrame(time, new File(configFile.getParent(), frame.getString("pic")).getPath()));
            }
            JSONArray spans = json.optJSONArray("timeArrays");
            for (int i = 0; spans != null && i < spans.length(); i++) {
                JSONObject span = spans.getJSONObject(i);
                style.timeArrays.add(new TimeRange(span.getInt("begin"), span.getInt("end")));
            }
            // disf is read again as the default scale. With disf 1.5 both fields become 1.5;
            // without the key, defaultDisf keeps its old value, for example 0, which
            // hasDefaultDisf reads as none.
            style.defaultDisf = (float) json.optDouble("disf", style.defaultDisf);
            style.defaultText = json.optString("text", style.defaultText);
            // Taken after textColor is read, so it is either the parsed colour or the colour the
            // style already had.
            style.defaultColor = style.getTextColor();
            JSONArray pictures = json.optJSONArray("pictures");
            for (int i = 0; pictures != null && i < pictures.length(); i++) {
                // Layer keys run from 0 in array order and replace any layer already stored at the
                // same index.
                style.layers.put(i, new StickerStyle.Layer(new File(configFile.getParentFile(), pictures.optString(i)).getAbsolutePath()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
