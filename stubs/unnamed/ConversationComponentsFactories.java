// Stand-in for the messaging SDK's (Zendesk, not served) module providers and injectors that ConversationComponents calls.
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Locale;

import javax.inject.Provider;

import kotlinx.coroutines.Dispatchers;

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

final class ContextHolderFactory {
    static Provider<ContextHolder> provideContextHolder(Provider<Context> context) {
        return () -> new ContextHolder(context.get());
    }
}

final class SettingsProviderFactory {
    static Provider<SettingsProvider> provideSettings(Provider<ContextHolder> contextHolder) {
        return () -> new SettingsProvider(contextHolder.get());
    }
}

final class HttpModule {
    static Provider<OkHttpClient> provideHttpCache(NetworkModule networkModule, Provider<SettingsProvider> settings) {
        return NetworkModule::provideHttpClient;
    }
}

final class InstanceHolderFactory {
    static Provider<InstanceHolder> provideInstanceHolder(NetworkModule networkModule) {
        return InstanceHolder::new;
    }
}

final class MoshiModule {
    static Provider<MoshiConverterFactory> provideMoshi(NetworkModule networkModule, Provider<InstanceHolder> holder) {
        return MoshiConverterFactory::create;
    }
}

final class SerializerSpecFactory {
    static Provider<SerializerSpec> provideSerializerSpec(SerializerModule module, Provider<ApiService> apiService) {
        return () -> SerializerSpec.Reflective.INSTANCE;
    }
}

final class RepositoryModule {
    static Provider<ContextService> provideRepository(SerializerModule module, Provider<Context> context, Provider<SerializerSpec> spec) {
        return () -> new ContextService(context.get());
    }
}

final class GuideArticleRepositoryFactory {
    static Provider<GuideArticleRepository> provideGuideArticleRepository(ArticleModule module, Provider<Context> context,
                                                                         Provider<String> integrationId) {
        return GuideArticleRepository::new;
    }
}

final class ConversationStoreModule {
    static Provider<ConversationStore> provideConversationStore(CoroutineDispatchers module) {
        return () -> provideStore(module);
    }

    static ConversationStore provideStore(CoroutineDispatchers module) {
        return new ConversationStore();
    }
}

final class ConversationDataStoreModule {
    static Provider<ConversationStore> provideConversationDataStore(CoroutineDispatchers module) {
        return () -> provideDataStore(module);
    }

    static ConversationStore provideDataStore(CoroutineDispatchers module) {
        return new ConversationStore();
    }
}

final class CoreStoreModule {
    static ConversationStore provideCore(CoroutineDispatchers module) {
        return new ConversationStore();
    }
}

final class RetrofitServiceFactory {
    static RetrofitService provideRetrofitService(NetworkProvider module, Retrofit retrofit) {
        return new RetrofitService(retrofit);
    }
}

final class ConversationViewModelFactoryProvider {
    static ConversationScreenViewModelFactory createViewModelFactory(ActivityModule module, ConversationConfiguration configuration,
            ConversationRepository repository, ConversationFormatter formatter, AppCompatActivity activity,
            SavedStateRegistryOwner owner, Bundle defaultArgs, AppInfo appInfo, Configuration sdkConfiguration,
            AttachmentHandler attachmentHandler, MessageDelegate messageDelegate) {
        return new ConversationScreenViewModelFactory(repository);
    }
}

final class SubscriptionManagerFactory {
    static SubscriptionManager provideSubscriptionManager(FragmentModule module, LocalDataSource local, RemoteDataSource remote) {
        return new SubscriptionManager(local, remote);
    }
}

final class LocalDataSourceFactory {
    static LocalDataSource provideLocalDataSource(FragmentModule module, AppCompatActivity activity) {
        return new LocalDataSource(activity);
    }
}

final class RemoteDataSourceFactory {
    static RemoteDataSource provideRemoteDataSource(FragmentModule module, AppCompatActivity activity) {
        // RemoteDataSource is the app's community data source of that name, on the app's backend.
        return new RemoteDataSource(ProvideImClientFactory.provide(ProvideRetrofitFactory.provide(NetworkModule.provideHttpClient())));
    }
}

final class AttachmentHandlerFactory {
    static AttachmentHandler provideAttachmentHandler(ActivityModule module, Context context) {
        return new AttachmentHandler(context);
    }
}

