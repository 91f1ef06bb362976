package com.alvaza.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.internal.AEFragmentInfoImpl;
import com.alvaza.models.internal.LayerInfoImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads an AE template's fragment from its animation file (AE's JSON export: size "w"/"h", frame
 * rate "fr", in and out frames "ip"/"op", and its layers with their names, asset ids and frames).
 * Layers named "Replaceable..." (other than text layers) take the user's media. A template's
 * folder stands for its animation file, data.json.
 */
public class AEFragmentUtils {

    public interface AEFragmentListener {
        void onLoadComplete(AEFragmentInfo info);

        void onLoadFailed(int errorCode, String msg);
    }

    private static final int TEXT_LAYER = 5;

    /** Reads on a background thread; the listener hears on the main thread. */
    public static void load(final String path, final AEFragmentListener listener) throws InvalidArgumentException {
        checkPath(resolve(path));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                AEFragmentInfo info = loadSync(path);
                main.post(() -> listener.onLoadComplete(info));
            } catch (InvalidArgumentException e) {
                main.post(() -> listener.onLoadFailed(-1, e.getMessage()));
            }
        }).start();
    }

    public static AEFragmentInfo loadSync(String path) throws InvalidArgumentException {
        path = resolve(path);
        checkPath(path);
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            float frameRate = (float) json.optDouble("fr", 25);
            AEFragmentInfo info = new AEFragmentInfoImpl();
            info.setSize(json.optInt("w"), json.optInt("h"));
            info.setDuration((float) (json.optDouble("op") - json.optDouble("ip")) / frameRate);
            JSONArray layers = json.optJSONArray("layers");
            for (int i = 0; layers != null && i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                AEFragmentInfo.LayerInfo layerInfo = new LayerInfoImpl(layer.optString("nm"));
                layerInfo.setRefId(layer.optString("refId"));
                layerInfo.setTime((float) layer.optDouble("ip") / frameRate, (float) layer.optDouble("op") / frameRate);
                if (layerInfo.getName().startsWith("Replaceable") && layer.optInt("ty") != TEXT_LAYER) {
                    layerInfo.setLayerType(AEFragmentInfo.LayerType.EDIT);
                }
                info.getLayers().add(layerInfo);
            }
            return info;
        } catch (Exception e) {
            throw new InvalidArgumentException("unreadable AE file: " + path);
        }
    }

    private static String resolve(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory() ? new File(path, "data.json").getPath() : path;
    }

    private static void checkPath(String path) throws InvalidArgumentException {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            throw new InvalidArgumentException("no AE file: " + path);
        }
    }
}
