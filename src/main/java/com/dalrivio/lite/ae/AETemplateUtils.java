package com.dalrivio.lite.ae;

import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.PreProcessInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a downloaded AE template: its zip is unpacked beside it (a folder of the zip's name) and
 * its config.json gives the length ("duration", ms) and the steps before it applies
 * ("preProcess": objects with "segment").
 */
public class AETemplateUtils {
    private static final String CONFIG = "config.json";

    /** The template, its data path set to the unpacked folder; null when the zip has no config. */
    public static AETemplateInfo parseAE(String zipPath) throws JSONException, IOException {
        File zip = new File(zipPath);
        File dir = new File(zip.getParentFile(), zip.getName().replaceAll("\\.zip$", ""));
        unzip(zip, dir);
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
        return info;
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
