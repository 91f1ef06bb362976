package unnamed

import android.content.Context

/**
 * Factory to provide an instance of [ConversationKit]
 * @param context The context used to build the [ConversationKit]
 *
 */
internal class ConversationKitFactory private constructor(private val context: Context) {

    /**
     * Creates a [ConversationKit] asynchronously
     * @param settings The settings for the ConversationKit instance
     * @param config The configuration for the ConversationKit instance
     * @return initialised [ConversationKit] instance
     */
    suspend fun create(
        settings: ConversationKitSettings,
        config: Config
    ): ConversationKit {
        val conversationProvider =
            Environment.create(
                context,
                config,
                settings
            )

        val conversationKit = conversationProvider.conversationKitStore()
        // Prepare is dispatched before the wrapper is built, so callers receive a store that has
        // already been asked to prepare.
        conversationKit.dispatch(Action.Prepare)

        // The kit and its user wrapper share the same store instance.
        return DefaultConversationKit(
            conversationKit,
            DefaultConversationKitUser(conversationKit)
        )
    }

    /**
     * The constructor is private, so instances come only from newInstance.
     */
    companion object {
        /**
         * Creates a [ConversationKitFactory] instance
         * @param context The context used to build the [ConversationKit]
         */
        fun newInstance(context: Context) = ConversationKitFactory(context)
    }
}
