/*
 * Tests SdkEntry's draft store and export under Robolectric. The first test writes one draft as
 * JSON into the app's files directory and reads it back through getDraftList and getDraftById. It
 * then exports the draft with a listener that records each end result, and deletes it. The second
 * test writes a draft file that stops partway through. It checks that saving a new draft returns
 * null and leaves those bytes as they were. Both tests create the file before any SdkEntry call,
 * because SdkEntry reads it.
 */
package com.dalrivio.pro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvaza.VirtualVideo;
import com.alvaza.listener.ExportListener;
import com.dalrivio.api.IShortVideoInfo;
import com.dalrivio.publik.model.MediaCoverInfo;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.EditorSession;

/**
 * The export of a saved edit, as the community's upload asks for it: the engine's licence is
 * refused, so the export ends with that result and no file; drafts are listed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftExportTest {

    @Test
    public void draftExportEndsWithTheEngineRefusalAndDraftsCanBeDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real 16 x 16 PNG is written so that the draft's one media path points at a file that
        // exists and decodes.
        File picture = new File(context.getFilesDir(), "clip.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The draft gets id 7, which getDraftById looks up later in the test.
        ShortVideoInfoImp draft = new ShortVideoInfoImp(7, 1000L);
        draft.getMediaPaths().add(picture.getPath());
        // Gson writes a one-element JSON array, the shape that getDraftList reads back as one
        // draft.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "editor_drafts.json"))) {
            new Gson().toJson(Collections.singletonList(draft), writer);
        }

        List<IShortVideoInfo> drafts = SdkEntry.getDraftList(context);
        assertEquals(1, drafts.size());
        List<Integer> results = new ArrayList<>();
        // Only onExportEnd records anything. onExporting returns true, so progress never stops the
        // export.
        String path = SdkEntry.onExportDraft(context, SdkEntry.getDraftById(context, 7), new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                results.add(result);
            }
        });
        // A refused export returns an empty path, not null.
        assertEquals("", path);
        // Exactly one end result is recorded, and it is already there when onExportDraft returns,
        // so the callback ran during the call.
        assertEquals(Collections.singletonList(VirtualVideo.RESULT_NOT_INITIALIZED), results);
        assertTrue(results.get(0) < VirtualVideo.RESULT_SUCCESS);

        // Deletion uses the object from the first listing. After it, neither the list nor the id
        // lookup finds the draft.
        assertTrue(SdkEntry.deleteDraft(context, drafts.get(0)));
        assertTrue(SdkEntry.getDraftList(context).isEmpty());
        assertNull(SdkEntry.getDraftById(context, 7));
    }

    @Test
    public void savingBesideADraftFileThatCannotBeReadKeepsThatFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "editor_drafts.json");
        // A draft file cut short, as a write that stopped midway leaves it.
        byte[] cut = "[{\"id\":7,\"mediaPaths\":[".getBytes(StandardCharsets.UTF_8);
        // Only these bytes are written: the array and its first object are left open.
        Files.write(file.toPath(), cut);

        // Saving with empty lists and a new cover returns null while the existing file cannot be
        // parsed.
        assertNull(SdkEntry.saveDraft(context, 0, new ArrayList<>(), EditorSession.getInstance(), null, null,
                new MediaCoverInfo(), new ArrayList<>()));
        // A byte-for-byte match shows that the unreadable file was not overwritten.
        assertEquals(new String(cut, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
