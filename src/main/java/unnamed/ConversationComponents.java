/*
 * Builds the dependency graph for a set of messaging screens: a top-level component made from
 * caller-supplied values, plus per-screen subcomponents that fill activity and fragment fields.
 * ComponentFactory checks every argument and constructs ComponentImpl. Its constructor stores the
 * plain values, then wires a chain of providers: app context, settings, HTTP client, Moshi
 * converter, Retrofit, repositories and stores. Most getters return a builder bound to that
 * component, and each builder's create makes a subcomponent with new module objects. Subcomponents
 * read the parent's fields and providers through componentImpl, so all screens built from one
 * ComponentImpl share its state.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistryOwner;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.time.LocalDateTime;
import java.util.Locale;

import javax.inject.Provider;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import zendesk.messaging.android.internal.conversationscreen.ConversationActivity;
import zendesk.messaging.android.internal.conversationscreen.ConversationComposeActivity;
import zendesk.messaging.android.internal.conversationscreen.ConversationRepository;
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenViewModelFactory;
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionViewModelFactory;
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerViewModelFactory;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListComposeActivity;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListScreenViewModelFactory;

/**
 * Groups the factory, the top-level component, seven subcomponents and their seven builders as
 * nested classes; the outer class holds no state of its own.
 */
public final class ConversationComponents {

    /**
     * Returns a new ComponentFactory on each call; the factory has no fields, so any instance
     * behaves the same.
     */
    public static MessagingSdkComponents.Factory factory() {
        return new ComponentFactory();
    }

    /**
     * Single entry point: every argument is validated before any object in the graph is built.
     */
    public static final class ComponentFactory implements MessagingSdkComponents.Factory {
        @Override
        public MessagingSdkComponents create(Context applicationContext, MessagingSettings settings, String integrationId,
                                             ConversationConfiguration conversationConfig, ConversationParams conversationParams,
                                             Function2<? super ConversationEvent, ? super Continuation<? super Unit>, ?>
                                                     messageHandler, AppInfo appInfo, DispatcherProvider dispatcherMain,
                                             DispatcherProvider dispatcherIo, Configuration configuration,
                                             Function0<LocalDateTime> clock, Function0<String> tokenProvider) {
            // All twelve arguments go through dagger's Preconditions.checkNotNull, which throws
            // NullPointerException on null, so a missing value fails here rather than later inside
            // a provider or during injection.
            Preconditions.checkNotNull(applicationContext);
            Preconditions.checkNotNull(settings);
            Preconditions.checkNotNull(integrationId);
            Preconditions.checkNotNull(conversationConfig);
            Preconditions.checkNotNull(conversationParams);
            Preconditions.checkNotNull(messageHandler);
            Preconditions.checkNotNull(appInfo);
            Preconditions.checkNotNull(dispatcherMain);
            Preconditions.checkNotNull(dispatcherIo);
            Preconditions.checkNotNull(configuration);
            Preconditions.checkNotNull(clock);
            Preconditions.checkNotNull(tokenProvider);
            // Each call builds a new ComponentImpl with new module objects, so components from
            // separate create calls share no modules or providers; the NetworkModule and
            // NetworkProvider instances are passed separately and end up in different places.
            return new ComponentImpl(new SerializerModule(), new NetworkModule(), new NetworkProvider(), new CoroutineDispatchers(),
                                     new ArticleModule(), new GuideArticleModule(), applicationContext, settings, integrationId, conversationConfig,
                                     conversationParams, messageHandler, appInfo, dispatcherMain, dispatcherIo, configuration, clock, tokenProvider);
        }
    }

    /**
     * Holds the caller's values as final fields and the provider graph as mutable fields that
     * initialize fills; subcomponents reach both through their componentImpl reference.
     */
    public static final class ComponentImpl implements MessagingSdkComponents {
        /**
         * Supplies the ContextService that MessageSender receives in the three conversation-screen
         * subcomponents; it is wired from appContextProvider and repository.
         */
        public Provider<ContextService> getServiceProvider;
        /**
         * Read with get() by the guide article viewer fragment and by the conversation activity
         * injection.
         */
        public Provider<GuideArticleRepository> guideArticleRepository;
        public Provider<ConversationConfiguration> conversationConfigurationProvider;
        public Provider<ConversationParams> conversationParamsProvider;
        public Provider<ConversationStore> conversationStoreProvider;
        /**
         * Both this and conversationStoreProvider come from storeModule; the list subcomponents
         * pass this one to ListUseCaseFactory and the other to ConversationsListRepositoryFactory.
         */
        public Provider<ConversationStore> conversationDataStoreProvider;
        public Provider<Configuration> configurationProvider;
        public Provider<String> integrationIdProvider;
        public Provider<Context> appContextProvider;
        public Provider<ContextHolder> contextHolder;
        public Provider<SettingsProvider> settingsProvider;
        public Provider<OkHttpClient> httpCacheProvider;
        /**
         * Passed to MoshiModule to build the converter factory that Retrofit uses.
         */
        public Provider<InstanceHolder> moshiHolder;
        public Provider<MoshiConverterFactory> moshiConverterFactory;
        public Provider<Retrofit> retrofit;
        /**
         * Feeds apiService here and is also shared with both list subcomponents through
         * ListMapperFactory, so one InstanceHolder provider serves several screens.
         */
        public Provider<InstanceHolder> serviceProvider;
        public Provider<ApiService> apiService;
        public Provider<SerializerSpec> repository;
        /**
         * Same object as this; builders receive it so their subcomponents can read the parent's
         * fields.
         */
        public final ComponentImpl self = this;
        /**
         * Holds the NetworkProvider argument, not the NetworkModule one; createRetrofitService
         * passes it to RetrofitServiceFactory, while NetworkModule is used only inside initialize.
         */
        public final NetworkProvider networkModule;
        public final ConversationParams conversationParams;
        public final Function2<? super ConversationEvent, ? super Continuation<? super Unit>, ?> messageHandler;
        public final Configuration configuration;
        /**
         * Typed CoroutineDispatchers; every store, data-store and core factory call in this
         * document receives this object.
         */
        public final CoroutineDispatchers storeModule;
        public final ConversationConfiguration conversationConfiguration;
        public final Function0<LocalDateTime> clock;
        public final Function0<String> tokenProvider;
        public final AppInfo appInfo;
        public final Context applicationContext;
        public final DispatcherProvider dispatcherIo;
        public final DispatcherProvider dispatcherMain;
        public final GuideArticleModule guideArticleModule;
        public final String integrationId;

