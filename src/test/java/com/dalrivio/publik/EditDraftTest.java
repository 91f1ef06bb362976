/*
 * End-to-end tests of how an edit leaves VideoEditActivity. The first starts a backend, stores a
 * signed-up token and seeds the shared album provider with one 3 s video. It walks the post
 * screen's picker into the editor and puts music, a sticker, a subtitle, a mosaic, the proportion,
 * the volume and the cover into the editor and EditorSession. It returns the result to the post,
 * runs UploadService until the failure toast, then reopens the draft from the drafts list and
 * checks that each value came back. The other two start from the album entry: one checks the
 * failure toast and the saved draft, the other checks that a kept freeze returns with the draft.
 */
package com.dalrivio.publik;

import static com.altavan.sportdv.BackendTestHelper.signUp;
import static com.altavan.sportdv.BackendTestHelper.startBackend;
import static com.altavan.sportdv.BackendTestHelper.waitFor;
import static com.dalrivio.publik.EditorTestHelper.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.altavan.community.bean.LocalMediaEx;
import com.altavan.community.ui.create.DynamicCreateActivity;
import com.altavan.community.ui.draft.DynamicDraftActivity;
import com.altavan.community.upload.UploadService;
import com.alvaza.VirtualVideo;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dalrivio.pro.api.SdkEntry;
import com.dalrivio.publik.fragment.EffectFreezeFragment;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.model.StickerInfo;
import com.dalrivio.publik.model.WordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.EditorSession;
import unnamed.SpHelper;

