// Stand-in for the messaging SDK's (Zendesk conversation kit, not served) client that
// ConversationKitFactory builds and ConversationsListRepository reads: a store that keeps the
// actions dispatched to it and the user's conversations; nothing reaches a messaging service, so
// the store holds no conversation unless one is added to it.
package unnamed

import android.content.Context
import zendesk.conversationkit.android.model.Conversation

class ConversationKitSettings(val integrationId: String)

class Config(val baseUrl: String)

sealed class Action {
    object Prepare : Action()
}

class ConversationKitStore {
    val actions = mutableListOf<Action>()
    val conversations = mutableListOf<Conversation>()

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

interface ConversationKit {
    suspend fun fetchConversations(): RepositoryResult<ConversationsPagination>

    suspend fun fetchConversation(conversationId: String): RepositoryResult<Conversation>

    suspend fun fetchConversationsPage(offset: Int): RepositoryResult<ConversationsPagination>
}

class DefaultConversationKitUser(val store: ConversationKitStore)

class DefaultConversationKit(val store: ConversationKitStore, val user: DefaultConversationKitUser) : ConversationKit {
    override suspend fun fetchConversations() = fetchConversationsPage(0)

    override suspend fun fetchConversation(conversationId: String): RepositoryResult<Conversation> =
        store.conversations.firstOrNull { it.id == conversationId }?.let { RepositoryResult.Success(it) }
            ?: RepositoryResult.Failure(NoSuchElementException("no conversation $conversationId"))

    /**
     * Pages of ten conversations from the given offset.
     */
    override suspend fun fetchConversationsPage(offset: Int): RepositoryResult<ConversationsPagination> {
        val page = store.conversations.drop(offset).take(10)
        return RepositoryResult.Success(ConversationsPagination(page, offset + page.size < store.conversations.size))
    }
}