        /**
         * Each call wraps a newly built RetrofitService, so holders are not reused across calls.
         */
        public final ApiHolder createApiHolder() {
            return new ApiHolder(createRetrofitService());
        }

        /**
         * Takes the Retrofit instance from the retrofit provider, which initialize built from the
         * integration id, the HTTP client and the Moshi converter.
         */
        public final RetrofitService createRetrofitService() {
            return RetrofitServiceFactory.provideRetrofitService(networkModule, retrofit.get());
        }

        /**
         * Builds a new client per call from a new ClientConfiguration and the createApiHolder
         * chain, so every getStoreComponent call gets its own client.
         */
        public final MessagingClient createMessagingClient() {
            return new MessagingClient(new ClientConfiguration(), createApiHolder());
        }

        // Wires the component-wide providers; the memoized ones are created only once.
        public final void initialize(SerializerModule serializerModule, NetworkModule networkModule,
                                     NetworkProvider networkModuleImpl, CoroutineDispatchers storeModule,
                                     ArticleModule articleModule, GuideArticleModule guideArticleModule,
                                     Context applicationContext, MessagingSettings settings,
                                     String integrationId, ConversationConfiguration conversationConfig,
                                     ConversationParams conversationParams,
                                     Function2<? super ConversationEvent,
                                             ? super Continuation<? super Unit>, ?>
                                             messageHandler,
                                     AppInfo appInfo, DispatcherProvider dispatcherMain,
                                     DispatcherProvider dispatcherIo,
                                     Configuration configuration, Function0<LocalDateTime> clock,
                                     Function0<String> tokenProvider) {
            // Order matters: each factory below receives provider fields assigned on earlier
            // lines, so moving a line below one of its users would hand null to a factory.
            // InstanceFactory wraps a value in a provider that returns that same instance.
            this.integrationIdProvider = InstanceFactory.create(integrationId);
            this.appContextProvider = InstanceFactory.create(applicationContext);
            this.contextHolder = ContextHolderFactory.provideContextHolder(appContextProvider);
            this.settingsProvider = SettingsProviderFactory.provideSettings(contextHolder);
            // Depends on settingsProvider, which depends on contextHolder, which depends on
            // appContextProvider, so these four lines must stay in this order.
            this.httpCacheProvider = DoubleCheckedProvider.wrap(HttpModule.provideHttpCache(networkModule, settingsProvider));
            this.moshiHolder = DoubleCheckedProvider.wrap(InstanceHolderFactory.provideInstanceHolder(networkModule));
            this.moshiConverterFactory = DoubleCheckedProvider.wrap(MoshiModule.provideMoshi(networkModule, moshiHolder));
            // Assembled from the integration id, HTTP client and Moshi converter providers; all
            // three must already be set.
            this.retrofit = DoubleCheckedProvider.wrap(RetrofitProvider.create(networkModule, integrationIdProvider, httpCacheProvider, moshiConverterFactory));
            this.serviceProvider = DoubleCheckedProvider.wrap(ServiceFactory.provideService(serializerModule));
            // The one provider in the networking chain left unwrapped by DoubleCheckedProvider;
            // its only consumer here is the SerializerSpec factory.
            this.apiService = ApiServiceFactory.create(serviceProvider);
            this.repository = DoubleCheckedProvider.wrap(SerializerSpecFactory.provideSerializerSpec(serializerModule, apiService));
            // Combines the app context with the SerializerSpec repository; this is what the
            // conversation-screen subcomponents' MessageSender receives.
            this.getServiceProvider = DoubleCheckedProvider.wrap(RepositoryModule.provideRepository(serializerModule, appContextProvider, repository));
            // Needs only the app context and integration id, so it does not depend on the
            // networking chain above.
            this.guideArticleRepository = DoubleCheckedProvider.wrap(
                    GuideArticleRepositoryFactory.provideGuideArticleRepository(articleModule, appContextProvider, integrationIdProvider));
            // The remaining providers expose caller values and the store factories to the provider
            // graphs of the two list subcomponents.
            this.conversationConfigurationProvider = InstanceFactory.create(conversationConfig);
            this.conversationParamsProvider = InstanceFactory.create(conversationParams);
            // Neither store provider is wrapped; both are derived from storeModule.
            this.conversationStoreProvider = ConversationStoreModule.provideConversationStore(storeModule);
            this.conversationDataStoreProvider = ConversationDataStoreModule.provideConversationDataStore(storeModule);
            this.configurationProvider = InstanceFactory.create(configuration);
        }

        /**
         * Calls CoreStoreModule.provideCore on every invocation instead of going through a stored
         * provider field.
         */
        @Override
        public ConversationStore getCoreComponent() {
            return CoreStoreModule.provideCore(storeModule);
        }

        /**
         * Returns a builder for the compose conversations-list subcomponent; each call makes a new
         * builder bound to this component.
         */
        @Override
        public ConversationsListComposeComponent.Builder getAttachmentComponent() {
            return new ConversationsListComposeSubcomponentBuilderFactory(self);
        }

