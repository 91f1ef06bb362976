// Stand-in for Zendesk conversation kit (unserved): an action attached to a message; Reply is a quick reply.
package zendesk.conversationkit.android.model

abstract class MessageAction {
    class Reply : MessageAction()
}
