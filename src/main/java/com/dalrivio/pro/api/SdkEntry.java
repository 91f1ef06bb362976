package com.dalrivio.pro.api;

import android.content.Context;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.IShortVideoInfo;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's drafts: listing, opening, exporting and deleting the saved edits.
 */
public class SdkEntry {
    private static final String DRAFT_FILE = "editor_drafts.json";

    private static File draftFile(Context context) {
        return new File(context.getFilesDir(), DRAFT_FILE);
    }

    private static List<ShortVideoInfoImp> readDrafts(Context context) {
        File file = draftFile(context);
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                List<ShortVideoInfoImp> drafts = new Gson().fromJson(reader,
                        new TypeToken<List<ShortVideoInfoImp>>() {
                        }.getType());
                if (drafts != null) {
                    return drafts;
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    private static void writeDrafts(Context context, List<ShortVideoInfoImp> drafts) {
        try (Writer writer = new FileWriter(draftFile(context))) {
            new Gson().toJson(drafts, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<IShortVideoInfo> getDraftList(Context context) {
        return new ArrayList<>(readDrafts(context));
    }

    public static IShortVideoInfo getDraftById(Context context, int id) {
        for (ShortVideoInfoImp draft : readDrafts(context)) {
            if (draft.getId() == id) {
                return draft;
            }
        }
        return null;
    }

    public static boolean deleteDraft(Context context, IShortVideoInfo info) {
        List<ShortVideoInfoImp> drafts = readDrafts(context);
        for (int i = 0; i < drafts.size(); i++) {
            if (drafts.get(i).getId() == info.getId()) {
                drafts.remove(i);
                writeDrafts(context, drafts);
                return true;
            }
        }
        return false;
    }

    /** Opens the draft's media in the editor. */
    public static void onEditDraft(Context context, IShortVideoInfo info, int requestCode) {
        ShortVideoInfoImp draft = (ShortVideoInfoImp) getDraftById(context, info.getId());
        if (draft != null) {
            BaseSdkEntry.editMedia(context, draft.getMediaPaths());
        }
    }

    /**
     * Exports the draft into the export folder.
     *
     * @return the output path, or "" when the export could not start (the listener hears why)
     */
    public static String onExportDraft(Context context, IShortVideoInfo info, ExportListener listener) {
        ShortVideoInfoImp draft = info == null ? null : (ShortVideoInfoImp) getDraftById(context, info.getId());
        if (draft == null) {
            listener.onExportEnd(VirtualVideo.RESULT_INVALID_ARGUMENT, 0, "draft not found");
            return "";
        }
        VirtualVideo video = new VirtualVideo();
        for (String path : draft.getMediaPaths()) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(path);
                video.addScene(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        File dir = new File(BaseSdkEntry.getSdkService().getExportConfig().saveDir);
        dir.mkdirs();
        String outPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            video.export(context, outPath, listener);
        } catch (InvalidStateException e) {
            listener.onExportEnd(VirtualVideo.RESULT_NOT_INITIALIZED, 0, e.getMessage());
            return "";
        }
        return outPath;
    }
}