        /**
         * Returns a builder for the guide article viewer subcomponent.
         */
        @Override
        public GuideArticleViewerComponent.Builder getTransportComponent() {
            return new GuideArticleViewerSubcomponentBuilderFactory(self);
        }

        /**
         * Unlike the other getters, returns a finished StoreComponent rather than a builder. It
         * gets a new MessagingClient on each call, plus the stored params, message handler and
         * configuration.
         */
        @Override
        public StoreComponent getStoreComponent() {
            return new StoreComponent(createMessagingClient(), conversationParams, messageHandler, configuration);
        }

        /**
         * Returns a builder for the conversation extension subcomponent.
         */
        @Override
        public ConversationExtensionComponent.Builder getAuthComponent() {
            return new ConversationExtensionSubcomponentBuilderFactory(self);
        }

        /**
         * Returns a builder for the non-compose conversations-list subcomponent.
         */
        @Override
        public ConversationsListComponent.Builder getSyncComponent() {
            return new ConversationsListSubcomponentBuilderFactory(self);
        }

        /**
         * Returns a builder for the image viewer subcomponent.
         */
        @Override
        public ImageViewerComponent.Builder getEventComponent() {
            return new ImageViewerSubcomponentBuilderFactory(self);
        }

        /**
         * Returns a builder for the conversation activity subcomponent.
         */
        @Override
        public ConversationComponent.Builder getUiComponent() {
            return new ConversationSubcomponentBuilderFactory(self);
        }

        /**
         * Returns a builder for the compose conversation activity subcomponent.
         */
        @Override
        public ConversationComposeComponent.Builder getMediaComponent() {
            return new ConversationComposeSubcomponentBuilderFactory(self);
        }

        /**
         * Fields are assigned before initialize runs; initialize works from its parameters, while
         * subcomponents later read both the fields and the providers.
         */
        public ComponentImpl(SerializerModule serializerModule, NetworkModule networkModule, NetworkProvider networkModuleImpl,
                             CoroutineDispatchers storeModule, ArticleModule articleModule, GuideArticleModule guideArticleModule,
                             Context applicationContext, MessagingSettings settings, String integrationId,
                             ConversationConfiguration conversationConfig, ConversationParams conversationParams,
                             Function2<? super ConversationEvent, ? super Continuation<? super
                                     Unit>, ?> messageHandler,
                             AppInfo appInfo, DispatcherProvider dispatcherMain, DispatcherProvider dispatcherIo,
                             Configuration configuration, Function0<LocalDateTime> clock,
                             Function0<String> tokenProvider) {
            this.networkModule = networkModuleImpl;
            this.conversationParams = conversationParams;
            this.messageHandler = messageHandler;
            this.configuration = configuration;
            this.storeModule = storeModule;
            this.conversationConfiguration = conversationConfig;
            this.clock = clock;
            this.tokenProvider = tokenProvider;
            this.appInfo = appInfo;
            this.applicationContext = applicationContext;
            this.dispatcherIo = dispatcherIo;
            this.dispatcherMain = dispatcherMain;
            this.guideArticleModule = guideArticleModule;
            this.integrationId = integrationId;
            // Runs last, so by the time the constructor returns every provider field is set and
            // builders can safely be handed out.
            this.initialize(serializerModule, networkModule, networkModuleImpl, storeModule, articleModule, guideArticleModule,
                            applicationContext, settings, integrationId, conversationConfig, conversationParams, messageHandler,
                            appInfo, dispatcherMain, dispatcherIo, configuration, clock, tokenProvider);
        }
    }

    /**
     * Per-screen graph for the compose conversation activity. It holds the activity, saved-state
     * owner and bundle, and builds a new view-model factory, repository, attachment handler and
     * message delegate on every injection; nothing is stored between calls.
     */
    public static final class ConversationComposeSubcomponentImpl implements ConversationComposeComponent {
        public final ConversationComposeSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;
        public final ActivityModule activityModule;
        public final FragmentModule fragmentModule;
        public final AppCompatActivity activity;
        public final SavedStateRegistryOwner savedStateOwner;
        public final Bundle savedInstanceState;

        /**
         * Delegates to injectActivity and drops its return value.
         */
        @Override
        public void inject(ConversationComposeActivity activity) {
            injectActivity(activity);
        }

        /**
         * Pairs the parent's conversation params with a newly created MessageSender.
         */
        public final MessageDelegate createDelegate() {
            return new MessageDelegate(componentImpl.conversationParams, createMessageSender());
        }

        /**
         * Builds the whole chain on each call: repository, a new ConversationFormatter, attachment
         * handler and delegate, plus the activity, owner and bundle. The bundle is never
         * null-checked by the builder, so it may be null here.
         */
        public final ConversationScreenViewModelFactory createViewModelFactory() {
            return ConversationViewModelFactoryProvider.createViewModelFactory(activityModule, componentImpl.conversationConfiguration,
                    createConversationRepository(), new ConversationFormatter(), activity, savedStateOwner, savedInstanceState,
                    componentImpl.appInfo, componentImpl.configuration, createAttachmentHandler(), createDelegate());
        }

        /**
         * Sets the view-model factory first; building it reaches the parent's getServiceProvider
         * through createDelegate. Then it copies the conversation configuration and both
         * dispatchers. Configuration is not set for this activity, unlike the list and image
         * viewer screens.
         */
        @CanIgnoreReturnValue
        public final ConversationComposeActivity injectActivity(ConversationComposeActivity instance) {
            ConversationComposeActivityInjector.setViewModelFactory(instance, createViewModelFactory());
            ConversationComposeActivityInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            ConversationComposeActivityInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            ConversationComposeActivityInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            return instance;
        }

