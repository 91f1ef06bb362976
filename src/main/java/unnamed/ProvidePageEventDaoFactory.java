/*
 * Gives the PageEventDao that the analytics database returns from pageEventDao.
 */
package unnamed;

import com.altavan.analytics.db.AnalyticsDatabase;

public final class ProvidePageEventDaoFactory {
    public static PageEventDao provide(AnalyticsDatabase database) {
        return database.pageEventDao();
    }
}
