package unnamed;

import android.content.Context;

import androidx.room.Room;

import com.altavan.analytics.db.AnalyticsDatabase;

public final class ProvideAnalyticsDatabaseFactory {
    public static AnalyticsDatabase provide(Context context) {
        return Room.databaseBuilder(context, AnalyticsDatabase.class, "analytics.db").build();
    }
}
