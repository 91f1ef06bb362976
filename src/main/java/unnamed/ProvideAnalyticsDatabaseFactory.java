/*
 * Hands out the analytics database through its own getInstance for the given context.
 */
package unnamed;

import android.content.Context;

import com.altavan.analytics.db.AnalyticsDatabase;

public final class ProvideAnalyticsDatabaseFactory {
    public static AnalyticsDatabase provide(Context context) {
        return AnalyticsDatabase.getInstance(context);
    }
}
