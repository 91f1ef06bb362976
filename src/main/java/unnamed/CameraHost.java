package unnamed;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Where the camera is reached: the fixed address the code names, unless the setting
 * sportdv.camera.host (a Java system property) names another host. Ports stay the code's.
 */
public final class CameraHost {

    public static final String PROPERTY = "sportdv.camera.host";

    private CameraHost() {
    }

    /** The host to use in place of the code's fixed address. */
    public static String get(String address) {
        String host = System.getProperty(PROPERTY);
        return host == null || host.isEmpty() ? address : host;
    }

    /** The fixed camera addresses the code names: the camera's own network and the placeholder. */
    public static boolean isCameraAddress(String host) {
        return host.startsWith("192.168.") || host.equals("203.0.113.1");
    }

    /** The URL with its host read through the setting; scheme, port and path stay. */
    public static String url(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = start;
        while (end < url.length() && url.charAt(end) != ':' && url.charAt(end) != '/') {
            end++;
        }
        return url.substring(0, start) + get(url.substring(start, end)) + url.substring(end);
    }

    /**
     * A camera API on the code's fixed base URL; every request it sends, absolute URLs included,
     * goes to the host the setting names. Plain text replies come as String, the rest through the
     * given converter.
     */
    public static <T> T create(Class<T> api, String baseUrl, Converter.Factory converter) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    String host = get(url.host());
                    if (isCameraAddress(url.host()) && !host.equals(url.host())) {
                        request = request.newBuilder().url(url.newBuilder().host(host).build()).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }
}
