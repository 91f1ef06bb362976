/*
 * Builds and connects the app's dependencies as a tree of nested components. AppComponentImpl
 * holds the application-wide providers. ActivityRetainedComponentImpl, ActivityComponentImpl and
 * FragmentComponentImpl hang below it in that order, ViewModelComponentImpl is made from the
 * activity level, and UploadServiceComponentImpl is made straight from the root. Every child gets
 * its parents in its constructor and reads their provider fields when it builds something, so an
 * application-level dependency is always reached through the root's fields and never copied into a
 * child. Objects come from SwitchingProvider classes that switch on an integer id and call a
 * factory; asking for an API pulls its Retrofit, then its OkHttpClient, then NetworkConfig in
 * turn. The inject methods take an already created activity, fragment, service or application and
 * set its fields through the matching Injector helpers; builder() followed by appContextModule()
 * and build() is the only way to get a root.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.altavan.analytics.db.AnalyticsDatabase;
import com.altavan.analytics.worker.UploadAnalyticsEventWorker;
import com.altavan.analytics.worker.UploadAnalyticsEventWorker_AssistedFactory;
import com.altavan.community.ui.coupon.CouponFragment;
import com.altavan.community.ui.coupon.CouponHomeActivity;
import com.altavan.community.ui.coupon.CouponViewModel;
import com.altavan.community.ui.create.DynamicCreateActivity;
import com.altavan.community.ui.dynamics.CommetDetailsActivity;
import com.altavan.community.ui.dynamics.DynamicDetailsActivity;
import com.altavan.community.ui.dynamics.DynamicPhotoDetailsAcivity;
import com.altavan.community.ui.dynamics.DynamicSchemesActivity;
import com.altavan.community.ui.dynamics.DynamicVideoDetailsActivity;
import com.altavan.community.ui.dynamics.SelectTalkListActivity;
import com.altavan.community.ui.dynamics.TalkDynamicListActivity;
import com.altavan.community.ui.dynamics.viewmodel.CommentDetailsViewModel;
import com.altavan.community.ui.dynamics.viewmodel.DynamicLabelViewModel;
import com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel;
import com.altavan.community.ui.dynamics.viewmodel.TalkDynamicListViewModel;
import com.altavan.community.ui.dynamics.viewmodel.TalkLabelViewModel;
import com.altavan.community.ui.findpage.DynamicListFragment;
import com.altavan.community.ui.findpage.FindPageFragment;
import com.altavan.community.ui.findpage.RecommendViewModel;
import com.altavan.community.ui.friend.ContactFragment;
import com.altavan.community.ui.friend.ContactViewModel;
import com.altavan.community.ui.friend.FriendHomeActivity;
import com.altavan.community.ui.grade.GradeActivity;
import com.altavan.community.ui.grade.GradeViewModel;
import com.altavan.community.ui.notice.AuditNoticeListActivity;
import com.altavan.community.ui.notice.DynamicNoticeFragment;
import com.altavan.community.ui.notice.NoticeHomeActivity;
import com.altavan.community.ui.notice.NoticeViewModel;
import com.altavan.community.ui.notice.SystemNoticeFragment;
import com.altavan.community.ui.personal.PersonalDynammicsActivity;
import com.altavan.community.ui.personal.PersonalInfoActivity;
import com.altavan.community.ui.personal.PersonalInfoViewModel;
import com.altavan.community.ui.personal.ReportActivity;
import com.altavan.community.ui.personal.fans.FansOrFollowListActivity;
import com.altavan.community.ui.personal.fans.FansOrFollowListViewModel;
import com.altavan.community.upload.UploadService;
import com.altavan.mall.ui.AllRewardActivity;
import com.altavan.mall.ui.CoinDetailedHomeActivity;
import com.altavan.mall.ui.GoodsDetailActivity;
import com.altavan.mall.ui.InputAddressActivity;
import com.altavan.mall.ui.OrderDetailActivity;
import com.altavan.mall.ui.OrderListActivity;
import com.altavan.mall.ui.PaySuccessActivity;
import com.altavan.mall.ui.PrePaymentDetailActivity;
import com.altavan.mall.ui.RewardDetailActivity;
import com.altavan.mall.ui.ScanGoodsListActivity;
import com.altavan.mall.ui.SignInActivity;
import com.altavan.mall.ui.dialogFragment.SurprisedTaskDialogFragment;
import com.altavan.mall.ui.dialogFragment.VerifyEmailDialog;
import com.altavan.mall.ui.dialogFragment.VerifySendEmailDialog;
import com.altavan.mall.ui.fragment.AllRewardFragment;
import com.altavan.mall.ui.fragment.CoinDetailListFragment;
import com.altavan.mall.ui.fragment.CoinDetailTypeFragment;
import com.altavan.mall.ui.fragment.SurprisedFragment;
import com.altavan.mall.viewmodel.AppEventViewModel;
import com.altavan.mall.viewmodel.CoinDetailViewModel;
import com.altavan.mall.viewmodel.GoodsDetailViewModel;
import com.altavan.mall.viewmodel.GoodsViewModel;
import com.altavan.mall.viewmodel.InputAddressViewModel;
import com.altavan.mall.viewmodel.OrderViewModel;
import com.altavan.mall.viewmodel.PaySuccessViewModel;
import com.altavan.mall.viewmodel.PrePaymentViewModel;
import com.altavan.mall.viewmodel.RewardViewModel;
import com.altavan.mall.viewmodel.SendEmailViewModel;
import com.altavan.mall.viewmodel.SurprisedTaskViewModel;
import com.altavan.mall.viewmodel.SurprisedViewModel;
import com.altavan.mall.viewmodel.UserAccountViewModel;
import com.altavan.mall.viewmodel.UserTaskViewModel;
import com.altavan.sportdv.SportApplication;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.sportdv.ui.devicetest.HytHaisiTestActivity;
import com.altavan.sportdv.ui.ota.UpdateFirmwareActivity;
import com.altavan.sportdv.ui.profile.BaseLocationActivity;
import com.altavan.sportdv.ui.profile.DeleteAccountActivity;
import com.altavan.sportdv.ui.profile.InviteActivity;
import com.altavan.sportdv.ui.profile.NewMineFragment;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the static builder() entry point plus every component, builder and provider class; the
 * nested classes reach each other only through the references passed to their constructors.
 */
public final class DaggerSportAppComponent {
    /**
     * Returns a new builder on each call and caches nothing, so each
     * builder().appContextModule(m).build() chain yields a separate root component.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Root of the tree: owns every application-wide provider field and is handed to each child
     * component and each SwitchingProvider, which read its fields whenever they need a shared
     * dependency.
     */
    public static final class AppComponentImpl extends SportApplicationComponent {
        /**
         * Source of Context and Application: SwitchingProvider cases and the view-model helper
         * methods pass it to ProvideContextFactory or ProvideApplicationFactory each time they
         * need one.
         */
        public final AppContextModule applicationModule;
        /**
         * Self-reference handed to SwitchingProvider and the child builders so that they reach
         * this exact instance's provider fields.
         */
        public final AppComponentImpl appComponentImpl = this;
        /**
         * Provider fields are filled only by initialize(), and each wraps a SwitchingProvider
         * whose id picks a case in get(); go by the type, not the name: sessionProvider yields
         * RewardTipDialogManager, couponRepositoryProvider yields UserLevelApi, userInfoProvider
         * yields AppNavigator, sessionStoreProvider yields ApiService.
         */
        public Provider<ImClient> imClientProvider;
        public Provider<RewardTipDialogManager> sessionProvider;
        public Provider<UserLevelApi> couponRepositoryProvider;
        public Provider<AnalyticsDatabase> analyticsDatabaseProvider;
        public Provider<LocalDataBase> localDataBaseProvider;
        public Provider<NetworkConfig> networkConfigProvider;
        /**
         * OkHttpClient of the first Retrofit chain (id 5); apiServiceProvider2 (id 10) and
         * apiServiceProvider3 (id 22) are separate clients for the second and fourth chains.
         */
        public Provider<OkHttpClient> apiServiceProvider;
        /**
         * Retrofit built on apiServiceProvider (id 4); EventApi, ApiService, ImClient and
         * UserLevelApi are all made from it.
         */
        public Provider<Retrofit> retrofitProvider;
        public Provider<EventApi> eventRepositoryProvider;
        /**
         * The only field wrapped by SingleCheckedProvider rather than DoubleCheckedProvider; this
         * wrapped provider is the one value put into the worker-factory map.
         */
        public Provider<UploadAnalyticsEventWorker_AssistedFactory> uploadWorkerFactoryProvider;
        public Provider<ApiService> sessionStoreProvider;
        public Provider<OkHttpClient> apiServiceProvider2;
        /**
         * Retrofit built on apiServiceProvider2 (id 9); CacheStore, HytApi, DeviceApi,
         * RemoteRepository, CameraApi, ConfigApi, GuideApi, StorageApi and MediaApi all come from
         * it.
         */
        public Provider<Retrofit> retrofitProvider2;
        public Provider<CacheStore> cacheProvider;
        /**
         * Each of the API providers down to mediaProvider reads one Retrofit provider inside its
         * case, so swapping which Retrofit an API uses means editing its SwitchingProvider case,
         * not this field.
         */
        public Provider<HytApi> deviceServiceProvider;
        public Provider<DeviceApi> settingsProvider;
        public Provider<RemoteRepository> repositoryProvider;
        public Provider<CameraApi> dataSourceProvider;
        public Provider<ConfigApi> configProvider;
        public Provider<GuideApi> userRepositoryProvider;
        public Provider<StorageApi> storageProvider;
        /**
         * Retrofit from id 19, built with no HTTP client taken from this component; only
         * NotificationApi (id 18) reads it.
         */
        public Provider<Retrofit> retrofitProvider3;
        public Provider<NotificationApi> notificationProvider;
        public Provider<MediaApi> mediaProvider;
        public Provider<OkHttpClient> apiServiceProvider3;
        /**
         * Retrofit from id 21 over apiServiceProvider3; getUserApi() makes MallApi from it, so
         * every mall repository and view model depends on this chain.
         */
        public Provider<Retrofit> retrofitProvider4;
        public Provider<AppNavigator> userInfoProvider;

