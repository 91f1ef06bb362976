package com.alvaza;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.internal.CoreConfig;
import com.alvaza.models.mv.ParamsRegistry;
import com.alvaza.models.theme.AudioParams;

/**
 * The video engine's entry: loads the engine, initialises it with the app's licence, and tells
 * whether it is ready.
 */
public class AlvaZa {
    /** Version of the engine API these sources were written for. */
    private static final int VERSION_CODE = 1;

    private static boolean forceSWDecoder;

    /**
     * Loads the engine library and initialises it. The engine checks the licence; a refused one
     * throws, and the engine stays uninitialised.
     */
    public static void init(Context context, CoreConfig config) {
        System.loadLibrary("alvaza");
        forceSWDecoder = config.isForceSWDecoder();
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        EnhanceVideoEditor.setResourcePath(config.getRootPath());
        EnhanceVideoEditor.init(context, config.getRootPath(), versionName, config.getLicenseKey(),
                context.getApplicationInfo().nativeLibraryDir);
    }

    public static boolean isInitialized() {
        return EnhanceVideoEditor.isInitialized();
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * Registers a shader filter with the engine.
     *
     * @return its id, or -1 when it is not a filter the engine takes
     */
    public static int registerCustomFilter(Context context, VisualCustomFilter filter) {
        return EnhanceVideoEditor.registerNativeSource(filter.getFilterInternl());
    }

    /**
     * Registers a special effect's downloaded folder (its config.json and shaders).
     *
     * @return the effect with its filter id, colour and length; null when it cannot be registered
     */
    public static com.alvaza.models.customfilter.IEffect registerEffect(String localPath) {
        return CustomFilterLoader.registerEffect(localPath);
    }

    /** Decode in software only (set from the engine's configuration). */
    public static boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    /** The MV template in use under the id, null for none. */
    public static AudioParams getCurrentMV(int mvId) {
        return ParamsRegistry.getInstance().get(mvId);
    }
}
