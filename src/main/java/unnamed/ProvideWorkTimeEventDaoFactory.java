/*
 * Gives the WorkTimeEventDao that the analytics database returns from workTimeEventDao.
 */
package unnamed;

import com.altavan.analytics.db.AnalyticsDatabase;

public final class ProvideWorkTimeEventDaoFactory {
    public static WorkTimeEventDao provide(AnalyticsDatabase database) {
        return database.workTimeEventDao();
    }
}
