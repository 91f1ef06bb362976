// Stand-in for the messaging SDK's (Zendesk, not served) screen components, modules and services that ConversationComponents builds.
package unnamed

import android.content.Context
import android.os.Bundle
import java.util.Locale
import androidx.appcompat.app.AppCompatActivity
import androidx.savedstate.SavedStateRegistryOwner
import retrofit2.Retrofit
import zendesk.messaging.android.internal.conversationscreen.ConversationActivity
import zendesk.messaging.android.internal.conversationscreen.ConversationComposeActivity
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionBottomSheetFragment
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerBottomSheetFragment
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListActivity
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListComposeActivity

interface ConversationComponent {
    fun inject(activity: ConversationActivity)

    interface Builder : UiComponent.Factory {
        fun create(activity: AppCompatActivity, owner: SavedStateRegistryOwner, bundle: Bundle?): ConversationComponent
    }
}

interface ConversationComposeComponent {
    fun inject(activity: ConversationComposeActivity)

    interface Builder : MediaComponent.Factory {
        fun create(activity: AppCompatActivity, owner: SavedStateRegistryOwner, bundle: Bundle?): ConversationComposeComponent
    }
}

interface ImageViewerComponent {
    fun inject(activity: ImageViewerActivity)

    interface Builder : EventComponent.Factory {
        fun create(activity: AppCompatActivity, owner: SavedStateRegistryOwner, bundle: Bundle?): ImageViewerComponent
    }
}

interface ConversationsListComponent {
    fun inject(activity: ConversationsListActivity)

    interface Builder : SyncComponent.Factory {
        fun create(activity: AppCompatActivity): ConversationsListComponent
    }
}

interface ConversationsListComposeComponent {
    fun inject(activity: ConversationsListComposeActivity)

    interface Builder : AttachmentComponent.Factory {
        fun create(activity: AppCompatActivity): ConversationsListComposeComponent
    }
}

interface ConversationExtensionComponent {
    fun inject(fragment: ConversationExtensionBottomSheetFragment)

    interface Builder : AuthComponent.Factory {
        fun create(savedStateOwner: SavedStateRegistryOwner, bundle: Bundle?): ConversationExtensionComponent
    }
}

interface GuideArticleViewerComponent {
    fun inject(fragment: GuideArticleViewerBottomSheetFragment)

    interface Builder : TransportComponent.Factory {
        fun create(savedStateOwner: SavedStateRegistryOwner, bundle: Bundle?): GuideArticleViewerComponent
    }
}

class SerializerModule

class NetworkProvider

class CoroutineDispatchers

class ArticleModule

class GuideArticleModule

class ActivityModule

class FragmentModule

class ComposeListModule

class ComposeListUiModule

class ListModule

class ListUiModule

class ConversationExtensionModule

/**
 * The SDK's conversation store, read as the conversation kit of the list screens (pages of the user's conversations).
 */
class ConversationStore(store: ConversationKitStore = ConversationKitStore()) :
    CoreComponent, ConversationKit by DefaultConversationKit(store, DefaultConversationKitUser(store))

class ContextHolder(val context: Context)

class SettingsProvider(val contextHolder: ContextHolder)

class InstanceHolder

class GuideArticleRepository

class RetrofitService(val retrofit: Retrofit)

class ApiHolder(val retrofitService: RetrofitService)

class ClientConfiguration

class MessagingClient(val clientConfiguration: ClientConfiguration, val apiHolder: ApiHolder)

class MessageSender(val dataStore: ConversationStore, val contextService: ContextService)

class MessageDelegate(val conversationParams: ConversationParams, val messageSender: MessageSender)

class ConversationFormatter

class SubscriptionManager(val localDataSource: LocalDataSource, val remoteDataSource: RemoteDataSource)

class LocalDataSource(val activity: AppCompatActivity)

class AttachmentHandler(val context: Context)

class ListFilter(val locale: Locale, val featureFlag: Boolean)

class ListMapper

interface ListPresenter

class ListUseCase(val store: ConversationStore, val userProvider: ContextService) : ListPresenter

class ListState(val listFilter: ListFilter, val presenter: ListPresenter)

class ConsentRepository
