package unnamed;

import com.altavan.community.ui.personal.ReportActivity;

/**
 * Injects ReportActivity through its component of the app's object graph.
 */
public interface ReportActivityInjector {
    void injectIntoReportActivity(ReportActivity reportActivity);

    static void injectImRepository(ReportActivity instance, RemoteDataSource value) {
        instance.remoteDataSource = value;
    }

    static void injectAppNavigator(ReportActivity instance, AppNavigator value) {
        instance.start = value;
    }
}
