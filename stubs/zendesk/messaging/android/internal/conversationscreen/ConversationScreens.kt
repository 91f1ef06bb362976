// Stand-in for the messaging SDK's (Zendesk, not served) conversation screens, which keep what their component injects; nothing opens them.
package zendesk.messaging.android.internal.conversationscreen

import androidx.appcompat.app.AppCompatActivity
import java.time.LocalDateTime
import unnamed.AppInfo
import unnamed.Configuration
import unnamed.ConversationConfiguration
import unnamed.ConversationStore
import unnamed.DispatcherProvider
import unnamed.GuideArticleRepository
import unnamed.LocalDataSource
import unnamed.RemoteDataSource
import unnamed.SubscriptionManager

class ConversationScreenViewModelFactory(val conversationRepository: ConversationRepository)

class ConversationRepository(
    val subscriptionManager: SubscriptionManager,
    val localDataSource: LocalDataSource,
    val remoteDataSource: RemoteDataSource,
    val currentTimeProvider: () -> LocalDateTime,
    val tokenProvider: () -> String,
    val conversationStore: ConversationStore
)

class ConversationActivity : AppCompatActivity() {
    lateinit var viewModelFactory: ConversationScreenViewModelFactory
    lateinit var appInfo: AppInfo
    lateinit var conversationConfiguration: ConversationConfiguration
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
    lateinit var configuration: Configuration
    lateinit var guideArticleRepository: GuideArticleRepository
}

class ConversationComposeActivity : AppCompatActivity() {
    lateinit var viewModelFactory: ConversationScreenViewModelFactory
    lateinit var conversationConfiguration: ConversationConfiguration
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
}

class ImageViewerActivity : AppCompatActivity() {
    lateinit var viewModelFactory: ConversationScreenViewModelFactory
    lateinit var conversationConfiguration: ConversationConfiguration
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
    lateinit var configuration: Configuration
}
