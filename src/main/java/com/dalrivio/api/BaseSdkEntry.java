package com.dalrivio.api;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import android.util.Log;

import com.alvaza.AlvaZa;
import com.alvaza.models.internal.CoreConfig;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.VideoEditActivity;
import com.dalrivio.publik.VideoPreviewActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Entry of the video editor: picking media to edit, the editor's settings, and whether its engine
 * is ready.
 */
public class BaseSdkEntry {

    /**
     * The editor's settings.
     */
    public static class SdkService {
        private ExportConfiguration exportConfig;
        private UIConfiguration uiConfig;

        public ExportConfiguration getExportConfig() {
            if (exportConfig == null) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                exportConfig = new ExportConfiguration(new File(dir, "SportDV").getPath());
            }
            return exportConfig;
        }

        public UIConfiguration getUIConfig() {
            if (uiConfig == null) {
                uiConfig = new UIConfiguration();
            }
            return uiConfig;
        }
    }

    private static final SdkService sdkService = new SdkService();

    public static SdkService getSdkService() {
        return sdkService;
    }

    /**
     * Starts the video engine with the app's key and secret. The engine checks its licence; when
     * it refuses (or its library is missing) the editor runs without it: isInitialized() stays
     * false and the screens that need the engine close.
     */
    public static void initialize(Context context, String appKey, String appSecret) {
        File root = context.getExternalFilesDir("AlvaZa");
        if (root == null) {
            root = new File(context.getFilesDir(), "AlvaZa");
        }
        root.mkdirs();
        try {
            AlvaZa.init(context, new CoreConfig(root.getPath(), appKey, appSecret, null, false));
        } catch (SecurityException | UnsatisfiedLinkError e) {
            Log.e("BaseSdkEntry", "Video engine not available: " + e.getMessage());
        }
    }

    /** The engine is initialised (its licence accepted). */
    public static boolean isInitialized() {
        return AlvaZa.isInitialized();
    }

    /**
     * Opens the album picker.
     *
     * @param editAfterSelect true: the picked media open in the editor; false: pictures are returned
     *                        to the caller, media with a video open in the editor, which returns
     *                        its draft (under SdkEntry.EDIT_DRAFT_RESULT)
     */
    public static void selectMedia(Activity activity, int requestCode, boolean editAfterSelect) {
        SelectMediaActivity.startForEdit(activity, requestCode, editAfterSelect);
    }

    /** Opens the editor with the given media. */
    public static void editMedia(Context context, ArrayList<String> mediaPaths) {
        VideoEditActivity.startWithPathList(context, mediaPaths);
    }
}
