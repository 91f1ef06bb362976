package unnamed;

import com.altavan.community.base.CommunityBaseActivity;

/**
 * Sets the fields every community screen has injected: the app's navigator and the community's
 * data source.
 */
public final class CommunityActivityInjector {
    private CommunityActivityInjector() {
    }

    public static void injectAppNavigator(CommunityBaseActivity instance, AppNavigator appNavigator) {
        instance.appNavigator = appNavigator;
    }

    public static void injectImRepository(CommunityBaseActivity instance, RemoteDataSource imRepository) {
        instance.imRepository = imRepository;
    }
}