/**
 * The edit leaves the editing screen: as a draft to the post screen that picked its video (then
 * sent, listed with the drafts and opened again with what the editor held beside its scenes), or
 * exported from the album entry; the engine's
 * licence stops each export with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDraftTest {

    @Test
    public void videoPickedForAPostComesBackAsADraftWhoseExportStopsAtTheLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is closed in the finally block, even when an assert fails.
        BackendServer backend = startBackend();
        try {
            // The token is stored under SP_USER_TOKEN so that the post and the upload run as a
            // signed-up user.
            SpHelper.putString("SP_USER_TOKEN", signUp("eve@example.org", Collections.emptyMap()));
            String clip = video("clip.mp4", 3000);
            // The provider's lists are static and shared with other tests, so they are cleared
            // before the one video row is added.
            EditorEntryTest.AlbumProvider.images.clear();
            EditorEntryTest.AlbumProvider.videos.clear();
            EditorEntryTest.AlbumProvider.videos.add(new Object[]{clip, 100L, 3000L});
            Robolectric.setupContentProvider(EditorEntryTest.AlbumProvider.class, MediaStore.AUTHORITY);
            // Both media read permissions are granted so the picker can query the provider.
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);

            // A new post opens the picker; its video goes to the editor, which answers the post.
            DynamicCreateActivity post = Robolectric.buildActivity(DynamicCreateActivity.class).setup().get();
            Intent pickerIntent = shadowOf(post).getNextStartedActivityForResult().intent;
            SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pickerIntent).setup().get();
            EditorEntryTest.tap(EditorEntryTest.grid(picker), 0);
            // Started activities are cleared so that the next one read is the editor that btnRight
            // starts.
            shadowOf(app).clearNextStartedActivities();
            picker.findViewById(R.id.btnRight).performClick();
            Intent editIntent = shadowOf(picker).getNextStartedActivity();
            // The editor intent forwards its result, so the editor answers the post directly
            // rather than the picker.
            assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, editIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class, editIntent);
            // The calling activity is set before setup, so it is in place from the editor's first
            // lifecycle call.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(app, DynamicCreateActivity.class));
            VideoEditActivity editor = controller.setup().get();
            // Trimming to 1..2.5 s gives the trimStart of 1 that is checked in the draft and again
            // after reopening.
            editor.getCurrentScene().getAllMedia().get(0).setTimeRange(1, 2.5f);
            // What the panels and the cover screen keep: a music, a sticker, a subtitle and a
            // mosaic box laid on the video, the proportion, the volume and the picked cover.
            SoundInfo music = new SoundInfo();
            music.setPath(clip);
            EditorSession.getInstance().saveSounds(List.of(music));
            StickerInfo sticker = new StickerInfo();
            sticker.getLiteObjects().add(new CaptionLiteObject(app, clip));
            EditorSession.getInstance().saveStickers(List.of(sticker));
            WordInfo subtitle = new WordInfo();
            subtitle.getCaptionObject().updateCaption(editor.virtualVideo);
            EditorSession.getInstance().setWordInfos(List.of(subtitle));
            MOInfo mosaic = new MOInfo();
            mosaic.getObject().setVirtualVideo(editor.virtualVideo, editor.playerView);
            EditorSession.getInstance().setMosaics(List.of(mosaic));
            editor.setProportion(1f);
            editor.volumeController.setFactor(30);
            editor.coverInfo.setCoverPath(new File(app.getFilesDir(), "cover.png").getPath());
            editor.findViewById(R.id.btnRight).performClick();
            // The editor's result code and intent are delivered to the post under the picker
            // request, as forwarding routes them.
            shadowOf(post).receiveResult(pickerIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

            List<LocalMediaEx> items = post.getImageAdapter().getData();
            assertEquals(1, items.size());
            // The post's one item carries the edit as a draft, with the trim and the cover path.
            ShortVideoInfoImp draft = items.get(0).getEditInfo();
            assertEquals(1f, draft.getScenes().get(0).getAllMedia().get(0).getTrimStart(), 0.001);
            assertEquals(editor.coverInfo.getCoverPath(), draft.getCover());

            post.findViewById(R.id.send_btn_dynamic).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_left_text).performClick();
            // Robolectric does not run services on its own, so the test waits for the start
            // request, then creates the service and runs its command by hand.
            waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            Robolectric.buildService(UploadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The toast is the fixed prefix followed by the not-initialized result code.
            waitFor(() -> ("失败导出" + VirtualVideo.RESULT_NOT_INITIALIZED).equals(ShadowToast.getTextOfLatestToast()));

            // The drafts list shows the edit; opening it gives the editor its media as trimmed.
            DynamicDraftActivity drafts = Robolectric.buildActivity(DynamicDraftActivity.class).setup().get();
            RecyclerView list = drafts.findViewById(R.id.recycler_view);
            // Each poll measures and lays out the list, because nothing else lays it out, until
            // one row is present.
            waitFor(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() == 1;
            });
            assertEquals("Video draft", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
            list.getChildAt(0).performClick();
            Intent reopened = shadowOf(drafts).getNextStartedActivityForResult().intent;
            // Reopening passes the original clip path and the draft's id to the new editor.
            assertEquals(Collections.singletonList(clip), reopened.getStringArrayListExtra(VideoEditActivity.PARAM_LIST_PATH));
            assertEquals(draft.getId(), reopened.getIntExtra(VideoEditActivity.PARAM_DRAFT_ID, 0));
            VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, reopened).setup().get();
            assertEquals(1f, again.getCurrentScene().getAllMedia().get(0).getTrimStart(), 0.001);
            assertEquals(clip, EditorSession.getInstance().getSounds().get(0).getPath());
            assertEquals(clip, EditorSession.getInstance().getStickers().get(0).getLiteObjects().get(0).getPath());
            assertEquals(1, EditorSession.getInstance().getWordInfos().size());
            // The restored mosaic object is the one the engine holds as its only dewatermark.
            assertEquals(again.virtualVideo.getDewatermarks(), List.of(EditorSession.getInstance().getMosaics().get(0).getObject()));
            assertEquals(1f, again.editConfig.getProportionAsp(), 0.001);
            assertEquals(30, again.volumeController.getFactor());
            assertEquals(editor.coverInfo.getCoverPath(), again.coverInfo.getCoverPath());
        } finally {
            backend.close();
        }
    }

    @Test
    public void exportFromTheAlbumEntryStopsAtTheLicenceWithAMessage() throws Exception {
        // editFromEntry opens the editor on a picture from the album entry.
        VideoEditActivity editor = EditorTestHelper.editFromEntry("trip.png");
        editor.findViewById(R.id.btnRight).performClick();

        // The refusal shows a toast and starts no activity, and the editor stays open. One draft
        // is still saved.
        assertEquals(editor.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(editor.isFinishing());
        assertEquals(1, SdkEntry.getDraftList(editor).size());
    }

    @Test
    public void keptFreezeComesBackWithTheDraft() throws Exception {
        // withStillServer serves the still effect, and base is its address for the zip path.
        FreezePanelTest.withStillServer("s2", 2, base -> {
            VideoEditActivity editor = EditorTestHelper.editFromEntry("trip.png");
            editor.seekTo(1000);
            // The freeze is kept at the 1 s playhead before the edit leaves through btnRight.
            FreezePanelTest.keepFirstFreeze(editor, base + "/f/s2.zip", 11);
            editor.findViewById(R.id.btnRight).performClick();

            // The drafts list opens the draft again: its freeze is the edit's and the panel's.
            SdkEntry.onEditDraft(editor, SdkEntry.getDraftList(editor).get(0), 1);
            VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class,
                    shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
            assertEquals(1, again.effects.size());
            assertEquals(3f, again.effects.get(0).getEndTime(), 0.001f);
            assertEquals("Still", ((EffectsTag) again.effects.get(0).getTag()).getName());
            // Opening the freeze panel lists exactly the one kept effect.
            again.findViewById(R.id.btnFreeze).performClick();
            assertEquals(1, ((EffectFreezeFragment) again.getSupportFragmentManager().findFragmentById(R.id.flPanel))
                    .effectsAdapter.getItemCount());
        });
    }
}
