package unnamed;

import com.altavan.community.base.CommunityBaseFragment;

/**
 * Sets the fields every community fragment has injected: the app's navigator and the community's
 * data source.
 */
public final class CommunityFragmentInjector {
    private CommunityFragmentInjector() {
    }

    public static void injectAppNavigator(CommunityBaseFragment instance, AppNavigator appNavigator) {
        instance.appNavigator = appNavigator;
    }

    public static void injectImRepository(CommunityBaseFragment instance, RemoteDataSource imRepository) {
        instance.imRepository = imRepository;
    }
}
