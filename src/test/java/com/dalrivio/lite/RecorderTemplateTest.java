package com.dalrivio.lite;

import static com.dalrivio.publik.EditorTestHelper.answer;
import static com.dalrivio.publik.EditorTestHelper.await;
import static com.dalrivio.publik.EditorTestHelper.base;
import static com.dalrivio.publik.EditorTestHelper.openEditor;
import static com.dalrivio.publik.EditorTestHelper.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.publik.VideoEditActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * E5: the recorder opens from the editing screen; its template panel gets a page for the resource
 * server's recorder-template sort, and the page lists that sort's templates (not yet downloaded).
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderTemplateTest {

    @Test
    public void templatePanelListsTheServersTemplates() throws Exception {
        HttpServer server = server();
        server.createContext("/res", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = form.contains("category=hot")
                    ? "{\"data\":[{\"name\":\"Sunset\",\"cover\":\"\",\"file\":\"http://127.0.0.1/t.zip\",\"updatetime\":7}]}"
                    : "{\"data\":[{\"id\":\"hot\",\"name\":\"Hot\"}]}";
            answer(exchange, json);
        });
        server.start();
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        String saved = config.mResTypeUrl;
        config.mResTypeUrl = base(server) + "/res";
        try {
            VideoEditActivity editor = openEditor("scene.png");
            editor.findViewById(R.id.btnRecorder).performClick();
            Intent intent = shadowOf(editor).getNextStartedActivity();
            RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, intent).setup().get();

            ViewPager pages = recorder.findViewById(R.id.vpTemplates);
            await(() -> pages.getAdapter() != null);
            assertEquals(1, pages.getAdapter().getCount());
            assertEquals("Hot", pages.getAdapter().getPageTitle(0));

            recorder.findViewById(R.id.aeTempletMenu).performClick();
            assertEquals(View.VISIBLE, recorder.findViewById(R.id.ll_temp).getVisibility());
            assertEquals(View.INVISIBLE, recorder.findViewById(R.id.controlLayout).getVisibility());
            pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 1080, 400);
            RecorderTempFragment page = (RecorderTempFragment) pages.getAdapter().instantiateItem(pages, 0);
            await(() -> page.adapter != null && page.adapter.getItemCount() == 1);
            assertEquals("Sunset", page.adapter.getTemplate(0).getName());
        } finally {
            config.mResTypeUrl = saved;
            server.stop(0);
        }
    }
}
