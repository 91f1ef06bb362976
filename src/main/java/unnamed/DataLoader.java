/*
 * Posts type and category as a form, on a new thread, and reads the reply's JSON "data" array into
 * DataBean objects. The list, or a failure, goes to the callback through the main-thread handler.
 * Only the latest call is kept for cancel(). The answer is dropped if the flag or that call was
 * cancelled by the time it reaches the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dalrivio.publik.model.bean.DataBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads one category of an online resource list from the data URL (the same request as
 * EffectLoader's: type and category, a JSON "data" array; each request loads the whole list);
 * a cancelled request answers nothing.
 */
public class DataLoader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DataCallback<DataBean> callback;
    private Call call;
    public boolean cancelled;

    public DataLoader(DataCallback<DataBean> callback) {
        this.callback = callback;
    }

    public void request(String url, String type, String category, boolean isLoadMore) {
        cancelled = false;
        FormBody body = new FormBody.Builder().add("type", type).add("category", category).build();
        call = CLIENT.newCall(new Request.Builder().url(url).post(body).build());
        // Captured so that the worker and its check use this request's call even if a later
        // request() replaces the field.
        Call current = call;
        new Thread(() -> {
            List<DataBean> beans = null;
            try (Response response = current.execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject json = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // A reply without "data" counts as success with an empty list; a non-2xx reply
                    // or a missing body leaves null and ends in onFailure.
                    beans = json.has("data") ? new ArrayList<>(Arrays.asList(
                            new Gson().fromJson(json.get("data"), DataBean[].class))) : new ArrayList<>();
                }
            } catch (Exception e) {
                // Network, cancellation and JSON errors all end in onFailure.
                beans = null;
            }
            List<DataBean> result = beans;
            main.post(() -> {
                // Each request resets the flag, so the call's own cancel state is checked as well.
                if (cancelled || current.isCanceled()) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            });
        }).start();
    }

    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
