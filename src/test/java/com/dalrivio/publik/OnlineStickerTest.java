/*
 * Checks online stickers against a local resource server started before each test and closed after
 * it. The test opens an editor on one picture and opens the sticker panel. It waits until the
 * panel has served entries and is ready to edit, then taps Add and lays out the style list so that
 * holders exist. It then waits for the first cover to load, taps that style and waits for its
 * download and the on-screen sticker. Confirming the sticker and then the panel keeps it in the
 * session, which the test checks by style id and frame file.
 */
package com.dalrivio.publik;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.editFromEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.dalrivio.publik.adapter.StickerDataAdapter;
import com.dalrivio.publik.fragment.StickerFragment;
import com.dalrivio.publik.model.StickerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.EditorSession;

/**
 * With the app's backend set (sportdv.backend.url) after the app has started, as the start command
 * does, the editor's sticker panel lists the resource server's stickers; the picked one is
 * downloaded, unpacked and added.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineStickerTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = new BackendServer().start();
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    @Test
    public void servedStickerAdded() throws Exception {
        VideoEditActivity editor = editFromEntry("scene.png");
        editor.findViewById(R.id.btnSticker).performClick();
        // The sticker panel is the fragment placed in flPanel.
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        // Both the served list and the panel's ready flag arrive asynchronously, so the test waits
        // for both.
        await(() -> panel.stickerDataAdapter.getItemCount() > 0 && panel.editReady);

        panel.findView(R.id.btn_add_item).performClick();
        RecyclerView styles = panel.findView(R.id.sticker_data);
        // The list needs measuring and layout before it has view holders for the positions used
        // below.
        styles.measure(0, 0);
        styles.layout(0, 0, 1000, 200);
        // Each served sticker shows its cover.
        ImageView cover = ((StickerDataAdapter.DataViewHolder) styles.findViewHolderForAdapterPosition(0)).getIconView();
        // The cover loads asynchronously, so the test waits until a drawable is set.
        await(() -> cover.getDrawable() != null);
        assertNotNull(cover.getDrawable());
        // The style id is read before the tap so the kept sticker can be compared with it.
        int picked = panel.stickerDataAdapter.getItem(0).styleId;
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts the download, and rotateView exists once the sticker is placed for
        // editing.
        await(() -> panel.stickerDataAdapter.getItem(0).isDownloaded && panel.rotateView != null);
        // Confirms the sticker, then btnRight closes the panel, and the looper is idled so the
        // commit runs.
        panel.findView(R.id.ivAddStickerSure).performClick();
        panel.findView(R.id.btnRight).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<StickerInfo> stickers = EditorSession.getInstance().getStickers();
        assertEquals(1, stickers.size());
        assertEquals(picked, stickers.get(0).getStyleId());
        // The sticker's first frame is the unpacked 0.png.
        assertTrue(stickers.get(0).getLiteObjects().get(0).getPath().endsWith("0.png"));
    }
}