        /**
         * Receives its own calls to createLocalDataSource and createRemoteDataSource, separate
         * from the ones createConversationRepository passes directly.
         */
        public final SubscriptionManager createSubscriptionManager() {
            return SubscriptionManagerFactory.provideSubscriptionManager(fragmentModule, createLocalDataSource(), createRemoteDataSource());
        }

        /**
         * Calls createLocalDataSource and createRemoteDataSource twice each, once inside
         * createSubscriptionManager and once here; whether the manager and repository share those
         * objects depends on the factories. The store comes from
         * ConversationStoreModule.provideStore, not from the parent's conversationStoreProvider.
         */
        public final ConversationRepository createConversationRepository() {
            return new ConversationRepository(createSubscriptionManager(), createLocalDataSource(), createRemoteDataSource(),
                    componentImpl.clock, componentImpl.tokenProvider, ConversationStoreModule.provideStore(componentImpl.storeModule));
        }

        /**
         * Built from fragmentModule and the activity this subcomponent holds.
         */
        public final LocalDataSource createLocalDataSource() {
            return LocalDataSourceFactory.provideLocalDataSource(fragmentModule, activity);
        }

        public final RemoteDataSource createRemoteDataSource() {
            return RemoteDataSourceFactory.provideRemoteDataSource(fragmentModule, activity);
        }

        /**
         * Combines a data store made from storeModule with the ContextService from the parent's
         * getServiceProvider.
         */
        public final MessageSender createMessageSender() {
            return new MessageSender(ConversationDataStoreModule.provideDataStore(componentImpl.storeModule),
                    componentImpl.getServiceProvider.get());
        }

        /**
         * Uses the parent's application context, not the activity held here.
         */
        public final AttachmentHandler createAttachmentHandler() {
            return AttachmentHandlerFactory.provideAttachmentHandler(activityModule, componentImpl.applicationContext);
        }

        /**
         * Only stores values; no provider wiring is needed because every object is built on
         * demand.
         */
        public ConversationComposeSubcomponentImpl(ComponentImpl componentImpl, ActivityModule activityModule, FragmentModule fragmentModule,
                                                   AppCompatActivity activity, SavedStateRegistryOwner savedStateOwner,
                                                   Bundle savedInstanceState) {
            this.componentImpl = componentImpl;
            this.activityModule = activityModule;
            this.fragmentModule = fragmentModule;
            this.activity = activity;
            this.savedStateOwner = savedStateOwner;
            this.savedInstanceState = savedInstanceState;
        }
    }

    /**
     * Unlike the conversation-screen subcomponents, wires a provider graph once in its constructor
     * and reuses it; injection only reads the view-model factory provider.
     */
    public static final class ConversationsListComposeSubcomponentImpl implements ConversationsListComposeComponent {
        public Provider<AppCompatActivity> activityProvider;
        public Provider<Locale> localeProvider;
        public Provider<Boolean> featureFlagProvider;
        public Provider<ListFilter> listFilterProvider;
        public Provider<ListMapper> listMapperProvider;
        public Provider<SerializerSpec> repositoryProvider;
        public Provider<ContextService> userProviderRef;
        public Provider<ListUseCase> listUseCaseProvider;
        public Provider<ListPresenter> listPresenterProvider;
        public Provider<ListState> listStateProvider;
        public Provider<ConversationsListRepository> listActionProvider;
        public Provider<ConversationsListScreenViewModelFactory> viewModelFactoryProvider;
        public final ConversationsListComposeSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;

        /**
         * Delegates to injectComposeActivity.
         */
        @Override
        public void inject(ConversationsListComposeActivity activity) {
            injectComposeActivity(activity);
        }

        /**
         * Each provider must be assigned before it is passed on. Data flows from activity, locale
         * and feature flag into the list filter. serviceProvider feeds mapper, repository, user
         * provider, use case and presenter in turn. Filter and presenter feed list state, and
         * params, store and state feed the list repository, which reaches the view-model factory.
         */
        public final void initialize(ComposeListModule module, ComposeListUiModule uiModule, AppCompatActivity activity) {
            this.activityProvider = InstanceFactory.create(activity);
            this.localeProvider = DoubleCheckedProvider.wrap(ComposeListLocaleFactory.create(module));
            // In this compose variant the feature flag reads the parent's app context provider;
            // the non-compose list variant reads the activity provider instead.
            this.featureFlagProvider = DoubleCheckedProvider.wrap(ComposeListFeatureFlagFactory.create(module, componentImpl.appContextProvider));
            this.listFilterProvider = ListFilterFactory.create(componentImpl.appContextProvider, localeProvider, featureFlagProvider);
            // Reuses the parent's serviceProvider, so its InstanceHolder is shared with the other
            // screens.
            this.listMapperProvider = ListMapperFactory.create(componentImpl.serviceProvider);
            this.repositoryProvider = DoubleCheckedProvider.wrap(ComposeListRepositoryFactory.create(uiModule, listMapperProvider));
            this.userProviderRef = DoubleCheckedProvider.wrap(
                    ComposeListUserProviderFactory.create(uiModule, componentImpl.appContextProvider, repositoryProvider));
            this.listUseCaseProvider = ListUseCaseFactory.create(componentImpl.conversationDataStoreProvider, userProviderRef);
            this.listPresenterProvider = DoubleCheckedProvider.wrap((Provider) listUseCaseProvider);
            this.listStateProvider = ListStateFactory.create(componentImpl.appContextProvider, listFilterProvider,
                    componentImpl.conversationConfigurationProvider, listPresenterProvider);
            // A consent repository factory is created on each initialize and combined with the
            // parent's params and store providers and this screen's list state.
            this.listActionProvider = ConversationsListRepositoryFactory.create(componentImpl.conversationParamsProvider,
                    componentImpl.conversationStoreProvider, listStateProvider, ConsentRepositoryFactory.create());
            // The activity provider reaches the view-model factory only here, along with the
            // parent's configuration, params and Configuration providers.
            this.viewModelFactoryProvider = DoubleCheckedProvider.wrap(ComposeListViewModelFactoryProvider.create(module,
                    componentImpl.conversationConfigurationProvider, componentImpl.conversationParamsProvider, activityProvider,
                    listActionProvider, componentImpl.configurationProvider));
        }

