package unnamed;

import androidx.annotation.Nullable;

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
        void onDataReady(CacheKey key, @Nullable Object data, Fetcher<?> fetcher, DataSource dataSource,
            CacheKey attemptedKey);

        /**
         * Called when loading fails.
         */
        void onFailure(CacheKey key, Exception e, Fetcher<?> fetcher, DataSource dataSource);

        void reschedule();
    }

    void cancel();

    boolean isCancelled();
}
