/*
 * Declares what the application-scoped object graph provides: injection into SportApplication,
 * builders for the narrower activity-retained and service graphs, and the app-wide API clients,
 * repositories, stores and databases shared below it.
 */
package unnamed;

import com.altavan.analytics.db.AnalyticsDatabase;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.db.LocalDataBase;

import java.util.Set;

/**
 * The app's object graph at application scope (DaggerSportAppComponent.AppComponentImpl): it
 * injects the application and hands out the app-wide clients and databases.
 */
public abstract class SportApplicationComponent {
    /**
     * Fills the injected members of the application object.
     */
    public abstract void injectIntoSportApplication(SportApplication sportApplication);

    /**
     * Each activity graph is built from the retained graph this builder creates.
     */
    public abstract ActivityRetainedBuilder activityRetainedComponentBuilder();

    public abstract ServiceBuilder serviceComponentBuilder();

    public abstract Set<Boolean> booleanFlags();

    public abstract HytApi hytApi();

    public abstract DeviceApi deviceApi();

    public abstract RemoteRepository remoteRepository();

    public abstract CameraApi cameraApi();

    public abstract ConfigApi configApi();

    public abstract GuideApi guideApi();

    public abstract StorageApi storageApi();

    public abstract NotificationApi notificationApi();

    public abstract MediaApi mediaApi();

    public abstract LocalDataBase localDataBase();

    public abstract NetworkConfig networkConfig();

    public abstract ApiService sessionStore();

    public abstract CacheStore cacheStore();

    public abstract AnalyticsDatabase analyticsDatabase();

    public abstract UserDao localDao();
}
