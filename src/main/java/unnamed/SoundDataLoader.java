/*
 * Fetches one page of sounds on a new background thread, parses it into SoundInfo items and posts
 * the result to the main thread. A shared generation counter tags each request. A newer loadSounds
 * call or cancel bumps the counter, and any answer whose tag no longer matches is dropped. Only
 * the latest request can reach the callback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;

/**
 * Loads one page of a sound category from the resource server's data URL (a form post of the
 * media type, the category and the page); the answer holds the page's sounds ("data": name, file,
 * times in seconds), the page and the number of pages.
 */
public class SoundDataLoader {
    public interface Callback<T> {
        void onResult(List data);

        void onFailed();

        void onPageLoaded(List<T> data, int page, int count);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Callback<SoundInfo> callback;
    /**
     * Bumped by each loadSounds and each cancel; a request is current only while this value equals
     * its own tag.
     */
    private final AtomicInteger generation = new AtomicInteger();

    public SoundDataLoader(Context context, Callback<SoundInfo> callback) {
        this.callback = callback;
    }

    public void loadSounds(String dataUrl, String mediaType, String category, int page) {
        final int request = generation.incrementAndGet();
        // An empty URL fails at once on the caller's thread. The generation has already moved on,
        // so older requests are still dropped.
        if (TextUtils.isEmpty(dataUrl)) {
            callback.onFailed();
            return;
        }
        new Thread(() -> {
            JSONObject answer = SoundLoader.post(dataUrl, new FormBody.Builder().add("type", mediaType)
                    .add("category", category == null ? "" : category).add("page", String.valueOf(page)).build());
            JSONArray array = answer == null ? null : answer.optJSONArray("data");
            // This check after the network call skips parsing for a request that is already
            // superseded.
            if (request != generation.get()) {
                return;
            }
            if (array == null) {
                main.post(() -> {
                    // Checked again on the main thread, because cancel or a newer load may run
                    // between posting and running.
                    if (request == generation.get()) {
                        callback.onFailed();
                    }
                });
                return;
            }
            ArrayList<SoundInfo> sounds = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // times is in seconds and is turned into milliseconds: times 12 gives 12000.
                    // Missing keys give an empty string or 0.
                    sounds.add(new SoundInfo(item.optString("id"), item.optString("name"),
                            item.optString("file"), item.optInt("times") * 1000));
                }
            }
            // A missing page falls back to the requested page, and missing pages to that page. A
            // bare answer to page 3 therefore gives onPageLoaded(sounds, 3, 3), so it reads as the
            // last page.
            int loadedPage = answer.optInt("page", page);
            int pages = answer.optInt("pages", loadedPage);
            main.post(() -> {
                if (request == generation.get()) {
                    callback.onPageLoaded(sounds, loadedPage, pages);
                }
            });
        }).start();
    }

    /** Answers still on their way are dropped. */
    public void cancel() {
        generation.incrementAndGet();
    }
}
