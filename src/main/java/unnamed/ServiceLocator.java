/*
 * A lazily created singleton that holds a YoutubeApi. On first request it builds the API as a
 * Retrofit client for googleapis.com with a Gson converter and an RxJava2 call adapter, then
 * reuses it for every later call.
 */
package unnamed;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the app's YouTube service.
 */
public class ServiceLocator {
    private static ServiceLocator instance;
    private YoutubeApi youtubeApi;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Synchronized on the instance, so the Retrofit client is built at most once.
     */
    public synchronized YoutubeApi getYoutubeApi() {
        if (youtubeApi == null) {
            youtubeApi = new Retrofit.Builder().baseUrl("https://www.googleapis.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(YoutubeApi.class);
        }
        return youtubeApi;
    }
}
