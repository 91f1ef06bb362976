package com.dalrivio.publik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.altavan.backend.BackendServer;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.fragment.StickerFragment;
import com.dalrivio.publik.model.StickerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        BaseSdkEntry.editMedia(app, paths);
        VideoEditActivity editor = (VideoEditActivity) Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.btnSticker).performClick();
        StickerFragment panel = (StickerFragment) editor.getSupportFragmentManager().findFragmentById(R.id.flPanel);
        StickerPanelTest.await(() -> panel.stickerDataAdapter.getItemCount() > 0 && panel.editReady);

        panel.findView(R.id.btn_add_item).performClick();
        RecyclerView styles = panel.findView(R.id.sticker_data);
        styles.measure(0, 0);
        styles.layout(0, 0, 1000, 200);
        int picked = panel.stickerDataAdapter.getItem(0).styleId;
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        StickerPanelTest.await(() -> panel.stickerDataAdapter.getItem(0).isDownloaded && panel.rotateView != null);
        panel.findView(R.id.ivAddStickerSure).performClick();
        panel.findView(R.id.btnRight).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<StickerInfo> stickers = EditorSession.getInstance().getStickers();
        assertEquals(1, stickers.size());
        assertEquals(picked, stickers.get(0).getStyleId());
        assertTrue(stickers.get(0).getLiteObjects().get(0).getPath().endsWith("0.png"));
    }
}
