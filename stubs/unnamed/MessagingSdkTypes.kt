// Stand-in for the messaging SDK's (Zendesk, not served) component and setting types that MessagingSdkComponents and ConversationComponents name.
package unnamed

interface CoreComponent

/**
 * The SDK's client with the conversation's parameters, event handler and configuration.
 */
class StoreComponent(
    val messagingClient: MessagingClient,
    val conversationParams: ConversationParams,
    val messageHandler: suspend (ConversationEvent) -> Unit,
    val configuration: Configuration
)

interface AttachmentComponent {
    interface Factory
}

interface TransportComponent {
    interface Factory
}

interface AuthComponent {
    interface Factory
}

interface SyncComponent {
    interface Factory
}

interface EventComponent {
    interface Factory
}

interface UiComponent {
    interface Factory
}

interface MediaComponent {
    interface Factory
}

interface MessagingSettings

interface ConversationConfiguration

interface ConversationParams

interface ConversationEvent

interface AppInfo

interface DispatcherProvider

interface Configuration

// The names MessagingSdkComponents.Factory gives the same parameters that ConversationComponents' factory takes.
typealias MessagingCredentials = MessagingSettings

typealias MessagingConfig = ConversationConfiguration

typealias ConversationService = ConversationParams

typealias DispatchedEvent = ConversationEvent

typealias WorkScope = AppInfo

typealias UserColorSet = DispatcherProvider

typealias FeatureFlagManager = Configuration
