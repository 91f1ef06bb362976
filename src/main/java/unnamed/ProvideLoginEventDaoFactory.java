/*
 * Gives the LoginEventDao that the analytics database returns from loginEventDao.
 */
package unnamed;

import com.altavan.analytics.db.AnalyticsDatabase;

public final class ProvideLoginEventDaoFactory {
    public static LoginEventDao provide(AnalyticsDatabase database) {
        return database.loginEventDao();
    }
}