        /**
         * The module is stored before initialize() runs because SwitchingProvider cases read
         * applicationModule; every provider field is assigned before the constructor returns, so
         * no outside get() can meet a null sibling field.
         */
        public AppComponentImpl(AppContextModule applicationModuleParam) {
            this.applicationModule = applicationModuleParam;
            initialize(applicationModuleParam);
        }

        /**
         * Ids are not assigned in numeric order (networkConfig is id 6 but set third;
         * retrofitProvider3, id 19, is set before notificationProvider, id 18) and need not be,
         * since SwitchingProvider reads sibling fields only inside get(); what counts is that all
         * fields exist before the first get().
         */
        public final void initialize(final AppContextModule applicationModuleParam) {
            // SwitchingProvider builds a new object on every get(); the DoubleCheckedProvider or
            // SingleCheckedProvider wrapped around it decides whether later get() calls hand back
            // the first result.
            this.analyticsDatabaseProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<AnalyticsDatabase>(appComponentImpl, 0));
            this.localDataBaseProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<LocalDataBase>(appComponentImpl, 1));
            this.networkConfigProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<NetworkConfig>(appComponentImpl, 6));
            // Trace of a first request: eventRepositoryProvider.get() runs case 3, which asks
            // retrofitProvider (case 4), which asks apiServiceProvider (case 5), which asks
            // networkConfigProvider (case 6); the chain then resolves outward from NetworkConfig
            // to EventApi.
            this.apiServiceProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<OkHttpClient>(appComponentImpl, 5));
            this.retrofitProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<Retrofit>(appComponentImpl, 4));
            this.eventRepositoryProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<EventApi>(appComponentImpl, 3));
            // Case 2 returns an anonymous factory object, not a worker, so this provider only
            // hands out the factory; workers are made later by its create().
            this.uploadWorkerFactoryProvider = SingleCheckedProvider.wrap(new SwitchingProvider<UploadAnalyticsEventWorker_AssistedFactory>(appComponentImpl, 2));
            this.sessionStoreProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<ApiService>(appComponentImpl, 7));
            // Second chain: case 10 makes this client with no arguments, and case 9 wraps it in
            // the Retrofit that the device-side APIs use.
            this.apiServiceProvider2 = DoubleCheckedProvider.wrap(new SwitchingProvider<OkHttpClient>(appComponentImpl, 10));
            this.retrofitProvider2 = DoubleCheckedProvider.wrap(new SwitchingProvider<Retrofit>(appComponentImpl, 9));
            this.cacheProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<CacheStore>(appComponentImpl, 8));
            this.deviceServiceProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<HytApi>(appComponentImpl, 11));
            this.settingsProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<DeviceApi>(appComponentImpl, 12));
            this.repositoryProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<RemoteRepository>(appComponentImpl, 13));
            this.dataSourceProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<CameraApi>(appComponentImpl, 14));
            this.configProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<ConfigApi>(appComponentImpl, 15));
            this.userRepositoryProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<GuideApi>(appComponentImpl, 16));
            this.storageProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<StorageApi>(appComponentImpl, 17));
            this.retrofitProvider3 = DoubleCheckedProvider.wrap(new SwitchingProvider<Retrofit>(appComponentImpl, 19));
            this.notificationProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<NotificationApi>(appComponentImpl, 18));
            this.mediaProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<MediaApi>(appComponentImpl, 20));
            // Built like id 5 from Context and networkConfigProvider, so the first and fourth
            // chains read NetworkConfig through the same wrapped field.
            this.apiServiceProvider3 = DoubleCheckedProvider.wrap(new SwitchingProvider<OkHttpClient>(appComponentImpl, 22));
            this.retrofitProvider4 = DoubleCheckedProvider.wrap(new SwitchingProvider<Retrofit>(appComponentImpl, 21));
            // The navigator provider is read by almost every activity and fragment inject method,
            // so its wrapper controls whether they all share one AppNavigator.
            this.userInfoProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<AppNavigator>(appComponentImpl, 23));
            this.imClientProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<ImClient>(appComponentImpl, 24));
            this.sessionProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<RewardTipDialogManager>(appComponentImpl, 25));
            this.couponRepositoryProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<UserLevelApi>(appComponentImpl, 26));
        }

        @Override
        public void injectIntoSportApplication(SportApplication sportApplication) {
            // Only sets the application's worker factory; nothing else on the application is
            // touched here.
            injectSportApplication(sportApplication);
        }

        @Override
        public ServiceBuilder serviceComponentBuilder() {
            // New builder per call; it needs withService() before build(), and every build gets
            // this root.
            return new ServiceComponentBuilder(appComponentImpl);
        }

        @Override
        public Set<Boolean> booleanFlags() {
            // Returns an immutable empty set, so code collecting these flags sees no values from
            // this component.
            return Collections.emptySet();
        }

        @Override
        public ActivityRetainedBuilder activityRetainedComponentBuilder() {
            // New builder per call; each retained component it builds shares this root's
            // providers.
            return new ActivityRetainedComponentBuilder(appComponentImpl);
        }

        /**
         * Returns the same instance it was given, after its worker factory field is set.
         */
        public final SportApplication injectSportApplication(SportApplication instance) {
            SportApplicationInjector.injectWorkerFactory(instance, createHiltWorkerFactory());
            return instance;
        }

        /**
         * Makes a new HiltWorkerFactory on each call from a new map, but the map's value is the
         * shared wrapped field, so every such factory reaches the same worker-factory provider.
         */
        public final HiltWorkerFactory createHiltWorkerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(createWorkerFactories());
        }

        /**
         * Keyed by the worker's fully qualified class name, which is what HiltWorkerFactory
         * matches on when asked for a worker, so the key must track UploadAnalyticsEventWorker's
         * real name; singletonMap gives an immutable map with exactly one entry.
         */
        public final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> createWorkerFactories(
                ) {
            // The raw Provider cast lets the concretely typed provider sit under the wildcard
            // value type of the map.
            return Collections.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>singletonMap("com.altavan.analytics.worker.UploadAnalyticsEventWorker", (Provider) uploadWorkerFactoryProvider);
        }

        /**
         * No provider field holds these view models; each call goes back to its factory with the
         * Application from applicationModule, so whether injected classes share one depends on
         * that factory.
         */
        public final AppEventViewModel getAppEventViewModel() {
            return ProvideAppEventViewModelFactory.provide(ProvideApplicationFactory.provideApplication(applicationModule));
        }

        public final UserAccountViewModel getUserAccountViewModel() {
            // getUserApi() is called here too, so building a UserAccountViewModel also resolves
            // the retrofitProvider4 chain if nothing has yet.
            return ProvideUserAccountViewModelFactory.provide(getUserApi(), ProvideApplicationFactory.provideApplication(applicationModule));
        }

        public final UserTaskViewModel getUserTaskViewModel() {
            // Same inputs as getUserAccountViewModel; MainActivity, FindPageFragment,
            // VerifySendEmailDialog, DynamicCreateActivity and UploadService each get one per
            // injection.
            return ProvideUserTaskViewModelFactory.provide(getUserApi(), ProvideApplicationFactory.provideApplication(applicationModule));
        }

        /**
         * Calls ProvideMallApiFactory on every call; only the Retrofit beneath it comes from the
         * wrapped retrofitProvider4, and ViewModelComponentImpl sends all its mall repositories
         * through this method.
         */
        public final MallApi getUserApi() {
            return ProvideMallApiFactory.provide(retrofitProvider4.get());
        }

        /**
         * The overridden accessors below just call get() on the matching field, so they return
         * whatever reuse the wrapper applies and run no extra logic.
         */
        @Override
        public HytApi hytApi() {
            return deviceServiceProvider.get();
        }

        @Override
        public DeviceApi deviceApi() {
            return settingsProvider.get();
        }

        @Override
        public RemoteRepository remoteRepository() {
            return repositoryProvider.get();
        }

        @Override
        public CameraApi cameraApi() {
            return dataSourceProvider.get();
        }

        @Override
        public ConfigApi configApi() {
            return configProvider.get();
        }

        @Override
        public GuideApi guideApi() {
            return userRepositoryProvider.get();
        }

        @Override
        public StorageApi storageApi() {
            return storageProvider.get();
        }

        @Override
        public NotificationApi notificationApi() {
            return notificationProvider.get();
        }

        @Override
        public MediaApi mediaApi() {
            return mediaProvider.get();
        }

        @Override
        public LocalDataBase localDataBase() {
            return localDataBaseProvider.get();
        }

        @Override
        public NetworkConfig networkConfig() {
            return networkConfigProvider.get();
        }

        @Override
        public ApiService sessionStore() {
            return sessionStoreProvider.get();
        }

        @Override
        public CacheStore cacheStore() {
            return cacheProvider.get();
        }

        @Override
        public AnalyticsDatabase analyticsDatabase() {
            return analyticsDatabaseProvider.get();
        }

        /**
         * Not backed by a provider field: each call asks ProvideLocalDaoFactory for a DAO over the
         * wrapped LocalDataBase, and the activity, fragment, view-model and service components all
         * call this for their DAO.
         */
        @Override
        public UserDao localDao() {
            return ProvideLocalDaoFactory.provide(localDataBaseProvider.get());
        }

        /**
         * One Provider class for every root dependency; id picks the case and T is only a cast, so
         * a field whose declared type does not match its id fails with ClassCastException at the
         * caller that uses the value, not inside get().
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            /**
             * Read only inside get(), which is why the root can pass itself in while its own
             * fields are still being assigned.
             */
            public final AppComponentImpl appComponentImpl;

            /**
             * Fixed at construction; the switch handles 0 through 26.
             */
            public final int id;

            public SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Every case except 2 and 25 calls a factory, and many read other root providers
                // first, so one get() can run several cases in a row before it returns.
                switch (id) {
                    case 0: // com.altavan.analytics.db.AnalyticsDatabase 
                    return (T) ProvideAnalyticsDatabaseFactory.provide(ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 1: // com.altavan.sportdv.db.LocalDataBase 
                    return (T) ProvideLocalDataBaseFactory.provide(ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 2: // androidx.hilt.work.WorkerAssistedFactory<com.altavan.analytics.worker.UploadAnalyticsEventWorker> 
                    // The anonymous factory keeps the root through the enclosing provider and
                    // reads the event API and DAOs only when create() runs, so each worker gets
                    // values fetched at that moment.
                    return (T) new UploadAnalyticsEventWorker_AssistedFactory() {
                        @Override
                        public UploadAnalyticsEventWorker create(Context context, WorkerParameters params) {
                            // All three DAOs come from the one wrapped AnalyticsDatabase provider;
                            // the EventApi comes from the first Retrofit chain.
                            return new UploadAnalyticsEventWorker(context, params, appComponentImpl.eventRepositoryProvider.get(), appComponentImpl.getPageEventDao(), appComponentImpl.getLoginEventDao(), appComponentImpl.getWorkTimeEventDao());
                        }
                    };

                    case 3: // EventApi 
                    return (T) ProvideEventApiFactory.provide(appComponentImpl.retrofitProvider.get());

                    case 4: // retrofit2.Retrofit 
                    // Takes the client from apiServiceProvider; ids 9 and 21 follow the same
                    // Retrofit-over-client shape for their chains.
                    return (T) ProvideRetrofitFactory.provide(appComponentImpl.apiServiceProvider.get());

                    case 5: // HttpClient 
                    // Client built from Context and the shared NetworkConfig; case 22 takes the
                    // same two inputs.
                    return (T) ProvideHttpClientFactory.provide(ProvideContextFactory.provideContext(appComponentImpl.applicationModule), appComponentImpl.networkConfigProvider.get());

                    case 6: // NetworkConfig 
                    return (T) ProvideNetworkConfigFactory.provide();

                    case 7: // SessionStore 
                    // Yields ApiService, the type of sessionStoreProvider, from the first Retrofit
                    // chain.
                    return (T) ProvideSessionStoreFactory.provide(appComponentImpl.retrofitProvider.get());

                    case 8: // CacheStore 
                    return (T) ProvideCacheStoreFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 9: // retrofit2.Retrofit 
                    return (T) ProvideDeviceRetrofitFactory.provide(appComponentImpl.apiServiceProvider2.get());

                    case 10: // HttpClient 
                    // Unlike cases 5 and 22, this client takes no input from the component.
                    return (T) ProvideDeviceHttpClientFactory.provide();

                    case 11: // HytApi 
                    return (T) ProvideHytApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 12: // DeviceApi 
                    return (T) ProvideDeviceApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 13: // RemoteRepository 
                    return (T) ProvideRemoteRepositoryFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 14: // CameraApi 
                    return (T) ProvideCameraApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 15: // ConfigApi 
                    return (T) ProvideConfigApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 16: // GuideApi 
                    return (T) ProvideGuideApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 17: // StorageApi 
                    return (T) ProvideStorageApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 18: // NotificationApi 
                    return (T) ProvideNotificationApiFactory.provide(appComponentImpl.retrofitProvider3.get());

                    case 19: // retrofit2.Retrofit 
                    // Made without any OkHttpClient provider from this component.
                    return (T) ProvideNotificationRetrofitFactory.provide();

                    case 20: // MediaApi 
                    return (T) ProvideMediaApiFactory.provide(appComponentImpl.retrofitProvider2.get());

                    case 21: // retrofit2.Retrofit 
                    return (T) ProvideMallRetrofitFactory.provide(appComponentImpl.apiServiceProvider3.get());

                    case 22: // HttpClient 
                    return (T) ProvideMallHttpClientFactory.provide(ProvideContextFactory.provideContext(appComponentImpl.applicationModule), appComponentImpl.networkConfigProvider.get());

                    case 23: // AppNavigator 
                    return (T) ProvideAppNavigatorFactory.provide();

                    case 24: // ImClient 
                    return (T) ProvideImClientFactory.provide(appComponentImpl.retrofitProvider.get());

                    case 25: // RewardTipDialogManager
                    // Constructed directly with no dependencies.
                    return (T) new RewardTipDialogManager();

                    case 26: // CouponRepository 
                    // Yields UserLevelApi, the type of couponRepositoryProvider, from the first
                    // Retrofit chain.
                    return (T) ProvideCouponRepositoryFactory.provide(appComponentImpl.retrofitProvider.get());

                    // An id outside 0 to 26 throws AssertionError carrying that id; it can only
                    // arise if initialize() passes a number that has no case.
                    default: throw new AssertionError(id);
                }
            }
        }

        /**
         * These three each call their factory anew over the wrapped AnalyticsDatabase; case 2's
         * create() is where they are used.
         */
        public final PageEventDao getPageEventDao() {
            return ProvidePageEventDaoFactory.provide(analyticsDatabaseProvider.get());
        }

        public final LoginEventDao getLoginEventDao() {
            return ProvideLoginEventDaoFactory.provide(analyticsDatabaseProvider.get());
        }

        public final WorkTimeEventDao getWorkTimeEventDao() {
            return ProvideWorkTimeEventDaoFactory.provide(analyticsDatabaseProvider.get());
        }
    }

    /**
     * Needs no input; build() makes a new retained component on each call.
     */
    public static final class ActivityRetainedComponentBuilder implements ActivityRetainedBuilder {
        public final AppComponentImpl appComponentImpl;

        public ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public SportActivityRetainedComponent build() {
            return new ActivityRetainedComponentImpl(appComponentImpl);
        }
    }

    /**
     * Retained level between the root and activities; it keeps one provider and makes activity
     * builders that carry both itself and the root.
     */
    public static final class ActivityRetainedComponentImpl extends SportActivityRetainedComponent {
        public final AppComponentImpl appComponentImpl;

        /**
         * Self-reference handed to its SwitchingProvider and to activity builders.
         */
        public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

        /**
         * RetainedLifecycleHolder provider behind DoubleCheckedProvider, so reuse of the holder
         * inside this component depends on that wrapper.
         */
        public Provider<RetainedLifecycleHolder> retainedProvider;

        public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;

            // Runs after appComponentImpl is set; the provider reads its references only inside
            // get() in any case.
            initialize();

        }

        public final void initialize() {
            this.retainedProvider = DoubleCheckedProvider.wrap(new SwitchingProvider<RetainedLifecycleHolder>(appComponentImpl, activityRetainedComponentImpl, 0));
        }

        @Override
        public RetainedLifecycleHolder retainedLifecycle() {
            return retainedProvider.get();
        }

        @Override
        public ActivityBuilder activityComponentBuilder() {
            // Each activity built from this builder shares this retained component and so the same
            // retainedProvider.
            return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
        }

        /**
         * Same id-switch pattern as the root's SwitchingProvider, scoped to this level; only id 0
         * has a case.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final AppComponentImpl appComponentImpl;

            public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            public final int id;

            public SwitchingProvider(AppComponentImpl appComponentImpl,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (id) {
                    case 0: // RetainedLifecycleHolder 
                    // Factory call takes no input from any component.
                    return (T) ProvideRetainedLifecycleFactory.provide();

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Gathers the Activity; build() makes the activity component for it.
     */
    public static final class ActivityComponentBuilder implements ActivityBuilder {
        public final AppComponentImpl appComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public Activity activity;

        public ActivityComponentBuilder(AppComponentImpl appComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activityParam) {
            // The setter passes its argument through requireNonNull before storing it and returns
            // this for chaining.
            this.activity = BuilderChecks.requireNonNull(activityParam);
            return this;
        }

        @Override
        public SportActivityComponent build() {
            // build() checks that the activity was set before constructing the component.
            BuilderChecks.requireSet(activity, Activity.class);
            return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
        }
    }

    /**
     * Activity level: sets activity fields through Injector helpers and hands out the view-model
     * factory provider and fragment builders.
     */
    public static final class ActivityComponentImpl extends SportActivityComponent {
        public final AppComponentImpl appComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        /**
         * Self-reference passed to every fragment builder.
         */
        public final ActivityComponentImpl activityComponentImpl = this;

        public ActivityComponentImpl(AppComponentImpl appComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelFactories.FactoryProvider viewModelFactoryProvider() {
            // Builds a new factory provider on each call from the 23 view-model keys and a new
            // ViewModelComponentBuilder; that builder later makes ViewModelComponentImpl instances
            // that share this activity's root and retained component.
            return FactoryProviders.create(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
        }

        @Override
        public FragmentBuilder fragmentComponentBuilder() {
            // Fragments keep this activity component so their injections reuse its
            // createImRepository().
            return new FragmentComponentBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
        }

        /**
         * Each injectInto method below forwards to its inject method; methods with empty bodies
         * leave their activity unchanged.
         */
        @Override
        public void injectIntoGoodsDetailActivity(GoodsDetailActivity goodsDetailActivity) {
            injectGoodsDetailActivity(goodsDetailActivity);
        }

        @Override
        public void injectIntoCoinDetailedHomeActivity(CoinDetailedHomeActivity coinDetailedHomeActivity) {
        }

        @Override
        public void injectIntoDynamicVideoDetailsActivity(DynamicVideoDetailsActivity dynamicVideoDetailsActivity) {
            injectDynamicVideoDetailsActivity(dynamicVideoDetailsActivity);
        }

        @Override
        public void injectIntoPaySuccessActivity(PaySuccessActivity paySuccessActivity) {
            injectPaySuccessActivity(paySuccessActivity);
        }

        @Override
        public void injectIntoTalkDynamicListActivity(TalkDynamicListActivity talkDynamicListActivity) {
            injectTalkDynamicListActivity(talkDynamicListActivity);
        }

        @Override
        public void injectIntoMainActivity(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        @Override
        public void injectIntoDeleteAccountActivity(DeleteAccountActivity deleteAccountActivity) {
            injectDeleteAccountActivity(deleteAccountActivity);
        }

        @Override
        public void injectIntoOrderListActivity(OrderListActivity orderListActivity) {
            injectOrderListActivity(orderListActivity);
        }

        @Override
        public void injectIntoHytHaisiTestActivity(HytHaisiTestActivity hytHaisiTestActivity) {
            injectHytHaisiTestActivity(hytHaisiTestActivity);
        }

        @Override
        public void injectIntoAllRewardActivity(AllRewardActivity allRewardActivity) {
        }

        @Override
        public void injectIntoBaseLocationActivity(BaseLocationActivity baseLocationActivity) {
            injectBaseLocationActivity(baseLocationActivity);
        }

        @Override
        public void injectIntoRewardDetailActivity(RewardDetailActivity rewardDetailActivity) {
        }

        @Override
        public void injectIntoAuditNoticeListActivity(AuditNoticeListActivity auditNoticeListActivity) {
        }

        @Override
        public void injectIntoReportActivity(ReportActivity reportActivity) {
            injectReportActivity(reportActivity);
        }

        @Override
        public void injectIntoDynamicCreateActivity(DynamicCreateActivity dynamicCreateActivity) {
            injectDynamicCreateActivity(dynamicCreateActivity);
        }

        @Override
        public void injectIntoGradeActivity(GradeActivity gradeActivity) {
            injectGradeActivity(gradeActivity);
        }

        @Override
        public void injectIntoNoticeHomeActivity(NoticeHomeActivity noticeHomeActivity) {
        }

        @Override
        public void injectIntoPersonalInfoActivity(PersonalInfoActivity personalInfoActivity) {
            injectPersonalInfoActivity(personalInfoActivity);
        }

        @Override
        public void injectIntoFansOrFollowListActivity(FansOrFollowListActivity fansOrFollowListActivity) {
            injectFansOrFollowListActivity(fansOrFollowListActivity);
        }

        @Override
        public void injectIntoScanGoodsListActivity(ScanGoodsListActivity scanGoodsListActivity) {
        }

        @Override
        public void injectIntoPrePaymentDetailActivity(PrePaymentDetailActivity prePaymentDetailActivity) {
        }

        @Override
        public void injectIntoSelectTalkListActivity(SelectTalkListActivity selectTalkListActivity) {
        }

        @Override
        public void injectIntoPersonalDynammicsActivity(PersonalDynammicsActivity personalDynammicsActivity) {
            injectPersonalDynammicsActivity(personalDynammicsActivity);
        }

        @Override
        public void injectIntoCommetDetailsActivity(CommetDetailsActivity commetDetailsActivity) {
            injectCommetDetailsActivity(commetDetailsActivity);
        }

        @Override
        public void injectIntoOrderDetailActivity(OrderDetailActivity orderDetailActivity) {
            injectOrderDetailActivity(orderDetailActivity);
        }

        @Override
        public void injectIntoInputAddressActivity(InputAddressActivity inputAddressActivity) {
            injectInputAddressActivity(inputAddressActivity);
        }

        @Override
        public void injectIntoDynamicSchemesActivity(DynamicSchemesActivity dynamicSchemesActivity) {
            injectDynamicSchemesActivity(dynamicSchemesActivity);
        }

        @Override
        public void injectIntoDynamicPhotoDetailsAcivity(DynamicPhotoDetailsAcivity dynamicPhotoDetailsAcivity) {
            injectDynamicPhotoDetailsAcivity(dynamicPhotoDetailsAcivity);
        }

        @Override
        public void injectIntoInviteActivity(InviteActivity inviteActivity) {
            injectInviteActivity(inviteActivity);
        }

        @Override
        public void injectIntoFriendHomeActivity(FriendHomeActivity friendHomeActivity) {
        }

        @Override
        public void injectIntoDynamicDetailsActivity(DynamicDetailsActivity dynamicDetailsActivity) {
            injectDynamicDetailsActivity(dynamicDetailsActivity);
        }

        @Override
        public void injectIntoUpdateFirmwareActivity(UpdateFirmwareActivity updateFirmwareActivity) {
            injectUpdateFirmwareActivity(updateFirmwareActivity);
        }

        @Override
        public void injectIntoSignInActivity(SignInActivity signInActivity) {
            injectSignInActivity(signInActivity);
        }

        @Override
        public void injectIntoCouponHomeActivity(CouponHomeActivity couponHomeActivity) {
        }

        /**
         * Holds the same 23 classes that ViewModelComponentImpl.viewModelProviders() maps by name;
         * adding a view model means adding it here, in that map and in the view-model
         * SwitchingProvider, and raising both size arguments of 23.
         */
        public Set<String> getViewModelKeys() {
            return KeySetBuilder.<String>ofSize(23).add(CoinDetailViewModelKey.key()).add(CommentDetailsViewModelKey.key()).add(ContactViewModelKey.key()).add(CouponViewModelKey.key()).add(DynamicLabelViewModelKey.key()).add(DynamicsViewModelKey.key()).add(FansOrFollowListViewModelKey.key()).add(GoodsDetailViewModelKey.key()).add(GoodsViewModelKey.key()).add(GradeViewModelKey.key()).add(InputAddressViewModelKey.key()).add(NoticeViewModelKey.key()).add(OrderViewModelKey.key()).add(PaySuccessViewModelKey.key()).add(PersonalInfoViewModelKey.key()).add(PrePaymentViewModelKey.key()).add(RecommendViewModelKey.key()).add(RewardViewModelKey.key()).add(SendEmailViewModelKey.key()).add(SurprisedTaskViewModelKey.key()).add(SurprisedViewModelKey.key()).add(TalkDynamicListViewModelKey.key()).add(TalkLabelViewModelKey.key()).build();
        }

        /**
         * Sets the navigator, then the RewardTipDialogManager through injectSession, then a
         * UserAccountViewModel obtained from the root on this injection rather than from a field.
         */
        public final SignInActivity injectSignInActivity(SignInActivity instance) {
            SignInActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            SignInActivityInjector.injectSession(instance, appComponentImpl.sessionProvider.get());
            SignInActivityInjector.injectUserAccountViewModel(instance, appComponentImpl.getUserAccountViewModel());
            return instance;
        }

        public final UpdateFirmwareActivity injectUpdateFirmwareActivity(UpdateFirmwareActivity instance) {
            // These session-store injections all read the root's wrapped ApiService provider.
            UpdateFirmwareActivityInjector.injectSessionStore(instance, appComponentImpl.sessionStoreProvider.get());
            return instance;
        }

        public final InviteActivity injectInviteActivity(InviteActivity instance) {
            InviteActivityInjector.injectSessionStore(instance, appComponentImpl.sessionStoreProvider.get());
            return instance;
        }

        /**
         * Community activities share CommunityActivityInjector for navigator and ImRepository;
         * PersonalInfoActivity also gets a DAO from localDao().
         */
        public final PersonalInfoActivity injectPersonalInfoActivity(PersonalInfoActivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            PersonalInfoActivityInjector.injectLocalDao(instance, appComponentImpl.localDao());
            return instance;
        }

        public final DynamicDetailsActivity injectDynamicDetailsActivity(DynamicDetailsActivity instance) {
            // The navigator comes from the root's wrapped provider while the ImRepository is a new
            // one built by createImRepository() for this injection.
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final PersonalDynammicsActivity injectPersonalDynammicsActivity(
                PersonalDynammicsActivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final TalkDynamicListActivity injectTalkDynamicListActivity(TalkDynamicListActivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final HytHaisiTestActivity injectHytHaisiTestActivity(HytHaisiTestActivity instance) {
            // Reads the root's wrapped HytApi provider from the second Retrofit chain.
            HytHaisiTestActivityInjector.injectHytApi(instance, appComponentImpl.deviceServiceProvider.get());
            return instance;
        }

        public final CommetDetailsActivity injectCommetDetailsActivity(CommetDetailsActivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final DynamicVideoDetailsActivity injectDynamicVideoDetailsActivity(
                DynamicVideoDetailsActivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final FansOrFollowListActivity injectFansOrFollowListActivity(
                FansOrFollowListActivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final DynamicSchemesActivity injectDynamicSchemesActivity(DynamicSchemesActivity instance) {
            // Uses its own injector and receives only the navigator, unlike the other community
            // activities.
            DynamicSchemesActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }

        public final DynamicPhotoDetailsAcivity injectDynamicPhotoDetailsAcivity(
                DynamicPhotoDetailsAcivity instance) {
            CommunityActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityActivityInjector.injectImRepository(instance, createImRepository());
            return instance;
        }

        public final GoodsDetailActivity injectGoodsDetailActivity(GoodsDetailActivity instance) {
            // Mall activities here receive only the navigator from the root.
            GoodsDetailActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }

        public final InputAddressActivity injectInputAddressActivity(InputAddressActivity instance) {
            InputAddressActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }

        /**
         * Gets a DAO first and then the ApiService.
         */
        public final BaseLocationActivity injectBaseLocationActivity(BaseLocationActivity instance) {
            BaseLocationActivityInjector.injectLocalDao(instance, appComponentImpl.localDao());
            BaseLocationActivityInjector.injectSessionStore(instance, appComponentImpl.sessionStoreProvider.get());
            return instance;
        }

        /**
         * MainActivity gets two view models built through root methods plus the ApiService and a
         * DAO; each view model call goes back to its factory on this injection.
         */
        public final MainActivity injectMainActivity(MainActivity instance) {
            MainActivityInjector.injectUserTaskViewModel(instance, appComponentImpl.getUserTaskViewModel());
            MainActivityInjector.injectSessionStore(instance, appComponentImpl.sessionStoreProvider.get());
            MainActivityInjector.injectLocalDao(instance, appComponentImpl.localDao());
            MainActivityInjector.injectUserAccountViewModel(instance, appComponentImpl.getUserAccountViewModel());
            return instance;
        }

        public final DynamicCreateActivity injectDynamicCreateActivity(DynamicCreateActivity instance) {
            // Gets only a UserTaskViewModel from the root.
            DynamicCreateActivityInjector.injectUserTaskViewModel(instance, appComponentImpl.getUserTaskViewModel());
            return instance;
        }

        public final PaySuccessActivity injectPaySuccessActivity(PaySuccessActivity instance) {
            PaySuccessActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            // Gets the navigator and a UserAccountViewModel obtained on this injection.
            PaySuccessActivityInjector.injectUserAccountViewModel(instance, appComponentImpl.getUserAccountViewModel());
            return instance;
        }

        public final GradeActivity injectGradeActivity(GradeActivity instance) {
            // Receives only a DAO.
            GradeActivityInjector.injectLocalDao(instance, appComponentImpl.localDao());
            return instance;
        }

        public final OrderListActivity injectOrderListActivity(OrderListActivity instance) {
            // Both order activities get an AppEventViewModel through the root's factory method.
            OrderListActivityInjector.injectAppEventViewModel(instance, appComponentImpl.getAppEventViewModel());
            return instance;
        }

        public final DeleteAccountActivity injectDeleteAccountActivity(DeleteAccountActivity instance) {
            DeleteAccountActivityInjector.injectSessionStore(instance, appComponentImpl.sessionStoreProvider.get());
            return instance;
        }

        public final OrderDetailActivity injectOrderDetailActivity(OrderDetailActivity instance) {
            OrderDetailActivityInjector.injectAppEventViewModel(instance, appComponentImpl.getAppEventViewModel());
            return instance;
        }

        public final ReportActivity injectReportActivity(ReportActivity instance) {
            // Sets the ImRepository before the navigator, the reverse of the community activities.
            ReportActivityInjector.injectImRepository(instance, createImRepository());
            ReportActivityInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }

        /**
         * Builds a new ImRepository per call from Context, the wrapped ImClient and a DAO;
         * ViewModelComponentImpl.createImRepository and
         * UploadServiceComponentImpl.createUploadDependencies build it the same way, so a change
         * to ImRepository's constructor has to be made in all three.
         */
        public final ImRepository createImRepository() {
            return new ImRepository(ProvideContextFactory.provideContext(appComponentImpl.applicationModule), appComponentImpl.imClientProvider.get(), appComponentImpl.localDao());
        }
    }

    /**
     * Gathers the SavedStateHandle and the view-model lifecycle; both must be set before build().
     */
    public static final class ViewModelComponentBuilder implements ViewModelBuilder {
        public final AppComponentImpl appComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public SavedStateHandle savedStateHandle;

        public ViewModelScopeLifecycle viewModelLifecycle;

        public ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            // Both setters pass their argument through requireNonNull and return this for
            // chaining.
            this.savedStateHandle = BuilderChecks.requireNonNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelScopeLifecycle lifecycle) {
            this.viewModelLifecycle = BuilderChecks.requireNonNull(lifecycle);
            return this;
        }

        @Override
        public SportViewModelComponent build() {
            BuilderChecks.requireSet(savedStateHandle, SavedStateHandle.class);
            BuilderChecks.requireSet(viewModelLifecycle, ViewModelScopeLifecycle.class);
            // Each build makes a new view-model component that reuses this builder's root and
            // retained component.
            return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * View-model level: maps view-model class names to providers that build each view model with
     * the repositories it needs.
     */
    public static final class ViewModelComponentImpl extends SportViewModelComponent {
        public final AppComponentImpl appComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public final ViewModelComponentImpl viewModelComponentImpl = this;

        /**
         * These providers are not wrapped, so every get() runs its SwitchingProvider case and
         * constructs a new view model and new repositories.
         */
        public Provider<CoinDetailViewModel> coinDetailViewModelProvider;

        public Provider<CommentDetailsViewModel> commentDetailsViewModelProvider;

        public Provider<ContactViewModel> contactViewModelProvider;

        public Provider<CouponViewModel> couponViewModelProvider;

        public Provider<DynamicLabelViewModel> dynamicLabelViewModelProvider;

        public Provider<DynamicsViewModel> dynamicsViewModelProvider;

        public Provider<FansOrFollowListViewModel> fansOrFollowListViewModelProvider;

        public Provider<GoodsDetailViewModel> goodsDetailViewModelProvider;

        public Provider<GoodsViewModel> goodsViewModelProvider;

        public Provider<GradeViewModel> gradeViewModelProvider;

        public Provider<InputAddressViewModel> inputAddressViewModelProvider;

        public Provider<NoticeViewModel> noticeViewModelProvider;

        public Provider<OrderViewModel> orderViewModelProvider;

        public Provider<PaySuccessViewModel> paySuccessViewModelProvider;

        public Provider<PersonalInfoViewModel> personalInfoViewModelProvider;

        public Provider<PrePaymentViewModel> prePaymentViewModelProvider;

        public Provider<RecommendViewModel> recommendViewModelProvider;

        public Provider<RewardViewModel> rewardViewModelProvider;

        public Provider<SendEmailViewModel> sendEmailViewModelProvider;

        public Provider<SurprisedTaskViewModel> surprisedTaskViewModelProvider;

        public Provider<SurprisedViewModel> surprisedViewModelProvider;

        public Provider<TalkDynamicListViewModel> talkDynamicListViewModelProvider;

        public Provider<TalkLabelViewModel> talkLabelViewModelProvider;

        public ViewModelComponentImpl(AppComponentImpl appComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                SavedStateHandle savedStateHandleParam, ViewModelScopeLifecycle viewModelLifecycleParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;

            initialize(savedStateHandleParam, viewModelLifecycleParam);

        }

        public final void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelScopeLifecycle viewModelLifecycleParam) {
            // Ids 0 to 22 follow the simple class names in alphabetical order, the same order as
            // getViewModelKeys() and viewModelProviders().
            this.coinDetailViewModelProvider = new SwitchingProvider<CoinDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
            this.commentDetailsViewModelProvider = new SwitchingProvider<CommentDetailsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
            this.contactViewModelProvider = new SwitchingProvider<ContactViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
            this.couponViewModelProvider = new SwitchingProvider<CouponViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
            this.dynamicLabelViewModelProvider = new SwitchingProvider<DynamicLabelViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
            this.dynamicsViewModelProvider = new SwitchingProvider<DynamicsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
            this.fansOrFollowListViewModelProvider = new SwitchingProvider<FansOrFollowListViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
            this.goodsDetailViewModelProvider = new SwitchingProvider<GoodsDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
            this.goodsViewModelProvider = new SwitchingProvider<GoodsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
            this.gradeViewModelProvider = new SwitchingProvider<GradeViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
            this.inputAddressViewModelProvider = new SwitchingProvider<InputAddressViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 10);
            this.noticeViewModelProvider = new SwitchingProvider<NoticeViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 11);
            this.orderViewModelProvider = new SwitchingProvider<OrderViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 12);
            this.paySuccessViewModelProvider = new SwitchingProvider<PaySuccessViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 13);
            this.personalInfoViewModelProvider = new SwitchingProvider<PersonalInfoViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 14);
            this.prePaymentViewModelProvider = new SwitchingProvider<PrePaymentViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 15);
            this.recommendViewModelProvider = new SwitchingProvider<RecommendViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 16);
            this.rewardViewModelProvider = new SwitchingProvider<RewardViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 17);
            this.sendEmailViewModelProvider = new SwitchingProvider<SendEmailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 18);
            this.surprisedTaskViewModelProvider = new SwitchingProvider<SurprisedTaskViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 19);
            this.surprisedViewModelProvider = new SwitchingProvider<SurprisedViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 20);
            this.talkDynamicListViewModelProvider = new SwitchingProvider<TalkDynamicListViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 21);
            this.talkLabelViewModelProvider = new SwitchingProvider<TalkLabelViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 22);
        }

        @Override
        public Map<String, Provider<ViewModel>> viewModelProviders() {
            // Keys are fully qualified class names, 23 entries matching ids 0 to 22; the raw
            // Provider casts let each typed provider sit in a Provider<ViewModel> map.
            return ProviderMapBuilder.<String, Provider<ViewModel>>ofSize(23).put("com.altavan.mall.viewmodel.CoinDetailViewModel", ((Provider) coinDetailViewModelProvider)).put("com.altavan.community.ui.dynamics.viewmodel.CommentDetailsViewModel", ((Provider) commentDetailsViewModelProvider)).put("com.altavan.community.ui.friend.ContactViewModel", ((Provider) contactViewModelProvider)).put("com.altavan.community.ui.coupon.CouponViewModel", ((Provider) couponViewModelProvider)).put("com.altavan.community.ui.dynamics.viewmodel.DynamicLabelViewModel", ((Provider) dynamicLabelViewModelProvider)).put("com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel", ((Provider) dynamicsViewModelProvider)).put("com.altavan.community.ui.personal.fans.FansOrFollowListViewModel", ((Provider) fansOrFollowListViewModelProvider)).put("com.altavan.mall.viewmodel.GoodsDetailViewModel", ((Provider) goodsDetailViewModelProvider)).put("com.altavan.mall.viewmodel.GoodsViewModel", ((Provider) goodsViewModelProvider)).put("com.altavan.community.ui.grade.GradeViewModel", ((Provider) gradeViewModelProvider)).put("com.altavan.mall.viewmodel.InputAddressViewModel", ((Provider) inputAddressViewModelProvider)).put("com.altavan.community.ui.notice.NoticeViewModel", ((Provider) noticeViewModelProvider)).put("com.altavan.mall.viewmodel.OrderViewModel", ((Provider) orderViewModelProvider)).put("com.altavan.mall.viewmodel.PaySuccessViewModel", ((Provider) paySuccessViewModelProvider)).put("com.altavan.community.ui.personal.PersonalInfoViewModel", ((Provider) personalInfoViewModelProvider)).put("com.altavan.mall.viewmodel.PrePaymentViewModel", ((Provider) prePaymentViewModelProvider)).put("com.altavan.community.ui.findpage.RecommendViewModel", ((Provider) recommendViewModelProvider)).put("com.altavan.mall.viewmodel.RewardViewModel", ((Provider) rewardViewModelProvider)).put("com.altavan.mall.viewmodel.SendEmailViewModel", ((Provider) sendEmailViewModelProvider)).put("com.altavan.mall.viewmodel.SurprisedTaskViewModel", ((Provider) surprisedTaskViewModelProvider)).put("com.altavan.mall.viewmodel.SurprisedViewModel", ((Provider) surprisedViewModelProvider)).put("com.altavan.community.ui.dynamics.viewmodel.TalkDynamicListViewModel", ((Provider) talkDynamicListViewModelProvider)).put("com.altavan.community.ui.dynamics.viewmodel.TalkLabelViewModel", ((Provider) talkLabelViewModelProvider)).build();
        }

        /**
         * Builds each view model from repositories made on the spot; id picks the case and any
         * other value throws AssertionError with the id.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            public final AppComponentImpl appComponentImpl;

            public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

            public final ViewModelComponentImpl viewModelComponentImpl;

            public final int id;

            public SwitchingProvider(AppComponentImpl appComponentImpl,
                    ActivityRetainedComponentImpl activityRetainedComponentImpl,
                    ViewModelComponentImpl viewModelComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedComponentImpl = activityRetainedComponentImpl;
                this.viewModelComponentImpl = viewModelComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (id) {
                    case 0: // com.altavan.mall.viewmodel.CoinDetailViewModel 
                    // Trace for id 0: getDetailRepository() makes a CoinDetailRepository over
                    // getUserApi(), which asks the root for MallApi from retrofitProvider4.
                    return (T) new CoinDetailViewModel(viewModelComponentImpl.getDetailRepository());

                    case 1: // com.altavan.community.ui.dynamics.viewmodel.CommentDetailsViewModel 
                    // Context and ImRepository are fetched per view model; the ImRepository is new
                    // each time.
                    return (T) new CommentDetailsViewModel(ProvideContextFactory.provideContext(appComponentImpl.applicationModule), viewModelComponentImpl.getImRepository());

                    case 2: // com.altavan.community.ui.friend.ContactViewModel 
                    return (T) new ContactViewModel(ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 3: // com.altavan.community.ui.coupon.CouponViewModel 
                    // CouponViewModel and GradeViewModel (case 9) both take UserLevelApi from the
                    // root's wrapped couponRepositoryProvider.
                    return (T) new CouponViewModel(appComponentImpl.couponRepositoryProvider.get());

                    case 4: // com.altavan.community.ui.dynamics.viewmodel.DynamicLabelViewModel 
                    // Takes the ImClient directly instead of an ImRepository, as
                    // TalkLabelViewModel (case 22) does.
                    return (T) new DynamicLabelViewModel(appComponentImpl.imClientProvider.get());

                    case 5: // com.altavan.community.ui.dynamics.viewmodel.DynamicsViewModel 
                    return (T) new DynamicsViewModel(viewModelComponentImpl.getImRepository(), ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 6: // com.altavan.community.ui.personal.fans.FansOrFollowListViewModel 
                    return (T) new FansOrFollowListViewModel(viewModelComponentImpl.getImRepository());

                    case 7: // com.altavan.mall.viewmodel.GoodsDetailViewModel 
                    return (T) new GoodsDetailViewModel(viewModelComponentImpl.getFeedRepository());

                    case 8: // com.altavan.mall.viewmodel.GoodsViewModel 
                    return (T) new GoodsViewModel(viewModelComponentImpl.getGoodsRepository());

                    case 9: // com.altavan.community.ui.grade.GradeViewModel 
                    return (T) new GradeViewModel(appComponentImpl.couponRepositoryProvider.get());

                    case 10: // com.altavan.mall.viewmodel.InputAddressViewModel 
                    // Pairs InputAddressRepository from getFollowRepository() with the Application
                    // from the module.
                    return (T) new InputAddressViewModel(viewModelComponentImpl.getFollowRepository(), ProvideApplicationFactory.provideApplication(appComponentImpl.applicationModule));

                    case 11: // com.altavan.community.ui.notice.NoticeViewModel 
                    return (T) new NoticeViewModel(viewModelComponentImpl.getImRepository());

                    case 12: // com.altavan.mall.viewmodel.OrderViewModel 
                    return (T) new OrderViewModel(viewModelComponentImpl.getGradeRepository());

                    case 13: // com.altavan.mall.viewmodel.PaySuccessViewModel 
                    return (T) new PaySuccessViewModel(viewModelComponentImpl.getMallRepository());

                    case 14: // com.altavan.community.ui.personal.PersonalInfoViewModel 
                    return (T) new PersonalInfoViewModel(viewModelComponentImpl.getImRepository(), ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 15: // com.altavan.mall.viewmodel.PrePaymentViewModel 
                    return (T) new PrePaymentViewModel(viewModelComponentImpl.getUserRepository());

                    case 16: // com.altavan.community.ui.findpage.RecommendViewModel 
                    return (T) new RecommendViewModel(viewModelComponentImpl.getImRepository(), ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 17: // com.altavan.mall.viewmodel.RewardViewModel 
                    return (T) new RewardViewModel(viewModelComponentImpl.getCouponRepository());

                    case 18: // com.altavan.mall.viewmodel.SendEmailViewModel 
                    return (T) new SendEmailViewModel(viewModelComponentImpl.getAddressRepository());

                    case 19: // com.altavan.mall.viewmodel.SurprisedTaskViewModel 
                    return (T) new SurprisedTaskViewModel(viewModelComponentImpl.getNoticeRepository());

                    case 20: // com.altavan.mall.viewmodel.SurprisedViewModel 
                    // Takes two repositories, each built fresh and each with its own MallApi call.
                    return (T) new SurprisedViewModel(viewModelComponentImpl.getDynamicsRepository(), viewModelComponentImpl.getMallRepository());

                    case 21: // com.altavan.community.ui.dynamics.viewmodel.TalkDynamicListViewModel 
                    return (T) new TalkDynamicListViewModel(viewModelComponentImpl.getImRepository(), ProvideContextFactory.provideContext(appComponentImpl.applicationModule));

                    case 22: // com.altavan.community.ui.dynamics.viewmodel.TalkLabelViewModel 
                    return (T) new TalkLabelViewModel(appComponentImpl.imClientProvider.get());

                    default: throw new AssertionError(id);
                }
            }
        }

        /**
         * Same construction as ActivityComponentImpl.createImRepository.
         */
        private ImRepository createImRepository() {
            return new ImRepository(ProvideContextFactory.provideContext(appComponentImpl.applicationModule), appComponentImpl.imClientProvider.get(), appComponentImpl.localDao());
        }

        /**
         * Each create method builds a new repository over MallApi; the PrePayment, Reward and
         * SurprisedTask repositories also take a DAO from localDao().
         */
        public final CoinDetailRepository createDetailRepository() {
            return new CoinDetailRepository(getUserApi());
        }

        public final GoodsDetailRepository createFeedRepository() {
            return new GoodsDetailRepository(getUserApi());
        }

        public final GoodsRepository createGoodsRepository() {
            return new GoodsRepository(getUserApi());
        }

        public final OrderRepository createGradeRepository() {
            return new OrderRepository(getUserApi());
        }

        public final PrePaymentRepository createUserRepository() {
            return new PrePaymentRepository(getUserApi(), appComponentImpl.localDao());
        }

        public final RecommendRepository createMallRepository() {
            return new RecommendRepository(getUserApi());
        }

        public final RewardRepository createCouponRepository() {
            return new RewardRepository(getUserApi(), appComponentImpl.localDao());
        }

        public final SendEmailRepository createAddressRepository() {
            return new SendEmailRepository(getUserApi());
        }

        public final SurprisedRepository createDynamicsRepository() {
            return new SurprisedRepository(getUserApi());
        }

        public final InputAddressRepository createFollowRepository() {
            return new InputAddressRepository(getUserApi());
        }

        public final SurprisedTaskRepository createNoticeRepository() {
            return new SurprisedTaskRepository(getUserApi(), appComponentImpl.localDao());
        }

        /**
         * Static form takes the component explicitly and delegates to createDetailRepository().
         */
        public static CoinDetailRepository getDetailRepository(ViewModelComponentImpl component) {
            return component.createDetailRepository();
        }

        /**
         * Each get method just calls its create method, so every call yields a new repository;
         * names and types differ, for example getFeedRepository returns GoodsDetailRepository and
         * getMallRepository returns RecommendRepository.
         */
        public CoinDetailRepository getDetailRepository() {
            return createDetailRepository();
        }

        public ImRepository getImRepository() {
            return createImRepository();
        }

        public GoodsDetailRepository getFeedRepository() {
            return createFeedRepository();
        }

        public GoodsRepository getGoodsRepository() {
            return createGoodsRepository();
        }

        public OrderRepository getGradeRepository() {
            return createGradeRepository();
        }

        public PrePaymentRepository getUserRepository() {
            return createUserRepository();
        }

        public RecommendRepository getMallRepository() {
            return createMallRepository();
        }

        public RewardRepository getCouponRepository() {
            return createCouponRepository();
        }

        public SendEmailRepository getAddressRepository() {
            return createAddressRepository();
        }

        public SurprisedRepository getDynamicsRepository() {
            return createDynamicsRepository();
        }

        public InputAddressRepository getFollowRepository() {
            return createFollowRepository();
        }

        public SurprisedTaskRepository getNoticeRepository() {
            return createNoticeRepository();
        }

        /**
         * Delegates to the root so MallApi is made in one place for every level.
         */
        private MallApi getUserApi() {
            return appComponentImpl.getUserApi();
        }
    }

    /**
     * Gathers the Fragment; build() makes the fragment component below this activity.
     */
    public static final class FragmentComponentBuilder implements FragmentBuilder {
        public final AppComponentImpl appComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public final ActivityComponentImpl activityComponentImpl;

        public Fragment fragment;

        public FragmentComponentBuilder(AppComponentImpl appComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragmentParam) {
            // Passes the fragment through requireNonNull before storing it.
            this.fragment = BuilderChecks.requireNonNull(fragmentParam);
            return this;
        }

        @Override
        public SportFragmentComponent build() {
            BuilderChecks.requireSet(fragment, Fragment.class);
            return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
        }
    }

    /**
     * Fragment level: reuses the activity component for view models and ImRepository creation and
     * reads the root for everything else.
     */
    public static final class FragmentComponentImpl extends SportFragmentComponent {
        public final AppComponentImpl appComponentImpl;

        public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

        public final ActivityComponentImpl activityComponentImpl;

        public final FragmentComponentImpl fragmentComponentImpl = this;

        public FragmentComponentImpl(AppComponentImpl appComponentImpl,
                ActivityRetainedComponentImpl activityRetainedComponentImpl,
                ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedComponentImpl = activityRetainedComponentImpl;
            this.activityComponentImpl = activityComponentImpl;
        }

        @Override
        public ViewModelFactories.FactoryProvider viewModelFactoryProvider() {
            // Delegates to the activity, so fragments see the same 23 view-model keys; a new
            // factory provider is still built on each call.
            return activityComponentImpl.viewModelFactoryProvider();
        }

        /**
         * Methods with empty bodies below leave their fragment unchanged.
         */
        @Override
        public void injectIntoDynamicListFragment(DynamicListFragment dynamicListFragment) {
            injectDynamicListFragment(dynamicListFragment);
        }

        @Override
        public void injectIntoSurprisedFragment(SurprisedFragment surprisedFragment) {
            injectSurprisedFragment(surprisedFragment);
        }

        @Override
        public void injectIntoCoinDetailTypeFragment(CoinDetailTypeFragment coinDetailTypeFragment) {
        }

        @Override
        public void injectIntoSystemNoticeFragment(SystemNoticeFragment systemNoticeFragment) {
            injectSystemNoticeFragment(systemNoticeFragment);
        }

        @Override
        public void injectIntoVerifyEmailDialog(VerifyEmailDialog verifyEmailDialog) {
        }

        @Override
        public void injectIntoDynamicNoticeFragment(DynamicNoticeFragment dynamicNoticeFragment) {
        }

        @Override
        public void injectIntoCoinDetailListFragment(CoinDetailListFragment coinDetailListFragment) {
        }

        @Override
        public void injectIntoNewMineFragment(NewMineFragment newMineFragment) {
            injectNewMineFragment(newMineFragment);
        }

        @Override
        public void injectIntoVerifySendEmailDialog(VerifySendEmailDialog verifySendEmailDialog) {
            injectVerifySendEmailDialog(verifySendEmailDialog);
        }

        @Override
        public void injectIntoContactFragment(ContactFragment contactFragment) {
        }

        @Override
        public void injectIntoSurprisedTaskDialogFragment(SurprisedTaskDialogFragment surprisedTaskDialogFragment) {
            injectSurprisedTaskDialogFragment(surprisedTaskDialogFragment);
        }

        @Override
        public void injectIntoFindPageFragment(FindPageFragment findPageFragment) {
            injectFindPageFragment(findPageFragment);
        }

        @Override
        public void injectIntoCouponFragment(CouponFragment couponFragment) {
        }

        @Override
        public void injectIntoAllRewardFragment(AllRewardFragment allRewardFragment) {
        }

        public final DynamicListFragment injectDynamicListFragment(DynamicListFragment instance) {
            CommunityFragmentInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            // The ImRepository comes from the activity component's create method, a new instance
            // for each injection.
            CommunityFragmentInjector.injectImRepository(instance, activityComponentImpl.createImRepository());
            return instance;
        }

        public final FindPageFragment injectFindPageFragment(FindPageFragment instance) {
            CommunityFragmentInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            CommunityFragmentInjector.injectImRepository(instance, activityComponentImpl.createImRepository());
            // Community fields come first, then two view models obtained from the root.
            FindPageFragmentInjector.injectUserAccountViewModel(instance, appComponentImpl.getUserAccountViewModel());
            FindPageFragmentInjector.injectUserTaskViewModel(instance, appComponentImpl.getUserTaskViewModel());
            return instance;
        }

        public final SurprisedFragment injectSurprisedFragment(SurprisedFragment instance) {
            // Gets a UserAccountViewModel and the navigator.
            SurprisedFragmentInjector.injectUserAccountViewModel(instance, appComponentImpl.getUserAccountViewModel());
            SurprisedFragmentInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }

        public final NewMineFragment injectNewMineFragment(NewMineFragment instance) {
            NewMineFragmentInjector.injectUserAccountViewModel(instance, appComponentImpl.getUserAccountViewModel());
            NewMineFragmentInjector.injectSessionStore(instance, appComponentImpl.sessionStoreProvider.get());
            return instance;
        }

        public final VerifySendEmailDialog injectVerifySendEmailDialog(VerifySendEmailDialog instance) {
            // Gets a DAO and a UserTaskViewModel.
            VerifySendEmailDialogInjector.injectLocalDao(instance, appComponentImpl.localDao());
            VerifySendEmailDialogInjector.injectUserTaskViewModel(instance, appComponentImpl.getUserTaskViewModel());
            return instance;
        }

        public final SurprisedTaskDialogFragment injectSurprisedTaskDialogFragment(
                SurprisedTaskDialogFragment instance) {
            SurprisedTaskDialogFragmentInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }

        public final SystemNoticeFragment injectSystemNoticeFragment(SystemNoticeFragment instance) {
            SystemNoticeFragmentInjector.injectAppNavigator(instance, appComponentImpl.userInfoProvider.get());
            return instance;
        }
    }

    /**
     * Gathers the Service; build() always yields an UploadServiceComponentImpl.
     */
    public static final class ServiceComponentBuilder implements ServiceBuilder {
        public final AppComponentImpl appComponentImpl;

        public Service service;

        public ServiceComponentBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public ServiceComponentBuilder withService(Service serviceParam) {
            // Passes the service through requireNonNull before storing it.
            this.service = BuilderChecks.requireNonNull(serviceParam);
            return this;
        }

        @Override
        public SportServiceComponent build() {
            BuilderChecks.requireSet(service, Service.class);
            return new UploadServiceComponentImpl(appComponentImpl, service);
        }
    }

    /**
     * Service level, used for UploadService; it reaches only the root, not the activity or
     * retained components.
     */
    public static final class UploadServiceComponentImpl extends SportServiceComponent {
        public final AppComponentImpl appComponentImpl;

        public final UploadServiceComponentImpl uploadServiceComponentImpl = this;

        public UploadServiceComponentImpl(AppComponentImpl appComponentImpl,
                Service serviceParam) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public void injectIntoUploadService(UploadService uploadService) {
            injectUploadService(uploadService);
        }

        public final UploadService injectUploadService(UploadService instance) {
            // The ImRepository is built the same way as at the activity and view-model levels,
            // then a UserTaskViewModel comes from the root.
            UploadServiceInjector.injectImRepository(instance, createUploadDependencies());
            UploadServiceInjector.injectUserTaskViewModel(instance, appComponentImpl.getUserTaskViewModel());
            return instance;
        }

        private ImRepository createUploadDependencies() {
            return new ImRepository(ProvideContextFactory.provideContext(appComponentImpl.applicationModule), appComponentImpl.imClientProvider.get(), appComponentImpl.localDao());
        }
    }

    /**
     * Root builder: appContextModule() must be called before build().
     */
    public static final class AppComponentBuilder {
        public AppContextModule appContextModule;

        public AppComponentBuilder appContextModule(AppContextModule module) {
            // Passes the module through requireNonNull before storing it and returns this for
            // chaining.
            appContextModule = BuilderChecks.requireNonNull(module);
            return this;
        }

        /**
         * Each build() checks the module and makes a separate root with its own set of provider
         * wrappers.
         */
        public SportApplicationComponent build() {
            BuilderChecks.requireSet(appContextModule, AppContextModule.class);
            return new AppComponentImpl(appContextModule);
        }

        public AppComponentBuilder() {}
    }
}