        /**
         * Takes the factory from viewModelFactoryProvider.get(), then copies the parent's
         * conversation configuration and dispatchers; Configuration is not set for this activity.
         */
        @CanIgnoreReturnValue
        public final ConversationsListComposeActivity injectComposeActivity(ConversationsListComposeActivity instance) {
            ConversationsListComposeActivityInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
            ConversationsListComposeActivityInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            ConversationsListComposeActivityInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            ConversationsListComposeActivityInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            return instance;
        }

        /**
         * componentImpl must be assigned before initialize, because initialize reads the parent's
         * providers through it.
         */
        public ConversationsListComposeSubcomponentImpl(ComponentImpl componentImpl, ComposeListModule module, ComposeListUiModule uiModule,
                                                        AppCompatActivity activity) {
            this.componentImpl = componentImpl;
            initialize(module, uiModule, activity);
        }
    }

    /**
     * Smallest graph: holds only the extension module and saved-state values, rebuilds the
     * view-model factory per injection and takes everything else straight from the parent.
     */
    public static final class ConversationExtensionSubcomponentImpl implements ConversationExtensionComponent {
        public final ConversationExtensionSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;
        public final ConversationExtensionModule extensionModule;
        public final SavedStateRegistryOwner savedStateOwner;
        public final Bundle savedInstanceState;

        /**
         * Delegates to injectFragment.
         */
        @Override
        public void inject(ConversationExtensionBottomSheetFragment fragment) {
            injectFragment(fragment);
        }

        /**
         * Returns the view-model factory despite its name; it uses no parent state, only the
         * module, owner and bundle, which may be null.
         */
        public final ConversationExtensionViewModelFactory createHandler() {
            return ConversationExtensionViewModelFactoryProvider.provideHandler(extensionModule, savedStateOwner, savedInstanceState);
        }

        /**
         * Sets a newly built view-model factory, then the parent's dispatchers, conversation
         * configuration and Configuration.
         */
        @CanIgnoreReturnValue
        public final ConversationExtensionBottomSheetFragment injectFragment(ConversationExtensionBottomSheetFragment instance) {
            ConversationExtensionFragmentInjector.setViewModelFactory(instance, createHandler());
            ConversationExtensionFragmentInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            ConversationExtensionFragmentInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            ConversationExtensionFragmentInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            ConversationExtensionFragmentInjector.setConfiguration(instance, componentImpl.configuration);
            return instance;
        }

        /**
         * The bundle is stored as given; only the owner was checked for null by the builder.
         */
        public ConversationExtensionSubcomponentImpl(ComponentImpl componentImpl, ConversationExtensionModule extensionModule,
                                                     SavedStateRegistryOwner savedStateOwner, Bundle savedInstanceState) {
            this.componentImpl = componentImpl;
            this.extensionModule = extensionModule;
            this.savedStateOwner = savedStateOwner;
            this.savedInstanceState = savedInstanceState;
        }
    }

    /**
     * Graph for the guide article viewer fragment; it keeps only saved-state values and reads the
     * repository, module and integration id from the parent.
     */
    public static final class GuideArticleViewerSubcomponentImpl implements GuideArticleViewerComponent {
        public final GuideArticleViewerSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;
        public final SavedStateRegistryOwner savedStateOwner;
        public final Bundle savedInstanceState;

        /**
         * Delegates to injectFragment.
         */
        @Override
        public void inject(GuideArticleViewerBottomSheetFragment fragment) {
            injectFragment(fragment);
        }

        /**
         * Passes the parent's guide article module and the repository from its provider, together
         * with the saved-state owner and bundle.
         */
        public final GuideArticleViewerViewModelFactory createGuideArticleViewerViewModelFactory() {
            return GuideArticleViewerViewModelFactoryProvider.provideGuideArticleViewerViewModelFactory(componentImpl.guideArticleModule,
                    componentImpl.guideArticleRepository.get(), savedStateOwner, savedInstanceState);
        }

        /**
         * Reads guideArticleRepository twice, once for the fragment field and once inside the
         * view-model factory; both values come from the same parent provider. The integration id
         * is set as the plain string.
         */
        @CanIgnoreReturnValue
        public final GuideArticleViewerBottomSheetFragment injectFragment(GuideArticleViewerBottomSheetFragment instance) {
            GuideArticleViewerFragmentInjector.setGuideArticleRepository(instance, componentImpl.guideArticleRepository.get());
            GuideArticleViewerFragmentInjector.setViewModelFactory(instance, createGuideArticleViewerViewModelFactory());
            GuideArticleViewerFragmentInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            GuideArticleViewerFragmentInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            GuideArticleViewerFragmentInjector.setIntegrationId(instance, componentImpl.integrationId);
            GuideArticleViewerFragmentInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            return instance;
        }

        /**
         * Stores its values only; the builder has already checked the owner for null.
         */
        public GuideArticleViewerSubcomponentImpl(ComponentImpl componentImpl, SavedStateRegistryOwner savedStateOwner,
                                                  Bundle savedInstanceState) {
            this.componentImpl = componentImpl;
            this.savedStateOwner = savedStateOwner;
            this.savedInstanceState = savedInstanceState;
        }
    }

