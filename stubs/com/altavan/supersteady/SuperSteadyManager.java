// Stand-in for the super-steady engine's entry (a native stabilisation engine, not rebuilt): loads a
// camera model's stabilisation config from the app's raw resources.
package com.altavan.supersteady;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import unnamed.ConfigManager;

public class SuperSteadyManager {

    /**
     * Loads the config of model (the raw resource kdconfig); false when there is no model or no
     * config.
     */
    public static boolean init(String model, Context context) {
        if (model == null || model.isEmpty()) {
            return false;
        }
        int id = context.getResources().getIdentifier("kdconfig", "raw", context.getPackageName());
        if (id == 0) {
            return false;
        }
        try (InputStream is = context.getResources().openRawResource(id); Scanner scanner = new Scanner(is, "UTF-8")) {
            String text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            return ConfigManager.getInstance().loadConfig(model, text);
        } catch (IOException e) {
            return false;
        }
    }
}
