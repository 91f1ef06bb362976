package com.dalrivio.pro.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.IShortVideoInfo;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.publik.VideoEditActivity;
import com.dalrivio.publik.model.MediaCoverInfo;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultVolumeController;
import unnamed.EditConfig;
import unnamed.EditorSession;
import unnamed.UserSession;

/**
 * The editor's drafts: listing, opening, exporting and deleting the saved edits.
 */
public class SdkEntry {
    private static final String DRAFT_FILE = "editor_drafts.json";
    /** The result extra under which the editor hands back its draft. */
    public static final String EDIT_DRAFT_RESULT = "EDIT_DRAFT_RESULT";

    private static File draftFile(Context context) {
        return new File(context.getFilesDir(), DRAFT_FILE);
    }

    private static List<ShortVideoInfoImp> readDrafts(Context context) {
        try {
            return loadDrafts(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /** Reads the drafts, failing when the file is there but cannot be read or parsed. */
    private static List<ShortVideoInfoImp> loadDrafts(Context context) throws IOException {
        File file = draftFile(context);
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                List<ShortVideoInfoImp> drafts = new Gson().fromJson(reader,
                        new TypeToken<List<ShortVideoInfoImp>>() {
                        }.getType());
                if (drafts != null) {
                    return drafts;
                }
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
        }
        return new ArrayList<>();
    }

    private static void storeDrafts(Context context, List<ShortVideoInfoImp> drafts) throws IOException {
        try (Writer writer = new FileWriter(draftFile(context))) {
            // A filter's unset value is NaN.
            new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(drafts, writer);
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
        try {
            List<ShortVideoInfoImp> drafts = loadDrafts(context);
            for (int i = 0; i < drafts.size(); i++) {
                if (drafts.get(i).getId() == info.getId()) {
                    drafts.remove(i);
                    storeDrafts(context, drafts);
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps an edit as a draft of the signed-in user (the community lists a user's own drafts),
     * in place of the draft of that id (0: a new draft), with what the editor holds beside its
     * scenes (see ShortVideoInfoImp.keep).
     */
    public static ShortVideoInfoImp saveDraft(Context context, int id, List<Scene> scenes, EditorSession session,
                                              DefaultVolumeController volume, EditConfig config, MediaCoverInfo coverInfo,
                                              List<EffectInfo> effects) {
        List<ShortVideoInfoImp> drafts;
        try {
            drafts = loadDrafts(context);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        drafts.removeIf(draft -> draft.getId() == id);
        int newId = 1;
        for (ShortVideoInfoImp draft : drafts) {
            newId = Math.max(newId, draft.getId() + 1);
        }
        ShortVideoInfoImp draft = new ShortVideoInfoImp(id > 0 ? id : newId, System.currentTimeMillis());
        for (Scene scene : scenes) {
            for (MediaObject media : scene.getAllMedia()) {
                draft.getMediaPaths().add(media.getMediaPath());
            }
        }
        draft.getScenes().addAll(scenes);
        draft.setCover(draft.getMediaPaths().isEmpty() ? null : draft.getMediaPaths().get(0));
        draft.keep(session, volume, config, coverInfo, effects);
        draft.setExtData(UserSession.getUserInfo());
        drafts.add(draft);
        try {
            storeDrafts(context, drafts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return draft;
    }

    /** Opens the draft in the editor (which reads it by its id), which hands the draft back to the activity when done. */
    public static void onEditDraft(Context context, IShortVideoInfo info, int requestCode) {
        ShortVideoInfoImp draft = (ShortVideoInfoImp) getDraftById(context, info.getId());
        if (draft != null) {
            ((Activity) context).startActivityForResult(new Intent(context, VideoEditActivity.class)
                    .putStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH, draft.getMediaPaths())
                    .putExtra(VideoEditActivity.PARAM_DRAFT_ID, draft.getId()), requestCode);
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
        draft.layOn(video);
        return exportVideo(context, video, draft.getConfig() == null ? 0 : draft.getConfig().getProportionAsp(), listener);
    }

    /**
     * Exports a video into the export folder, of a width over height ratio (0: the media's own) at
     * the export settings' largest side.
     *
     * @return the output path, or "" when the export could not start (the listener hears why)
     */
    public static String exportVideo(Context context, VirtualVideo video, float proportion, ExportListener listener) {
        ExportConfiguration exportConfig = BaseSdkEntry.getSdkService().getExportConfig();
        File dir = new File(exportConfig.saveDir);
        dir.mkdirs();
        String outPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            video.export(context, outPath, new VideoConfig().setAspectRatio(exportConfig.videoMaxWH, proportion), listener);
        } catch (InvalidStateException e) {
            listener.onExportEnd(VirtualVideo.RESULT_NOT_INITIALIZED, 0, e.getMessage());
            return "";
        }
        return outPath;
    }
}