    /**
     * Graph for the non-compose conversations-list activity; it is wired like the compose list
     * subcomponent but uses ListModule and ListUiModule and its own factories.
     */
    public static final class ConversationsListSubcomponentImpl implements ConversationsListComponent {
        public Provider<AppCompatActivity> activityProvider;
        public Provider<Locale> localeProvider;
        public Provider<Boolean> featureFlagProvider;
        public Provider<ListFilter> listFilterProvider;
        public Provider<ListMapper> listMapperProvider;
        public Provider<SerializerSpec> repositoryProvider;
        public Provider<ContextService> userProviderRef;
        public Provider<ListUseCase> listUseCaseProvider;
        public Provider<ListPresenter> listPresenterProvider;
        public Provider<ListState> listStateProvider;
        public Provider<ConversationsListRepository> listActionProvider;
        public Provider<ConversationsListScreenViewModelFactory> viewModelFactoryProvider;
        public final ConversationsListSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;

        /**
         * Delegates to injectActivity.
         */
        @Override
        public void inject(ConversationsListActivity activity) {
            injectActivity(activity);
        }

        /**
         * Same ordering rule as the compose variant: each provider is assigned before the line
         * that consumes it.
         */
        public final void initialize(ListModule module, ListUiModule uiModule, AppCompatActivity activity) {
            this.activityProvider = InstanceFactory.create(activity);
            this.localeProvider = DoubleCheckedProvider.wrap(ListLocaleFactory.create(module));
            // Here the feature flag is derived from the activity provider, so activityProvider
            // must be set first.
            this.featureFlagProvider = DoubleCheckedProvider.wrap(ListFeatureFlagFactory.create(module, activityProvider));
            this.listFilterProvider = ListFilterFactory.create(componentImpl.appContextProvider, localeProvider, featureFlagProvider);
            // Shares the parent's serviceProvider, like the compose list variant.
            this.listMapperProvider = ListMapperFactory.create(componentImpl.serviceProvider);
            this.repositoryProvider = DoubleCheckedProvider.wrap(ListRepositoryFactory.create(uiModule, listMapperProvider));
            this.userProviderRef = DoubleCheckedProvider.wrap(
                    ListUserProviderFactory.create(uiModule, componentImpl.appContextProvider, repositoryProvider));
            this.listUseCaseProvider = ListUseCaseFactory.create(componentImpl.conversationDataStoreProvider, userProviderRef);
            this.listPresenterProvider = DoubleCheckedProvider.wrap((Provider) listUseCaseProvider);
            this.listStateProvider = ListStateFactory.create(componentImpl.appContextProvider, listFilterProvider,
                    componentImpl.conversationConfigurationProvider, listPresenterProvider);
            // A consent repository factory is created on each initialize and combined with the
            // parent's params and store providers and this screen's list state.
            this.listActionProvider = ConversationsListRepositoryFactory.create(componentImpl.conversationParamsProvider,
                    componentImpl.conversationStoreProvider, listStateProvider, ConsentRepositoryFactory.create());
            this.viewModelFactoryProvider = DoubleCheckedProvider.wrap(ListViewModelFactoryProvider.create(module,
                    componentImpl.conversationConfigurationProvider, componentImpl.conversationParamsProvider, activityProvider,
                    listActionProvider, componentImpl.configurationProvider));
        }

        /**
         * Sets the factory from viewModelFactoryProvider.get(), then conversation configuration,
         * both dispatchers and, unlike the compose list variant, Configuration.
         */
        @CanIgnoreReturnValue
        public final ConversationsListActivity injectActivity(ConversationsListActivity instance) {
            ConversationsListActivityInjector.setViewModelFactory(instance, viewModelFactoryProvider.get());
            ConversationsListActivityInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            ConversationsListActivityInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            ConversationsListActivityInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            ConversationsListActivityInjector.setConfiguration(instance, componentImpl.configuration);
            return instance;
        }

        /**
         * componentImpl is assigned before initialize, which reads parent providers through it.
         */
        public ConversationsListSubcomponentImpl(ComponentImpl componentImpl, ListModule listModule, ListUiModule listUiModule,
                                                 AppCompatActivity activity) {
            this.componentImpl = componentImpl;
            initialize(listModule, listUiModule, activity);
        }
    }

    /**
     * Same build chain as the compose conversation subcomponent, used for the image viewer
     * activity; nothing is stored between injections.
     */
    public static final class ImageViewerSubcomponentImpl implements ImageViewerComponent {
        public final ImageViewerSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;
        public final ActivityModule activityModule;
        public final FragmentModule fragmentModule;
        public final AppCompatActivity activity;
        public final SavedStateRegistryOwner savedStateOwner;
        public final Bundle savedInstanceState;

        /**
         * Delegates to injectActivity.
         */
        @Override
        public void inject(ImageViewerActivity activity) {
            injectActivity(activity);
        }

        /**
         * Pairs the parent's conversation params with a newly created MessageSender.
         */
        public final MessageDelegate createDelegate() {
            return new MessageDelegate(componentImpl.conversationParams, createMessageSender());
        }

        /**
         * Builds a new repository, formatter, attachment handler and delegate on every call, along
         * with the activity, owner and possibly null bundle.
         */
        public final ConversationScreenViewModelFactory createImageViewerViewModelFactory() {
            return ConversationViewModelFactoryProvider.createViewModelFactory(activityModule, componentImpl.conversationConfiguration,
                    createConversationRepository(), new ConversationFormatter(), activity, savedStateOwner, savedInstanceState,
                    componentImpl.appInfo, componentImpl.configuration, createAttachmentHandler(), createDelegate());
        }

