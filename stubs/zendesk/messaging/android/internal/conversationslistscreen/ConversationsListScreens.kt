// Stand-in for the messaging SDK's (Zendesk, not served) conversations list screens, which keep what their component injects; nothing opens them.
package zendesk.messaging.android.internal.conversationslistscreen

import androidx.appcompat.app.AppCompatActivity
import unnamed.Configuration
import unnamed.ConversationConfiguration
import unnamed.DispatcherProvider

class ConversationsListScreenViewModelFactory

class ConversationsListActivity : AppCompatActivity() {
    lateinit var viewModelFactory: ConversationsListScreenViewModelFactory
    lateinit var conversationConfiguration: ConversationConfiguration
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
    lateinit var configuration: Configuration
}

class ConversationsListComposeActivity : AppCompatActivity() {
    lateinit var viewModelFactory: ConversationsListScreenViewModelFactory
    lateinit var conversationConfiguration: ConversationConfiguration
    lateinit var dispatcherIo: DispatcherProvider
    lateinit var dispatcherMain: DispatcherProvider
}
