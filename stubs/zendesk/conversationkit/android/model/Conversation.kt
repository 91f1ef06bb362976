// Stand-in for Zendesk conversation kit (unserved): a conversation of the user's, and its last
// participant's read state.
package zendesk.conversationkit.android.model

class Conversation(val id: String, val displayName: String, val lastUpdatedAt: Long, val lastParticipant: Participant?)

class Participant(val id: String, val unreadCount: Int)
