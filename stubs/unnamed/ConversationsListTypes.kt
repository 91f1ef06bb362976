// Stand-in for the messaging SDK's (Zendesk, not served) conversation-list types that
// ConversationsListRepository uses: the repository result, pagination, list entries and their
// mapper, the in-memory cache, the screen state and its helpers, the SDK's logger.
package unnamed

import android.util.Log
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.Participant

sealed class RepositoryResult<out T> {
    class Success<T>(val value: T) : RepositoryResult<T>()

    class Failure(val error: Throwable) : RepositoryResult<Nothing>()
}

class ConversationsPagination(val conversations: List<Conversation>, val hasMore: Boolean)

/**
 * The text colours of the list's cells.
 */
class MessagingTheme(val onBackgroundColor: Int)

enum class LoadMoreStatus { NONE, LOADING, FAILED }

sealed class ConversationEntry {
    abstract val id: String
    abstract val timestamp: Long

    data class ConversationItem(
        override val id: String,
        override val timestamp: Long,
        val title: String,
        val unreadCount: Int,
        val textColor: Int,
    ) : ConversationEntry()

    data class LoadMore(val status: LoadMoreStatus, val textColor: Int) : ConversationEntry() {
        override val id = loadMoreId()
        override val timestamp = Long.MIN_VALUE

        companion object {
            fun loadMoreId() = "load_more"
        }
    }
}

/**
 * Turns conversations into list cells in the theme's colours.
 */
class ConversationEntryMapper {
    fun toEntry(conversation: Conversation, theme: MessagingTheme): ConversationEntry =
        ConversationEntry.ConversationItem(conversation.id, conversation.lastUpdatedAt, conversation.displayName,
            conversation.lastParticipant?.unreadCount ?: 0, theme.onBackgroundColor)

    fun withTheme(entry: ConversationEntry, theme: MessagingTheme): ConversationEntry = when (entry) {
        is ConversationEntry.ConversationItem -> entry.copy(textColor = theme.onBackgroundColor)
        is ConversationEntry.LoadMore -> entry.copy(textColor = theme.onBackgroundColor)
    }

    fun createLoadMoreEntry(status: LoadMoreStatus, theme: MessagingTheme): ConversationEntry =
        ConversationEntry.LoadMore(status, theme.onBackgroundColor)

    /**
     * A changed message from another participant (shouldUpdate) adds one to the unread count the
     * list had; the cell is re-themed either way.
     */
    fun updateMessageEntry(
        entry: ConversationEntry,
        message: Message,
        lastParticipant: Participant?,
        shouldUpdate: Boolean,
        unreadCount: Int,
        theme: MessagingTheme,
    ): ConversationEntry = when (entry) {
        is ConversationEntry.ConversationItem ->
            entry.copy(unreadCount = if (shouldUpdate) unreadCount + 1 else unreadCount, textColor = theme.onBackgroundColor)
        else -> withTheme(entry, theme)
    }
}

/**
 * The list's entries by id, in the order they were put.
 */
class ConversationsListInMemoryCache {
    private val entries = LinkedHashMap<String, ConversationEntry>()

    fun getAll(): Map<String, ConversationEntry> = entries

    fun get(id: String) = entries[id]

    fun clear() = entries.clear()

    fun putAll(list: List<ConversationEntry>) = list.forEach { entries[it.id] = it }
}

enum class ConversationsListState { LOADING, SUCCESS, FAILED_CONVERSATIONS }

enum class LoadingState { LOADING, SUCCESS, FAILED }

data class ConversationsListScreenState(
    val theme: MessagingTheme,
    val entries: ImmutableList<ConversationEntry> = persistentListOf(),
    val hasMore: Boolean = false,
    val totalCount: Int = 0,
    val conversationsListState: ConversationsListState = ConversationsListState.LOADING,
    val loadingState: LoadingState = LoadingState.LOADING,
    val error: Throwable? = null,
)

object ConversationsListStateUtils {
    fun withFailure(error: Throwable, state: ConversationsListScreenState, listState: ConversationsListState) =
        state.copy(error = error, conversationsListState = listState)

    fun withResult(
        state: ConversationsListScreenState,
        listState: ConversationsListState,
        entries: List<ConversationEntry>,
        hasMore: Boolean,
        totalCount: Int = entries.size,
    ) = state.copy(conversationsListState = listState, entries = entries.toImmutableList(), hasMore = hasMore, totalCount = totalCount, error = null)

    fun withLoadingState(state: ConversationsListScreenState, loadingState: LoadingState) = state.copy(loadingState = loadingState)

    fun withEntries(state: ConversationsListScreenState, entries: ImmutableList<ConversationEntry>) = state.copy(entries = entries)

    fun withState(state: ConversationsListScreenState, listState: ConversationsListState) = state.copy(conversationsListState = listState)
}

object Logger {
    /**
     * Each call writes to logcat straight away, whereas the SDK's own logger is off by default and
     * writes nothing until logging is switched on.
     */
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
