/*
 * Drives the recorder flow inside Robolectric against a local BackendServer that serves the
 * template list and files. The flow only works in this call order. The editor's button records an
 * intent, and the test builds RecorderActivity from that intent. No window lays out the template
 * ViewPager or its page's RecyclerView, so the test measures and lays them out by hand. It then
 * moves the main looper's clock forward by the recording length so the preview launch can run. The
 * second test checks TempRecorderAdapter alone, with no server or activity.
 */
package com.dalrivio.lite;

import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.onWifi;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.altavan.backend.BackendServer;
import com.dalrivio.lite.adapter.TempRecorderAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.publik.VideoEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The recorder opens from the editing screen; its template panel lists the resource server's
 * recorder templates, a chosen one is downloaded and recorded for its length through the recorder
 * SDK's stand-in, and the recording's preview opens with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTemplateTest {

    @Test
    public void chosenTemplateIsRecordedAndPreviewed() throws Exception {
        // The try-with-resources block closes the server when the test ends, whether it passes or
        // fails, so no server is left running for the next test.
        try (BackendServer backend = new BackendServer().start()) {
            onWifi();
            VideoEditActivity editor = openEditor("scene.png");
            editor.findViewById(R.id.btnRecorder).performClick();
            // Robolectric records the started intent but does not launch the activity, so the
            // recorder is built from that same intent to receive the editor's extras.
            Intent intent = shadowOf(editor).getNextStartedActivity();
            RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();

            ViewPager pages = recorder.findViewById(R.id.vpTemplates);
            // The pager's adapter is set only after the template categories arrive from the
            // server, so the test polls until it exists.
            await(() -> pages.getAdapter() != null);
            assertEquals("Hot", pages.getAdapter().getPageTitle(0));

            recorder.findViewById(R.id.aeTempletMenu).performClick();
            assertEquals(View.VISIBLE, recorder.findViewById(R.id.ll_temp).getVisibility());
            // Without an exact 1080x400 measure and layout, the pager has no size for its page to
            // be created in.
            pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 400);
            // For page 0, instantiateItem hands back the fragment the adapter holds for that page.
            // The fragment's adapter and list are then read directly.
            RecorderTempFragment page = (RecorderTempFragment) pages.getAdapter().instantiateItem(pages, 0);
            // The fragment's list fills asynchronously. Three is the number of recorder templates
            // the server is expected to list in this category.
            await(() -> page.adapter != null && page.adapter.getItemCount() == 3);
            page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            // A RecyclerView binds view holders only during layout. Without this pass,
            // findViewHolderForAdapterPosition(0) would return null and the cast would throw.
            page.recyclerView.layout(0, 0, 1080, 400);
            ((TempRecorderAdapter.TempViewHolder) page.recyclerView.findViewHolderForAdapterPosition(0)).imageView.performClick();
            // durationMs stays at zero until the chosen template has been fetched and recording
            // has begun. The panel is expected to close at that point.
            await(() -> recorder.durationMs > 0);
            assertEquals(View.GONE, recorder.findViewById(R.id.ll_temp).getVisibility());

            // idleFor advances the main looper's clock by the recording length and runs every task
            // posted to fire within it. The cast to long drops any fraction of a millisecond.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) recorder.durationMs));
            Intent preview = shadowOf(recorder).getNextStartedActivity();
            assertEquals(RecorderPreviewActivity.class.getName(), preview.getComponent().getClassName());
            String path = preview.getStringExtra(RecorderPreviewActivity.RCORDER_PATH);
            // The path handed to the preview must be the first file in the recorder's own list of
            // recordings.
            assertEquals(recorder.recordings.get(0), path);
            assertTrue(new File(path).isFile());
        }
    }

    @Test
    public void cancelledDownloadShowsTheDownloadIconAgain() {
        // The download is started and then cancelled before the adapter is attached. The icon's
        // state must therefore come from what the adapter remembers at bind time, not from a live
        // update.
        TempRecorderAdapter adapter = new TempRecorderAdapter();
        adapter.updateTemplates(List.of(new AETemplateInfo()));
        adapter.startDownload(0);
        adapter.cancelDownload(0);
        // The list gets a layout manager and an exact size, because a RecyclerView without either
        // lays out no children.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);

        // Position 0 exists because exactly one template was given to updateTemplates.
        TempRecorderAdapter.TempViewHolder item = (TempRecorderAdapter.TempViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, item.downloadIcon.getVisibility());
    }
}
