package unnamed;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

/**
 * An interface for fetching data for a load request.
 */
public interface DataFetcher {

    /**
     * Receives the outcome of a fetch. The data passed to onDataReady may be null.
     */
    public interface FetcherCallback {
        /**
         * Called when the data is loaded.
         */
        void onDataReady(Key key, @Nullable Object data, com.bumptech.glide.load.data.DataFetcher<?> fetcher, DataSource dataSource,
            Key attemptedKey);

        /**
         * Called when loading fails.
         */
        void onFailure(Key key, Exception e, com.bumptech.glide.load.data.DataFetcher<?> fetcher, DataSource dataSource);

        void reschedule();
    }

    void cancel();

    boolean isCancelled();
}
