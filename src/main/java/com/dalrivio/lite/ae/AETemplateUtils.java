package com.dalrivio.lite.ae;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.BlendEffectObject;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.BackgroundMedia;
import com.dalrivio.lite.ae.model.PreProcessInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a downloaded AE template: its zip is unpacked beside it (a folder of the zip's name) and
 * its config.json gives the length ("duration", ms), the steps before it applies ("preProcess":
 * objects with "segment"), and for the music album its music file ("music"), frame rate
 * ("frameRate"), opening and ending ("opening", "ending": seconds), software decoding
 * ("swDecode"), the files laid under it ("background") and the videos blended over it ("blend":
 * objects with "file", "type" screen or chroma, and "mask"); files are named within the folder.
 * The fragment itself is the folder's animation file (data.json), read by AEFragmentUtils.
 */
public class AETemplateUtils {
    private static final String CONFIG = "config.json";

    /** The template, its data path set to the unpacked folder; null when the zip has no config. */
    public static AETemplateInfo parseAE(String zipPath) throws JSONException, IOException {
        File zip = new File(zipPath);
        File dir = new File(zip.getParentFile(), zip.getName().replaceAll("\\.zip$", ""));
        FileUtils.unzip(zip.getPath(), dir.getPath());
        File config = new File(dir, CONFIG);
        if (!config.isFile()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        AETemplateInfo info = new AETemplateInfo();
        info.setDataPath(dir.getAbsolutePath());
        info.setDurationMs((float) json.optDouble("duration", 0));
        JSONArray steps = json.optJSONArray("preProcess");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            info.getProcessInfoList().add(new PreProcessInfo(steps.getJSONObject(i).optBoolean("segment")));
        }
        if (json.has("music")) {
            info.setMusicPath(new File(dir, json.getString("music")).getAbsolutePath());
        }
        info.setFrameRate(json.optInt("frameRate", 25));
        info.setOpeningEnding((float) json.optDouble("opening", 0), (float) json.optDouble("ending", 0));
        info.setSwDecode(json.optBoolean("swDecode"));
        JSONArray background = json.optJSONArray("background");
        for (int i = 0; background != null && i < background.length(); i++) {
            info.getBackground().add(new BackgroundMedia(new File(dir, background.getString(i)).getAbsolutePath()));
        }
        JSONArray blends = json.optJSONArray("blend");
        for (int i = 0; blends != null && i < blends.length(); i++) {
            JSONObject blend = blends.getJSONObject(i);
            BlendEffectObject effect = new BlendEffectObject(new File(dir, blend.getString("file")).getAbsolutePath(),
                    "chroma".equals(blend.optString("type")) ? BlendEffectObject.EffectObjectType.CHROMA
                            : BlendEffectObject.EffectObjectType.SCREEN);
            if (blend.has("mask")) {
                effect.setMaskMediaPath(new File(dir, blend.getString("mask")).getAbsolutePath());
            }
            info.getBlendEffectObject().add(effect);
        }
        return info;
    }
}
