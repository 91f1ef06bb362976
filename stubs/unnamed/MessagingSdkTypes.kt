// Stand-in for the messaging SDK's (Zendesk, not served) component and setting types that
// MessagingSdkComponents names; the SDK's engine behind them is not rebuilt.
package unnamed

interface CoreComponent

interface StoreComponent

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

class MessagingCredentials(val channelKey: String)

class MessagingConfig

interface ConversationService

interface DispatchedEvent

interface WorkScope

class UserColorSet

interface FeatureFlagManager
