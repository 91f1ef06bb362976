// Stand-in for the messaging SDK's (Zendesk conversation kit, not served) client that
// ConversationKitFactory builds: a store that keeps the actions dispatched to it; nothing reaches
// a messaging service.
package unnamed

import android.content.Context

class ConversationKitSettings(val integrationId: String)

class Config(val baseUrl: String)

sealed class Action {
    object Prepare : Action()
}

class ConversationKitStore {
    val actions = mutableListOf<Action>()

    fun dispatch(action: Action) {
        actions += action
    }
}

class Environment(val context: Context, val config: Config, val settings: ConversationKitSettings) {
    private val store = ConversationKitStore()

    fun conversationKitStore() = store

    companion object {
        fun create(context: Context, config: Config, settings: ConversationKitSettings) = Environment(context, config, settings)
    }
}

interface ConversationKit

class DefaultConversationKitUser(val store: ConversationKitStore)

class DefaultConversationKit(val store: ConversationKitStore, val user: DefaultConversationKitUser) : ConversationKit
