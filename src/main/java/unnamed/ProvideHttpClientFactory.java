/*
 * Builds the backend OkHttpClient, with a 15 second connect timeout and a 30 second read timeout,
 * and adds an interceptor that puts a token header on each request. The interceptor reads the
 * token from SpHelper on every request, so a new or cleared token applies to the next call without
 * rebuilding the client.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ProvideHttpClientFactory {
    /**
     * The backend client: every request carries the signed-in user's session token.
     */
    public static OkHttpClient provide(Context context, NetworkConfig networkConfig) {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String token = SpHelper.getString("SP_USER_TOKEN", "");
                    // An empty or absent token leaves the request unchanged.
                    if (!TextUtils.isEmpty(token)) {
                        request.header("token", token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }
}