        /**
         * Sets the view-model factory first, then conversation configuration, both dispatchers and
         * Configuration.
         */
        @CanIgnoreReturnValue
        public final ImageViewerActivity injectActivity(ImageViewerActivity instance) {
            ImageViewerActivityInjector.setViewModelFactory(instance, createImageViewerViewModelFactory());
            ImageViewerActivityInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            ImageViewerActivityInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            ImageViewerActivityInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            ImageViewerActivityInjector.setConfiguration(instance, componentImpl.configuration);
            return instance;
        }

        /**
         * Gets its own local and remote data sources from separate factory calls.
         */
        public final SubscriptionManager createSubscriptionManager() {
            return SubscriptionManagerFactory.provideSubscriptionManager(fragmentModule, createLocalDataSource(), createRemoteDataSource());
        }

        /**
         * Calls the data-source factories twice each, as in the compose subcomponent; the store
         * comes from ConversationStoreModule.provideStore.
         */
        public final ConversationRepository createConversationRepository() {
            return new ConversationRepository(createSubscriptionManager(), createLocalDataSource(), createRemoteDataSource(),
                    componentImpl.clock, componentImpl.tokenProvider, ConversationStoreModule.provideStore(componentImpl.storeModule));
        }

        /**
         * Built from fragmentModule and the activity this subcomponent holds.
         */
        public final LocalDataSource createLocalDataSource() {
            return LocalDataSourceFactory.provideLocalDataSource(fragmentModule, activity);
        }

        public final RemoteDataSource createRemoteDataSource() {
            return RemoteDataSourceFactory.provideRemoteDataSource(fragmentModule, activity);
        }

        /**
         * Combines a data store made from storeModule with the parent's ContextService provider.
         */
        public final MessageSender createMessageSender() {
            return new MessageSender(ConversationDataStoreModule.provideDataStore(componentImpl.storeModule),
                    componentImpl.getServiceProvider.get());
        }

        /**
         * Uses the parent's application context.
         */
        public final AttachmentHandler createAttachmentHandler() {
            return AttachmentHandlerFactory.provideAttachmentHandler(activityModule, componentImpl.applicationContext);
        }

        /**
         * Only stores values; objects are built on demand during injection.
         */
        public ImageViewerSubcomponentImpl(ComponentImpl componentImpl, ActivityModule activityModule, FragmentModule fragmentModule,
                                           AppCompatActivity activity, SavedStateRegistryOwner savedStateOwner, Bundle savedInstanceState) {
            this.componentImpl = componentImpl;
            this.activityModule = activityModule;
            this.fragmentModule = fragmentModule;
            this.activity = activity;
            this.savedStateOwner = savedStateOwner;
            this.savedInstanceState = savedInstanceState;
        }
    }

    /**
     * Graph for the conversation activity; it matches the image viewer chain, but injection also
     * sets app info and the guide article repository.
     */
    public static final class ConversationSubcomponentImpl implements ConversationComponent {
        public final ConversationSubcomponentImpl self = this;
        public final ComponentImpl componentImpl;
        public final ActivityModule activityModule;
        public final FragmentModule fragmentModule;
        public final AppCompatActivity activity;
        public final SavedStateRegistryOwner savedStateOwner;
        public final Bundle savedInstanceState;

        /**
         * Delegates to injectActivity.
         */
        @Override
        public void inject(ConversationActivity activity) {
            injectActivity(activity);
        }

        /**
         * Pairs the parent's conversation params with a newly created MessageSender.
         */
        public final MessageDelegate createDelegate() {
            return new MessageDelegate(componentImpl.conversationParams, createMessageSender());
        }

        /**
         * Builds a new repository, formatter, attachment handler and delegate per call, plus the
         * activity, owner and possibly null bundle.
         */
        public final ConversationScreenViewModelFactory createConversationViewModelFactory() {
            return ConversationViewModelFactoryProvider.createViewModelFactory(activityModule, componentImpl.conversationConfiguration,
                    createConversationRepository(), new ConversationFormatter(), activity, savedStateOwner, savedInstanceState,
                    componentImpl.appInfo, componentImpl.configuration, createAttachmentHandler(), createDelegate());
        }

        /**
         * Sets the view-model factory first, then app info, conversation configuration,
         * dispatchers and Configuration, and finally the guide article repository taken from the
         * parent provider with get().
         */
        @CanIgnoreReturnValue
        public final ConversationActivity injectActivity(ConversationActivity instance) {
            ConversationActivityInjector.setViewModelFactory(instance, createConversationViewModelFactory());
            ConversationActivityInjector.setAppInfo(instance, componentImpl.appInfo);
            ConversationActivityInjector.setConversationConfiguration(instance, componentImpl.conversationConfiguration);
            ConversationActivityInjector.setDispatcherIo(instance, componentImpl.dispatcherIo);
            ConversationActivityInjector.setDispatcherMain(instance, componentImpl.dispatcherMain);
            ConversationActivityInjector.setConfiguration(instance, componentImpl.configuration);
            ConversationActivityInjector.setGuideArticleRepository(instance, componentImpl.guideArticleRepository.get());
            return instance;
        }

        /**
         * Gets its own local and remote data sources from separate factory calls.
         */
        public final SubscriptionManager createSubscriptionManager() {
            return SubscriptionManagerFactory.provideSubscriptionManager(fragmentModule, createLocalDataSource(), createRemoteDataSource());
        }

        /**
         * Calls the data-source factories twice each; the store comes from
         * ConversationStoreModule.provideStore, not the parent's provider.
         */
        public final ConversationRepository createConversationRepository() {
            return new ConversationRepository(createSubscriptionManager(), createLocalDataSource(), createRemoteDataSource(),
                    componentImpl.clock, componentImpl.tokenProvider, ConversationStoreModule.provideStore(componentImpl.storeModule));
        }

        /**
         * Built from fragmentModule and the activity this subcomponent holds.
         */
        public final LocalDataSource createLocalDataSource() {
            return LocalDataSourceFactory.provideLocalDataSource(fragmentModule, activity);
        }

