package unnamed;

import com.altavan.community.ui.personal.ReportActivity;

/** Sets the report screen's injected data source and navigator. */
public final class ReportActivityInjector {
    private ReportActivityInjector() {
    }

    public static void injectImRepository(ReportActivity instance, RemoteDataSource remoteDataSource) {
        instance.remoteDataSource = remoteDataSource;
    }

    public static void injectAppNavigator(ReportActivity instance, AppNavigator appNavigator) {
        instance.start = appNavigator;
    }
}
