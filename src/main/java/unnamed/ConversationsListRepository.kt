package unnamed

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message

internal class ConversationsListRepository(
    private val conversationKit: ConversationKit,
    private val defaultDispatcher: CoroutineDispatcher,
    private val mapper: ConversationEntryMapper,
    private val conversationsListInMemoryCache: ConversationsListInMemoryCache,
) {

    internal suspend fun refreshConversationsList(
        conversationsListScreenState: ConversationsListScreenState,
        updateStateIfFailed: Boolean = false,
        offset: Int = 0,
    ): ConversationsListScreenState =
        try {
            when (val result = fetchConversationsPage(offset)) {
                is RepositoryResult.Failure -> {
                    Logger.error(TAG, "Failure when refreshing conversations")
                    // A failed fetch leaves the state untouched unless the caller asks for the
                    // failure to be shown.
                    if (updateStateIfFailed) {
                        ConversationsListStateUtils.withFailure(
                            result.error,
                            conversationsListScreenState,
                            ConversationsListState.FAILED_CONVERSATIONS
                        )
                    } else {
                        conversationsListScreenState
                    }
                }

                is RepositoryResult.Success -> {
                    val pagination = result.value
                    val entries = withContext(defaultDispatcher) {
                        pagination.conversations.map { mapper.toEntry(it, conversationsListScreenState.theme) }
                    }

                    // The cache is cleared before the merge is stored, so any cached conversation
                    // missing from both the current state entries and this page is dropped. The
                    // load-more row is stripped first so it never enters the cache.
                    updateCache(removeEmptyEntries(mergeConversationLists(conversationsListScreenState.entries, entries)))

                    // Sort all entries by timestamp descending (newest first)
                    val sortedEntries = conversationsListInMemoryCache.getAll().values.sortedByDescending { it.timestamp }

                    // The total count is the number of cached entries after the update, not a
                    // figure reported by the server.
                    ConversationsListStateUtils.withResult(conversationsListScreenState, ConversationsListState.SUCCESS, sortedEntries, pagination.hasMore, conversationsListInMemoryCache.getAll().values.size)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // An exception always produces FAILED_CONVERSATIONS, even when updateStateIfFailed is
            // false.
            Logger.error(TAG, "Unexpected failure when refreshing conversations")
            ConversationsListStateUtils.withFailure(e, conversationsListScreenState, ConversationsListState.FAILED_CONVERSATIONS)
        }

    private fun excludeConversation(
        conversationId: String,
        conversations: Collection<ConversationEntry>,
        state: ConversationsListScreenState
    ): List<ConversationEntry> = buildList {
        for (entry in conversations) {
            if (entry.id != conversationId) {
                val updatedEntry = mapper.withTheme(
                    entry,
                    state.theme
                )
                add(updatedEntry)
            }
        }
    }.let { if (it.size > 1) it.sortedByDescending { it.timestamp } else it }.toList()

    /**
     * This throws ClassCastException when the entry is not a ConversationItem, for example the
     * load-more row.
     */
    private fun resetUnreadCount(updatedConversationEntry: ConversationEntry): ConversationEntry =
        (updatedConversationEntry as ConversationEntry.ConversationItem).copy(unreadCount = 0)

    private fun mergeUpdatedEntry(
        conversations: Collection<ConversationEntry>,
        updatedEntry: ConversationEntry,
        state: ConversationsListScreenState
    ): List<ConversationEntry> = buildList {
        var wasReplaced = false
        for (entry in conversations) {
            // The replacement is added as it is, because it was built with the current theme.
            // Every other entry is re-themed.
            if (entry.id == updatedEntry.id) {
                add(updatedEntry)
                wasReplaced = true
            } else {
                add(
                    mapper.withTheme(
                        entry,
                        state.theme
                    )
                )
            }
        }
        // An entry that is not already listed is appended, and the sort below moves it into
        // timestamp order.
        if (!wasReplaced) {
            add(updatedEntry)
        }
    }.let { if (it.size > 1) it.sortedByDescending { it.timestamp } else it }.toList()

    fun updateLoadingState(
        isSuccessful: Boolean = false,
        isLoading: Boolean = false,
        state: ConversationsListScreenState,
    ) = ConversationsListStateUtils.withLoadingState(
        state,
        when {
            // isSuccessful wins over isLoading. When both are false the state is FAILED.
            isSuccessful -> LoadingState.SUCCESS
            isLoading -> LoadingState.LOADING
            else -> LoadingState.FAILED
        }
    )

    private fun updateCache(list: List<ConversationEntry>) {
        conversationsListInMemoryCache.apply {
            // The cache contents are replaced, not merged.
            clear()
            putAll(list)
        }
    }

    private fun updateStateFromCache(
        conversationEntry: ConversationEntry,
        state: ConversationsListScreenState,
        cachedConversations: Collection<ConversationEntry>
    ): ConversationsListScreenState =
        ConversationsListStateUtils.withEntries(
            state,
            entries = mergeUpdatedEntry(cachedConversations, conversationEntry, state).toImmutableList()
        )

    fun appendLoadMoreEntry(
        conversations: ImmutableList<ConversationEntry>,
        loadMoreStatus: LoadMoreStatus,
        messagingTheme: MessagingTheme
    ): ImmutableList<ConversationEntry> {
        val updatedConversations = conversations.toMutableList()
        val loadMoreEntry = mapper.createLoadMoreEntry(loadMoreStatus, messagingTheme)

        // Check if entry already exists
        val entryExists = conversations.any { it.id == loadMoreEntry.id }
        // An existing load-more row is kept even when the status is now NONE. It is never
        // duplicated.
        if (entryExists) {
            return updatedConversations.toImmutableList()
        }

        // Add the entry to the list if not already existing
        if (loadMoreStatus != LoadMoreStatus.NONE) {
            updatedConversations.add(loadMoreEntry)
        }

        return updatedConversations.toImmutableList()
    }

    internal suspend fun conversationsListStateChange(
        state: ConversationsListScreenState,
        conversationsListState: ConversationsListState,
        conversations: List<Conversation>,
        shouldLoadMore: Boolean,
    ): ConversationsListScreenState {
        val conversationEntries = getConversationsEntryList(conversations, state)
        return if (conversationEntries.isNotEmpty()) {
            // Entries are added without clearing the cache. An empty result changes only the list
            // state and keeps the current entries.
            conversationsListInMemoryCache.putAll(conversationEntries)
            ConversationsListStateUtils.withResult(state, conversationsListState, conversationEntries, shouldLoadMore)
        } else {
            ConversationsListStateUtils.withState(state, conversationsListState)
        }
    }

    suspend fun fetchConversations(): RepositoryResult<ConversationsPagination> {
        return conversationKit.fetchConversations()
    }

    suspend fun fetchConversation(conversationId: String): RepositoryResult<Conversation> {
        return conversationKit.fetchConversation(conversationId)
    }

    suspend fun fetchConversationsPage(offset: Int = 0): RepositoryResult<ConversationsPagination> {
        return conversationKit.fetchConversationsPage(offset)
    }

    /**
     * Only the load-more row is removed. Conversations with no messages stay.
     */
    private fun removeEmptyEntries(mergeConversations: List<ConversationEntry>): List<ConversationEntry> =
        mergeConversations.filterNot { entry -> entry.id == ConversationEntry.LoadMore.loadMoreId() }

    private suspend fun getConversationsEntryList(
        conversations: List<Conversation>,
        state: ConversationsListScreenState,
    ): List<ConversationEntry> {
        // Mapping runs on defaultDispatcher, and the result is newest first.
        return withContext(defaultDispatcher) {
            conversations.map { conversation ->
                mapper.toEntry(conversation, state.theme)
            }.sortedByDescending { it.timestamp }.toImmutableList()
        }
    }

    /**
     * This returns 0 when the id is not cached. It throws if the cached entry under that id is not
     * a ConversationItem.
     */
    fun getUnreadCount(conversationId: String) =
        (conversationsListInMemoryCache.get(conversationId) as ConversationEntry.ConversationItem?)?.unreadCount
            ?: 0

    private fun resetCountIfNeeded(
        shouldResetCount: Boolean,
        updatedConversationEntryWithMessage: ConversationEntry
    ) = if (shouldResetCount) {
        resetUnreadCount(updatedConversationEntryWithMessage)
    } else {
        updatedConversationEntryWithMessage
    }

    suspend fun handleConversationAdded(
        conversation: Conversation,
        state: ConversationsListScreenState
    ): ConversationsListScreenState {
        Logger.info(TAG, "ConversationAdded Event. Id = ${conversation.id}")
        return withContext(defaultDispatcher) {
            val newEntry = mapper.toEntry(conversation, state.theme)
            // The new entry is merged into the cache contents rather than state.entries, and the
            // cache is then rewritten from the result.
            updateStateFromCache(newEntry, state, conversationsListInMemoryCache.getAll().values).also {
                updateCache(it.entries)
            }
        }
    }

    suspend fun handleConversationReadReceived(conversationId: String, state: ConversationsListScreenState): ConversationsListScreenState {
        Logger.info(TAG, "Conversation Activity Read Event. Id = $conversationId")
        return withContext(defaultDispatcher) {
            try {
                val conversationResult = fetchConversation(conversationId)
                val updatedState = when (conversationResult) {
                    is RepositoryResult.Failure -> {
                        Logger.error(TAG, "Failure when ConversationReadReceived and fetching conversation $conversationId")
                        // This returns state from the withContext block and skips the cache
                        // update.
                        return@withContext state
                    }
                    is RepositoryResult.Success -> {
                        val conversation = conversationResult.value
                        val updatedEntry = mapper.toEntry(conversation, state.theme)
                        // A non-item entry throws here and is caught below, which returns the
                        // unchanged state.
                        val unreadCount = (updatedEntry as ConversationEntry.ConversationItem).unreadCount
                        Logger.info(TAG, "Reset counter this $unreadCount .Event. Id = $conversationId")
                        val updatedConversationEntry = resetUnreadCount(updatedEntry)
                        updateStateFromCache(updatedConversationEntry, state, conversationsListInMemoryCache.getAll().values)
                    }
                }

                updatedState.also { updateCache(it.entries) }
            } catch (e: Exception) {
                Logger.error(TAG, "Failure when ConversationReadReceived id: $conversationId" +
                        "and fetching conversation unexpected exception ${e.message}")
                state
            }
        }
    }

    suspend fun handleConversationRemoved(conversationId: String, state: ConversationsListScreenState): ConversationsListScreenState {
        Logger.info(TAG, "ConversationRemoved Event. Id = $conversationId")
        return withContext(defaultDispatcher) {
            ConversationsListStateUtils.withEntries(
                state,
                entries = excludeConversation(
                    conversationId,
                    conversationsListInMemoryCache.getAll().values,
                    state
                ).toImmutableList()
            ).also{ updateCache(it.entries) }
        }
    }


    suspend fun handleMessageChanged(
        conversationId: String,
        message: Message,
        state: ConversationsListScreenState,
        shouldUpdate: Boolean = false,
        shouldResetCount: Boolean = false
    ): ConversationsListScreenState {
        Logger.info(TAG, "Message Changed Event received. Id = $conversationId")

        return withContext(defaultDispatcher) {
            try {
                val conversationResult= fetchConversation(conversationId)
                val updatedState = when (conversationResult) {
                    is RepositoryResult.Failure -> {
                        Logger.error(TAG, "Failure when Message Changed and fetching conversation $conversationId")
                        return@withContext state
                    }

                    is RepositoryResult.Success -> {
                        val conversation = conversationResult.value
                        val updatedConversationEntry = mapper.toEntry(conversation, state.theme)
                        val lastParticipant = conversation.lastParticipant
                        // The count is read before the cache is rewritten, so it is the previously
                        // cached value, or 0 if the conversation was not cached.
                        val unreadCount = getUnreadCount(conversationId)
                        val updatedConversationEntryWithMessage = mapper.updateMessageEntry(updatedConversationEntry, message, lastParticipant, shouldUpdate, unreadCount, state.theme)
                        // The reset is applied after updateMessageEntry so that it overrides
                        // whatever count the mapper set.
                        val finalConversationEntry = resetCountIfNeeded(
                            shouldResetCount,
                            updatedConversationEntryWithMessage
                        )
                        updateStateFromCache(finalConversationEntry, state, conversationsListInMemoryCache.getAll().values)
                    }
                }
                // The cache is only rewritten when the fetch succeeded and no exception was
                // thrown.
                updateCache(updatedState.entries)
                updatedState
            } catch (e: Exception) {
                Logger.error(TAG, "Failure when Message Changed id: $conversationId" +
                        "and fetching conversation unexpected exception ${e.message}")
                state
            }
        }
    }

    internal suspend fun handlePaginationUpdate(
        conversations: List<Conversation>,
        state: ConversationsListScreenState,
        shouldLoadMore: Boolean
    ): ConversationsListScreenState {
        val newEntries = getConversationsEntryList(conversations, state)
        val mergedEntries = removeEmptyEntries(mergeConversationLists(state.entries, newEntries))
        // Entries are added without clearing the cache, so the returned entries are the whole
        // cache contents. That includes cached conversations that are not in state.entries.
        conversationsListInMemoryCache.putAll(mergedEntries)
        return state.copy(
            entries = conversationsListInMemoryCache.getAll().values.toImmutableList(),
            hasMore = shouldLoadMore,
            totalCount = conversationsListInMemoryCache.getAll().size
        )
    }
    private fun mergeConversationLists(
        initialConversations: List<ConversationEntry>,
        paginatedConversations: List<ConversationEntry>
    ): List<ConversationEntry> {
        // This is a plain concatenation, so an id present in both lists appears twice.
        return initialConversations + paginatedConversations
    }

    companion object {
        private const val TAG = "ConversationsListRepository"
    }
}
