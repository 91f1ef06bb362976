/*
 * Declares the component accessors a messaging SDK exposes, plus a single-method Factory that
 * assembles them from their dependencies.
 */
package unnamed

import android.content.Context
import java.time.LocalDateTime

interface MessagingSdkComponents {
    /**
     * Core and store are returned as components directly, while the other seven accessors return
     * factories.
     */
    fun getCoreComponent(): CoreComponent
    fun getAttachmentComponent(): AttachmentComponent.Factory
    fun getTransportComponent(): TransportComponent.Factory
    fun getStoreComponent(): StoreComponent
    fun getAuthComponent(): AuthComponent.Factory
    fun getSyncComponent(): SyncComponent.Factory
    fun getEventComponent(): EventComponent.Factory
    fun getUiComponent(): UiComponent.Factory
    fun getMediaComponent(): MediaComponent.Factory

    fun interface Factory {
        /**
         * All dependencies are passed in at once, including a suspend event dispatcher, a work
         * scope, light and dark color sets, and the clock and id generator as functions rather
         * than fixed values.
         */
        fun create(
            context: Context,
            zendeskCredentials: MessagingCredentials,
            baseUrl: String,
            messagingSettings: MessagingConfig,
            conversationKit: ConversationService,
            dispatchEvent: suspend (DispatchedEvent) -> Unit,
            coroutineScope: WorkScope,
            userLightColors: UserColorSet,
            userDarkColors: UserColorSet,
            featureFlagManager: FeatureFlagManager,
            currentTimeProvider: () -> LocalDateTime,
            idProvider: () -> String
        ): MessagingSdkComponents
    }
}