        public final RemoteDataSource createRemoteDataSource() {
            return RemoteDataSourceFactory.provideRemoteDataSource(fragmentModule, activity);
        }

        /**
         * Combines a data store made from storeModule with the parent's ContextService provider.
         */
        public final MessageSender createMessageSender() {
            return new MessageSender(ConversationDataStoreModule.provideDataStore(componentImpl.storeModule),
                    componentImpl.getServiceProvider.get());
        }

        /**
         * Uses the parent's application context.
         */
        public final AttachmentHandler createAttachmentHandler() {
            return AttachmentHandlerFactory.provideAttachmentHandler(activityModule, componentImpl.applicationContext);
        }

        /**
         * Only stores values; objects are built on demand during injection.
         */
        public ConversationSubcomponentImpl(ComponentImpl componentImpl, ActivityModule activityModule, FragmentModule fragmentModule,
                                            AppCompatActivity activity, SavedStateRegistryOwner savedStateOwner, Bundle savedInstanceState) {
            this.componentImpl = componentImpl;
            this.activityModule = activityModule;
            this.fragmentModule = fragmentModule;
            this.activity = activity;
            this.savedStateOwner = savedStateOwner;
            this.savedInstanceState = savedInstanceState;
        }
    }

    /**
     * Builder handed out by getMediaComponent; it keeps the parent component and creates one
     * subcomponent per create call.
     */
    public static final class ConversationComposeSubcomponentBuilderFactory implements ConversationComposeComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public ConversationComposeComponent create(AppCompatActivity activity, SavedStateRegistryOwner owner, Bundle bundle) {
            // Activity and owner must be non-null, but the bundle is passed unchecked, so null is
            // accepted. Each create makes new ActivityModule and FragmentModule objects.
            Preconditions.checkNotNull(activity);
            Preconditions.checkNotNull(owner);
            return new ConversationComposeSubcomponentImpl(componentImpl, new ActivityModule(), new FragmentModule(), activity, owner, bundle);
        }

        public ConversationComposeSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    /**
     * Builder handed out by getAttachmentComponent.
     */
    public static final class ConversationsListComposeSubcomponentBuilderFactory implements ConversationsListComposeComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public ConversationsListComposeComponent create(AppCompatActivity activity) {
            // Only the activity is checked; new ComposeListModule and ComposeListUiModule objects
            // are made per create, and the subcomponent wires its providers immediately.
            Preconditions.checkNotNull(activity);
            return new ConversationsListComposeSubcomponentImpl(componentImpl, new ComposeListModule(), new ComposeListUiModule(), activity);
        }

        public ConversationsListComposeSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    /**
     * Builder handed out by getAuthComponent.
     */
    public static final class ConversationExtensionSubcomponentBuilderFactory implements ConversationExtensionComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public ConversationExtensionComponent create(SavedStateRegistryOwner savedStateOwner, Bundle bundle) {
            // The owner is checked, the bundle may be null, and a new ConversationExtensionModule
            // is made per create.
            Preconditions.checkNotNull(savedStateOwner);
            return new ConversationExtensionSubcomponentImpl(componentImpl, new ConversationExtensionModule(), savedStateOwner, bundle);
        }

        public ConversationExtensionSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    /**
     * Builder handed out by getTransportComponent.
     */
    public static final class GuideArticleViewerSubcomponentBuilderFactory implements GuideArticleViewerComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public GuideArticleViewerComponent create(SavedStateRegistryOwner savedStateOwner, Bundle bundle) {
            // The owner is checked and the bundle may be null; no module is created because the
            // subcomponent uses the parent's guide article module.
            Preconditions.checkNotNull(savedStateOwner);
            return new GuideArticleViewerSubcomponentImpl(componentImpl, savedStateOwner, bundle);
        }

        public GuideArticleViewerSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    /**
     * Builder handed out by getSyncComponent.
     */
    public static final class ConversationsListSubcomponentBuilderFactory implements ConversationsListComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public ConversationsListComponent create(AppCompatActivity activity) {
            // Only the activity is checked; new ListModule and ListUiModule objects are made per
            // create.
            Preconditions.checkNotNull(activity);
            return new ConversationsListSubcomponentImpl(componentImpl, new ListModule(), new ListUiModule(), activity);
        }

        public ConversationsListSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    /**
     * Builder handed out by getEventComponent.
     */
    public static final class ImageViewerSubcomponentBuilderFactory implements ImageViewerComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public ImageViewerComponent create(AppCompatActivity activity, SavedStateRegistryOwner owner, Bundle bundle) {
            // Activity and owner must be non-null and the bundle may be null; new ActivityModule
            // and FragmentModule objects are made per create.
            Preconditions.checkNotNull(activity);
            Preconditions.checkNotNull(owner);
            return new ImageViewerSubcomponentImpl(componentImpl, new ActivityModule(), new FragmentModule(), activity, owner, bundle);
        }

        public ImageViewerSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }

    /**
     * Builder handed out by getUiComponent.
     */
    public static final class ConversationSubcomponentBuilderFactory implements ConversationComponent.Builder {
        public final ComponentImpl componentImpl;

        @Override
        public ConversationComponent create(AppCompatActivity activity, SavedStateRegistryOwner owner, Bundle bundle) {
            // Activity and owner must be non-null and the bundle may be null; new ActivityModule
            // and FragmentModule objects are made per create.
            Preconditions.checkNotNull(activity);
            Preconditions.checkNotNull(owner);
            return new ConversationSubcomponentImpl(componentImpl, new ActivityModule(), new FragmentModule(), activity, owner, bundle);
        }

        public ConversationSubcomponentBuilderFactory(ComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }
    }
}
