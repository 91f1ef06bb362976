package unnamed

import androidx.annotation.ColorInt

data class ConversationCellState(
    val participants: String = "",
    val lastMessage: String = "",
    val avatarImageState: AvatarImageState? = null,
    val dateTimeStamp: String = "",
    val unreadMessagesCount: Int = 0,
    val clickListener: () -> Unit = DefaultClickListener,
    @ColorInt val unreadMessagesCountColor: Int = 0,
    @ColorInt val dateTimestampTextColor: Int = 0,
    @ColorInt val lastMessageTextColor: Int = 0,
    @ColorInt val conversationParticipantsTextColorInt: Int = 0,
    ) {

    class ConversationCellStateBuilder {
        var state = ConversationCellState()
        fun update(
            participants: String = "",
            lastMessage: String = "",
            avatarImageState: AvatarImageState? = null,
            dateTimeStamp: String = "",
            unreadMessagesCount: Int = 0,
            @ColorInt unreadMessagesCountColor: Int = 0,
            @ColorInt dateTimestampTextColor: Int = 0,
            @ColorInt lastMessageTextColor: Int = 0,
            @ColorInt conversationParticipantsTextColorInt: Int = 0,
            clickListener: () -> Unit = DefaultBuilderClickListener
        ): ConversationCellStateBuilder {
            // Every field is overwritten, so any argument left out resets to its default rather
            // than keeping the earlier value; callers must pass the full set each time.
            state = state.copy(
                participants = participants,
                lastMessage = lastMessage,
                avatarImageState = avatarImageState,
                dateTimeStamp = dateTimeStamp,
                unreadMessagesCount = unreadMessagesCount,
                unreadMessagesCountColor = unreadMessagesCountColor,
                clickListener = clickListener,
                dateTimestampTextColor = dateTimestampTextColor,
                lastMessageTextColor = lastMessageTextColor,
                conversationParticipantsTextColorInt = conversationParticipantsTextColorInt
            )
            return this
        }

        /**
         * Returns the current immutable snapshot; later updates make a new copy.
         */
        fun build(): ConversationCellState {
            return state
        }

        /**
         * A different object from DefaultClickListener, so a builder-made state without a listener
         * does not equal a plain default state.
         */
        object DefaultBuilderClickListener: () -> Unit{
            override fun invoke() {}
        }
    }

    /**
     * A singleton rather than a fresh lambda, so two default states compare equal under the data
     * class equals.
     */
    object DefaultClickListener: () -> Unit {
        override fun invoke() {}
    }
}
