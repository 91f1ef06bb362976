// Stand-in for Zendesk conversation kit (unserved): a message of a conversation.
package zendesk.conversationkit.android.model

class Message