final class ConversationExtensionViewModelFactoryProvider {
    static ConversationExtensionViewModelFactory provideHandler(ConversationExtensionModule module, SavedStateRegistryOwner owner,
                                                                Bundle defaultArgs) {
        return new ConversationExtensionViewModelFactory(owner, defaultArgs);
    }
}

final class GuideArticleViewerViewModelFactoryProvider {
    static GuideArticleViewerViewModelFactory provideGuideArticleViewerViewModelFactory(GuideArticleModule module,
            GuideArticleRepository repository, SavedStateRegistryOwner owner, Bundle defaultArgs) {
        return new GuideArticleViewerViewModelFactory(repository, owner, defaultArgs);
    }
}

final class ComposeListLocaleFactory {
    static Provider<Locale> create(ComposeListModule module) {
        return Locale::getDefault;
    }
}

final class ListLocaleFactory {
    static Provider<Locale> create(ListModule module) {
        return Locale::getDefault;
    }
}

final class ComposeListFeatureFlagFactory {
    static Provider<Boolean> create(ComposeListModule module, Provider<Context> context) {
        return () -> false;
    }
}

final class ListFeatureFlagFactory {
    static Provider<Boolean> create(ListModule module, Provider<AppCompatActivity> activity) {
        return () -> false;
    }
}

final class ListFilterFactory {
    static Provider<ListFilter> create(Provider<Context> context, Provider<Locale> locale, Provider<Boolean> featureFlag) {
        return () -> new ListFilter(locale.get(), featureFlag.get());
    }
}

final class ListMapperFactory {
    static Provider<ListMapper> create(Provider<InstanceHolder> holder) {
        return ListMapper::new;
    }
}

final class ComposeListRepositoryFactory {
    static Provider<SerializerSpec> create(ComposeListUiModule module, Provider<ListMapper> mapper) {
        return () -> SerializerSpec.Reflective.INSTANCE;
    }
}

final class ListRepositoryFactory {
    static Provider<SerializerSpec> create(ListUiModule module, Provider<ListMapper> mapper) {
        return () -> SerializerSpec.Reflective.INSTANCE;
    }
}

final class ComposeListUserProviderFactory {
    static Provider<ContextService> create(ComposeListUiModule module, Provider<Context> context, Provider<SerializerSpec> spec) {
        return () -> new ContextService(context.get());
    }
}

final class ListUserProviderFactory {
    static Provider<ContextService> create(ListUiModule module, Provider<Context> context, Provider<SerializerSpec> spec) {
        return () -> new ContextService(context.get());
    }
}

final class ListUseCaseFactory {
    static Provider<ListUseCase> create(Provider<ConversationStore> store, Provider<ContextService> userProvider) {
        return () -> new ListUseCase(store.get(), userProvider.get());
    }
}

final class ListStateFactory {
    static Provider<ListState> create(Provider<Context> context, Provider<ListFilter> filter,
                                      Provider<ConversationConfiguration> configuration, Provider<ListPresenter> presenter) {
        return () -> new ListState(filter.get(), presenter.get());
    }
}

final class ConsentRepositoryFactory {
    static Provider<ConsentRepository> create() {
        return ConsentRepository::new;
    }
}

final class ConversationsListRepositoryFactory {
    static Provider<ConversationsListRepository> create(Provider<ConversationParams> params, Provider<ConversationStore> store,
                                                        Provider<ListState> state, Provider<ConsentRepository> consent) {
        return () -> new ConversationsListRepository(store.get(), Dispatchers.getDefault(), new ConversationEntryMapper(),
                new ConversationsListInMemoryCache());
    }
}

final class ComposeListViewModelFactoryProvider {
    static Provider<ConversationsListScreenViewModelFactory> create(ComposeListModule module,
            Provider<ConversationConfiguration> configuration, Provider<ConversationParams> params,
            Provider<AppCompatActivity> activity, Provider<ConversationsListRepository> repository, Provider<Configuration> sdkConfiguration) {
        return ConversationsListScreenViewModelFactory::new;
    }
}

final class ListViewModelFactoryProvider {
    static Provider<ConversationsListScreenViewModelFactory> create(ListModule module,
            Provider<ConversationConfiguration> configuration, Provider<ConversationParams> params,
            Provider<AppCompatActivity> activity, Provider<ConversationsListRepository> repository, Provider<Configuration> sdkConfiguration) {
        return ConversationsListScreenViewModelFactory::new;
    }
}
